package com.gardevan.yoword;

/**
 * Holds the app's custom permission names as string constants.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.gardevan.yoword.permission.JPUSH_MESSAGE";
        public static final String CHAT_MESSAGE = "com.gardevan.yoword.permission.CHAT_MESSAGE";
    }
}

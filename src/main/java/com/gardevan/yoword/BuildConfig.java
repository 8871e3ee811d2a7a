package com.gardevan.yoword;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

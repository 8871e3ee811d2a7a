/*
 * Creates and versions the local SQLite file that keeps chat messages in one table, chattable. The
 * column-name constants are shared with YowordDataBase, which builds all of its queries from them.
 */
package com.gardevan.yoword.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class YowordDBHelper extends SQLiteOpenHelper {
	/**
	 * Uses the class-qualified names, which Java allows before their declarations; as compile-time
	 * constants they already hold their values here. ISRECV holds 0 or 1 and _id is assigned
	 * automatically.
	 */
	private static final String DATABASE_CREATE = "create table " + YowordDBHelper.CHAT_TABLE
			+ " (" + YowordDBHelper.KEY_ID + " integer primary key autoincrement, "
			+ YowordDBHelper.NUMBER + " TEXT, " + YowordDBHelper.MYNUM +" TEXT, " + YowordDBHelper.IMGURL + " TEXT, "
			+ YowordDBHelper.NAME + " TEXT, " + YowordDBHelper.TIME + " INTEGER UNSIGNED, " +  YowordDBHelper.CONTENT
			+ " TEXT, " + YowordDBHelper.ISRECV + " integer);";

	public static final String CHAT_TABLE = "chattable";
	public static final String KEY_ID = "_id";
	public static final String NUMBER = "NUMBER";
	public static final String NAME = "NAME";
	public static final String MYNUM = "MYNUM";
	public static final String TIME = "TIME";
	public static final String IMGURL = "IMGURL";
	public static final String CONTENT = "CONTENT";
	public static final String ISRECV = "ISRECV";

	public static final String DATABASE_NAME = "yoword.db";
	/**
	 * Static; each YowordDataBase constructor overwrites it, and nothing in this class reads it.
	 */
	public static Context mContext;

	public YowordDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.w("johnny", "commudatabase create");
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// On a version change the table is dropped and rebuilt, so every stored chat message is
		// lost.
		if (newVersion != oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + CHAT_TABLE);
			onCreate(db);
		}
	}

}

/*
 * Wraps YowordDBHelper with insert, query and delete calls for chat messages, keyed by the pair of
 * peer number and own number. getChatData reads one conversation oldest first, getChatList gives
 * one row per peer, and delChatItem removes a whole conversation. Each call gets the database
 * through getWritableDatabase and does not close it; returned cursors belong to the caller.
 */
package com.gardevan.yoword.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class YowordDataBase {

	private static YowordDataBase _instance = null;
	private YowordDBHelper dbHelper;

	/**
	 * Creates one shared instance on first use; the first caller's context is kept and later
	 * context arguments are ignored.
	 */
	public static YowordDataBase getInstance(Context context) {
		if (_instance == null) {
			_instance = new YowordDataBase(context);
		}
		return _instance;
	}

	public YowordDataBase(Context context) {
		YowordDBHelper.mContext = context;
		// Building the helper does not open the file; the table is created on the first
		// getWritableDatabase call.
		dbHelper = new YowordDBHelper(context, YowordDBHelper.DATABASE_NAME,
				null, 1);
	}

	public boolean addChatData(ChatData chatData) { // 新增一项
		ContentValues newValues = new ContentValues();

		// Only number, mynum, name, time, photo and content are copied, with isRecv added below.
		newValues.put(YowordDBHelper.NUMBER, chatData.number);
		newValues.put(YowordDBHelper.MYNUM, chatData.mynum);
		newValues.put(YowordDBHelper.NAME, chatData.name);
		newValues.put(YowordDBHelper.TIME, chatData.time);
		newValues.put(YowordDBHelper.IMGURL, chatData.photo);
		newValues.put(YowordDBHelper.CONTENT, chatData.content);
		// SQLite has no boolean type, so isRecv is saved as 1 or 0.
		if (chatData.isRecv)
			newValues.put(YowordDBHelper.ISRECV, 1);
		else
			newValues.put(YowordDBHelper.ISRECV, 0);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert(YowordDBHelper.CHAT_TABLE, null, newValues);
		// The row id returned by insert is discarded; this method returns true in every case.
		return true;
	}

	/**
	 * Returns every message between number and myNum, sorted by TIME ascending, with columns in
	 * result_columns order; the caller must close the cursor.
	 */
	public Cursor getChatData(String number, String myNum) {
		String[] result_columns = new String[] {
				YowordDBHelper.KEY_ID,
				YowordDBHelper.NUMBER,
				YowordDBHelper.MYNUM,
				YowordDBHelper.NAME, YowordDBHelper.TIME,
				YowordDBHelper.IMGURL, YowordDBHelper.CONTENT,
				YowordDBHelper.ISRECV
		};
		String where = YowordDBHelper.NUMBER + "=? AND "
				+ YowordDBHelper.MYNUM + "=?";
		String wherePercent[] = new String[] {
				number,
				myNum
		};
		String order = YowordDBHelper.TIME + " ASC";
		String groupBy = null;
		String having = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.query(YowordDBHelper.CHAT_TABLE, result_columns,
				where, wherePercent, groupBy, having, order);
	}

	/**
	 * Returns one row per peer NUMBER for this user, its latest message (MAX picks the row); the DESC
	 * order applies to those grouped rows. The caller must close the cursor.
	 */
	public Cursor getChatList(String myNum) {
		// Same first eight columns as getChatData, so indexes 0 to 7 read alike, with MAX(TIME)
		// added at index 8.
		String[] result_columns = new String[] {
				YowordDBHelper.KEY_ID,
				YowordDBHelper.NUMBER,
				YowordDBHelper.MYNUM,
				YowordDBHelper.NAME, YowordDBHelper.TIME,
				YowordDBHelper.IMGURL, YowordDBHelper.CONTENT,
				YowordDBHelper.ISRECV,
				"MAX(" + YowordDBHelper.TIME + ")"
		};
		String where = YowordDBHelper.MYNUM + "=?";
		String wherePercent[] = new String[] {
				myNum
		};
		String order = YowordDBHelper.TIME + " DESC";
		String groupBy = YowordDBHelper.NUMBER;
		String having = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.query(YowordDBHelper.CHAT_TABLE, result_columns,
				where, wherePercent, groupBy, having, order);
	}

	/**
	 * Deletes every row for the pair of numbers; if none match, nothing changes.
	 */
	public void delChatItem(String number, String myNum) {
		String where = YowordDBHelper.NUMBER + "=? AND "
				+ YowordDBHelper.MYNUM + "=?";
		String wherePercent[] = new String[] {
				number,
				myNum
		};
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(YowordDBHelper.CHAT_TABLE, where, wherePercent);
	}
}

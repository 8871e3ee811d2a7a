/*
 * Lists the local chat conversations of the user in GlobalConstants.phoneNum, read from
 * YowordDataBase into ChatData rows and shown in a SwipeListView. Swiping a row reveals a
 * right-side action that deletes the conversation from both the database and the adapter. Tapping
 * a row opens ChatActivity for that contact. The unread chat count is cleared when the screen is
 * built, and back returns to MsgLayout.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.gardevan.yoword.ChatActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.SwipeAdapter;
import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.data.YowordDataBase;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ChatListView extends AbstractUI {
	private static final String TAG = "MsgLayout";
	public static ChatListView _instance = null;
	private SwipeListView chatListView;
	private List<ChatData> chatListData;
	private SwipeAdapter chatAdapter;
	
	public static AbstractUI getInstance(Activity mActivity) {
		if (_instance == null) {
			_instance = new ChatListView(mActivity);
		}
		return _instance;
	}

	public ChatListView(Activity activity) {
		super(activity);
	}

	@Override
	protected void findViews() {
		currentLayoutId = MSG_CHAT_LIST;
		setRetLayout(MsgLayout.getInstance(mActivity));
		includeView = View.inflate(mActivity, R.layout.msg_chat_list_layout, null);
		chatListView = (SwipeListView)includeView.findViewById(R.id.msg_chat_listview);
		//clear num
		SharePrefer.getInstance(mActivity).clearChatNum();
		SetListData();
	}

	/**
	 * Reads every row once per screen build; later database changes appear only after the screen
	 * is rebuilt.
	 */
	private void SetListData(){
		chatListData = new ArrayList<ChatData>();
		Cursor cursor = YowordDataBase.getInstance(mActivity).getChatList(GlobalConstants.phoneNum);
		// A null cursor yields an empty list rather than an error.
		if(cursor!=null){
			while(cursor.moveToNext()){
				ChatData data = new ChatData();
				// Columns are looked up by name, so a missing column makes getColumnIndexOrThrow
				// throw IllegalArgumentException.
				data.number = cursor.getString(cursor.getColumnIndexOrThrow("NUMBER"));
				data.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
				data.time = cursor.getLong(cursor.getColumnIndexOrThrow("TIME"));
				data.content = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT"));
				data.photo = cursor.getString(cursor.getColumnIndexOrThrow("IMGURL"));
				chatListData.add(data);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// Built after the cursor is closed, so the adapter works only on the copied ChatData list.
		chatAdapter = new SwipeAdapter(mActivity, chatListData, chatListView.getRightViewWidth());
		chatListView.setAdapter(chatAdapter);
		chatAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener(){
			@Override
			public void onRightItemClick(View v, int position) {
				ChatData deldata = (ChatData)chatAdapter.getItem(position);
				// Deletes by contact number and owner phone number, then drops the row at the same
				// position from the adapter so list and database stay in step.
				YowordDataBase.getInstance(mActivity).delChatItem(deldata.number, GlobalConstants.phoneNum);
				chatAdapter.delItem(position);
			}
        });
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ChatData data = (ChatData)chatAdapter.getItem(position);
				Intent i = new Intent();
				i.setClass(mActivity, ChatActivity.class);
				// ChatActivity receives the contact's number and name as extras under the keys
				// "number" and "name".
				i.putExtra("number", data.number);
				i.putExtra("name", data.name);
				mActivity.startActivity(i);
			}
        });
	}
	
	@Override
	protected void setClickListener() {
		super.setClickListener();
		includeView.findViewById(R.id.msg_chat_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.msg_chat_back:
				MsgLayout.getInstance(mActivity).onCreate();
				releaseUI();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void setSelView() {
		isTopBarVisible = false;
		isSearchVisible = false;
		isBtmBarVisible = false;
	}
}

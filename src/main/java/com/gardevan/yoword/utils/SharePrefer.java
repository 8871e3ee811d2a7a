package com.gardevan.yoword.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.TypeSelData;
import com.gardevan.yoword.data.VersionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存: 个人信息、登录和审核标志、歌词类型、版本信息、未读数
 * 歌词类型保存GetWordType的原文: JSON数组 [{"Type":"流行","IsSel":1},...], IsSel为1表示用户喜欢的类型。
 */
public class SharePrefer {
	private static SharePrefer _instance = null;
	private Context mContext;
	private SharedPreferences mPref;

	private SharePrefer(Context context) {
		mContext = context;
		mPref = context.getSharedPreferences("yoword", Context.MODE_PRIVATE);
	}

	public static synchronized SharePrefer getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (_instance == null || _instance.mContext != app) {
			_instance = new SharePrefer(app);
		}
		return _instance;
	}

	public boolean getLoginFlag() {
		return mPref.getBoolean("loginFlag", false);
	}

	public void setLoginFlag(boolean flag) {
		mPref.edit().putBoolean("loginFlag", flag).commit();
	}

	public boolean getIsCheck() {
		return mPref.getBoolean("isCheck", false);
	}

	public void setIsCheck(boolean isCheck) {
		mPref.edit().putBoolean("isCheck", isCheck).commit();
	}

	/** 从不返回null, 未保存的文字为"" */
	public PersonInfo getPersonInfo() {
		PersonInfo info = new PersonInfo();
		info.id = mPref.getInt("id", 0);
		info.nickName = mPref.getString("nickName", "");
		info.name = mPref.getString("name", "");
		info.idCard = mPref.getString("idCard", "");
		info.phoneNum = mPref.getString("phoneNum", "");
		info.photoUrl = mPref.getString("photoUrl", "");
		info.passwd = mPref.getString("passwd", "");
		info.gender = mPref.getString("gender", "");
		info.city = mPref.getString("city", "");
		info.birthday = mPref.getString("birthday", "");
		info.alipay = mPref.getString("alipay", "");
		info.description = mPref.getString("description", "");
		info.background = mPref.getString("background", "");
		info.relation = mPref.getInt("relation", 0);
		info.like = mPref.getInt("like", 0);
		info.follower = mPref.getInt("follower", 0);
		info.isLogin = mPref.getBoolean("isLogin", false);
		info.isCheck = mPref.getBoolean("personIsCheck", false);
		return info;
	}

	public void setPersonInfo(PersonInfo info) {
		mPref.edit().putInt("id", info.id)
				.putString("nickName", info.nickName)
				.putString("name", info.name)
				.putString("idCard", info.idCard)
				.putString("phoneNum", info.phoneNum)
				.putString("photoUrl", info.photoUrl)
				.putString("passwd", info.passwd)
				.putString("gender", info.gender)
				.putString("city", info.city)
				.putString("birthday", info.birthday)
				.putString("alipay", info.alipay)
				.putString("description", info.description)
				.putString("background", info.background)
				.putInt("relation", info.relation)
				.putInt("like", info.like)
				.putInt("follower", info.follower)
				.putBoolean("isLogin", info.isLogin)
				.putBoolean("personIsCheck", info.isCheck)
				.commit();
	}

	/** setPersonInfo保存的手机号 */
	public String getPhoneNum() {
		return mPref.getString("phoneNum", "");
	}

	/** 从不返回null, 未保存时version为0 */
	public VersionInfo getVersionInfo() {
		VersionInfo info = new VersionInfo();
		info.version = mPref.getInt("version", 0);
		info.verName = mPref.getString("verName", "");
		info.url = mPref.getString("url", "");
		return info;
	}

	public void setVersionInfo(VersionInfo info) {
		mPref.edit().putInt("version", info.version).putString("verName", info.verName)
				.putString("url", info.url).commit();
	}

	/** 保存GetWordType返回的原文 */
	public void setWordType(String wordType) {
		mPref.edit().putString("wordType", wordType).commit();
	}

	/**
	 * 歌词类型列表(每次新建)。withSel为true时标出用户喜欢的类型, 否则全不选。
	 */
	public List<TypeSelData> getWordType(boolean withSel) {
		List<TypeSelData> list = new ArrayList<TypeSelData>();
		try {
			JSONArray arr = new JSONArray(mPref.getString("wordType", "[]"));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				TypeSelData data = new TypeSelData();
				data.type = obj.optString("Type");
				data.isSel = withSel && obj.optInt("IsSel") == 1;
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 设置喜欢的类型("a#b"): 改写保存的类型列表里的IsSel */
	public void SetJsonType(String likeTypes) {
		List<String> likes = Arrays.asList(likeTypes.split("#"));
		try {
			JSONArray arr = new JSONArray(mPref.getString("wordType", "[]"));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				obj.put("IsSel", likes.contains(obj.optString("Type")) ? 1 : 0);
			}
			setWordType(arr.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 已看过的最新回复id */
	public int getReplyId() {
		return mPref.getInt("replyId", 0);
	}

	public void setReplyId(int replyId) {
		mPref.edit().putInt("replyId", replyId).commit();
	}

	public int getChatNum() {
		return mPref.getInt("chatNum", 0);
	}

	/** 收到一条未读聊天(YowordChatService) */
	public synchronized void addChatNum() {
		mPref.edit().putInt("chatNum", getChatNum() + 1).commit();
	}

	public void clearChatNum() {
		mPref.edit().putInt("chatNum", 0).commit();
	}

	public int getNotifyNum() {
		return mPref.getInt("notifyNum", 0);
	}

	/** 收到一条未读通知(推送) */
	public synchronized void addNotifyNum() {
		mPref.edit().putInt("notifyNum", getNotifyNum() + 1).commit();
	}

	public void clearNotifyNum() {
		mPref.edit().putInt("notifyNum", 0).commit();
	}
}

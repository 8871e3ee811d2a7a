/*
 * Builds one editable line for each entry in a '#'-separated list of character limits, and reports
 * typing back through a Handler. The constructor and setLineData parse the limits into wordIntArr,
 * and getView sizes each EditText to its limit and attaches two listeners. Pressing delete on an
 * empty line sends message what 2 after 100 ms. A line that reaches its limit or ends in a newline
 * sends message what 1 with the line's index, its last character and its full text.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.gardevan.yoword.R;
import com.gardevan.yoword.utils.Debug;

public class WordTempletAdapter extends BaseAdapter {
	/**
	 * This holds the character limit for each row, and getCount returns its length.
	 */
	private int[] wordIntArr;
	private Activity mActivity;
	private LayoutInflater layoutInflater;
	private Handler mHandler;
	public WordTempletAdapter(Activity activity,String wordNum,Handler h){
		mActivity = activity;
		mHandler = h;
		layoutInflater = mActivity.getLayoutInflater();
		// For example, "5#7#5" gives [5, 7, 5] and so three rows; any piece that is not a number
		// makes Integer.valueOf throw NumberFormatException.
		String[] wordNumArr = wordNum.split("#");
		wordIntArr = new int[wordNumArr.length];
		for(int i=0;i<wordNumArr.length;i++){
			wordIntArr[i] = Integer.valueOf(wordNumArr[i]);
		}
	}
	
	public void setLineData(String wordNum){
		String[] wordNumArr = wordNum.split("#");
		wordIntArr = new int[wordNumArr.length];
		for(int i=0;i<wordNumArr.length;i++){
			wordIntArr[i] = Integer.valueOf(wordNumArr[i]);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return wordIntArr.length;
	}

	@Override
	public Object getItem(int position) {
		return wordIntArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Debug.Log("Test", "getView");
		// A new row is inflated on every call and convertView is not used, so each bind attaches
		// its listeners to a fresh EditText.
		View view = layoutInflater.inflate(R.layout.word_templet_item, null);
		EditText templetEdit = (EditText)view.findViewById(R.id.word_templet_edit);
		// setEms sets the field's width to as many ems as the line's limit.
		templetEdit.setEms(wordIntArr[position]);
		templetEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete pressed on an empty line: notify the handler
				if (keyCode == KeyEvent.KEYCODE_DEL&& event.getRepeatCount()==0) { 
					EditText e = (EditText)v;
					if(e.getText().toString().length()==0){
						Message msg = mHandler.obtainMessage();
						// arg1 carries the row index so the receiver can tell which line was
						// emptied.
						msg.arg1 = position;
						msg.what = 2;
						mHandler.sendMessageDelayed(msg, 100);
					}
		        } 
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		templetEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editS) {
				// Line full or ended with a newline: trim the text and pass it to the handler
				if(editS.length() >= wordIntArr[position]){
					// Text past the limit is deleted. With a limit of 5, "abcdefg" becomes
					// "abcde". The delete calls this watcher again with the kept text, and that
					// call sends the line, so this one stops there.
					if(editS.length() > wordIntArr[position]){
						editS.delete(wordIntArr[position], editS.length());
						return;
					}
					// The last character goes in obj as a boxed Character and the whole line goes
					// in the bundle under "keyword"; both are left unset when the line is empty,
					// which can only happen here with a limit of 0.
					Message msg = mHandler.obtainMessage();
					msg.arg1 = position;
					char chtemp = 0;
					if(editS.length()>0){
						chtemp = editS.charAt(editS.length()-1);
						msg.obj = chtemp;
					}
					if(editS.length()>0){
						Bundle bundle = new Bundle();
						String key = editS.toString();
						bundle.putString("keyword", key);
						msg.setData(bundle);
					}
					msg.what = 1;
					mHandler.sendMessage(msg);
				}else if(editS.length()>0 && '\n' == editS.charAt(editS.length()-1)){
					// Removing the newline runs this watcher again on the shorter text before the
					// message below is built, so the text sent is the line without its newline.
					// For example, a limit of 5 with "ab\n" sends obj 'b' and keyword "ab".
					editS = editS.delete(editS.length()-1, editS.length());
					Message msg = mHandler.obtainMessage();
					msg.arg1 = position;
					char chtemp = 0;
					if(editS.length()>0){
						chtemp = editS.charAt(editS.length()-1);
						msg.obj = chtemp;
					}
					if(editS.length()>0){
						Bundle bundle = new Bundle();
						String key = editS.toString();
						bundle.putString("keyword", key);
						msg.setData(bundle);
					}
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		});
		return view;
	}

}

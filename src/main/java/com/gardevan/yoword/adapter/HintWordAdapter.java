/*
 * Adapter over a list of strings; each row is one TextView that shows the word, and setListData
 * replaces the list object and redraws.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevan.yoword.R;

import java.util.List;

/**
 * Rhyme words (韵脚) shown in the hint row; getItem returns the word.
 */
public class HintWordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mWordList;

	public HintWordAdapter(Activity activity, List<String> wordList) {
		mInflater = LayoutInflater.from(activity);
		mWordList = wordList;
	}

	public int getCount() {
		return mWordList.size();
	}

	public Object getItem(int position) {
		return mWordList.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, since words carry none and may repeat.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only once per row view; a recycled view just gets new text.
			convertView = mInflater.inflate(R.layout.hint_word_item, null);
		}
		TextView word = (TextView) convertView.findViewById(R.id.hint_word_item_text);
		word.setText(mWordList.get(position));
		return convertView;
	}

	public void setListData(List<String> wordList) {
		// The new list is kept rather than copied, so later changes to it show after the next
		// redraw.
		mWordList = wordList;
		notifyDataSetChanged();
	}
}

/*
 * Binds a shared list of TypeSelData to rows that each show one type label, and lets the user
 * toggle labels with at most three selected at once. Taps flip isSel on the elements of the
 * caller's own list in place, so the caller reads the choice from that same list. Each tap calls
 * notifyDataSetChanged, and the following getView pass redraws every visible row's selected state
 * from isSel.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.TypeSelData;

import java.util.List;

public class WordTypeSelAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TypeSelData> mTypeList;
	private Activity mActivity;

	/**
	 * Holds the label view in the row's tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public TextView typeTv;
	}

	public WordTypeSelAdapter(Activity activity, List<TypeSelData> typeList) {
		mInflater = LayoutInflater.from(activity);
		mTypeList = typeList;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TypeSelData element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_type_sel_item, null);
			vh.typeTv = (TextView) convertView.findViewById(R.id.home_type_sel_tv);
			// The listener is attached once per inflated row and finds its item through the view's
			// tag, so a recycled row acts on whatever item it shows now.
			vh.typeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// Only turning a label on is capped; turning one off always goes through.
					// Example: with three labels selected, tapping a fourth counts selNum = 3,
					// shows the toast and leaves the list unchanged.
					if (!mTypeList.get(pos).isSel) {
						int selNum = 0;
						for (TypeSelData type : mTypeList) {
							if (type.isSel)
								selNum++;
						}
						if (selNum >= 3) {
							Toast.makeText(mActivity, "最多选择3个类型！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					mTypeList.get(pos).isSel = !mTypeList.get(pos).isSel;
					notifyDataSetChanged();
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Must be set on every bind, not just at inflation, because the click handler uses this
		// tag as the index into mTypeList.
		vh.typeTv.setTag(position);
		vh.typeTv.setText(mTypeList.get(position).type);
		if (mTypeList.get(position).isSel) {
			vh.typeTv.setSelected(true);
		} else {
			vh.typeTv.setSelected(false);
		}

		return convertView;
	}
}

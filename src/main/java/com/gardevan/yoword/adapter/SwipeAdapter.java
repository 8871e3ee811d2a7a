/*
 * Adapter over conversations stored as ChatData. Each row has a content part and a right part
 * whose width the constructor fixes. getView fills in the photo, the name, the last message and
 * how long ago it came, and passes taps on the right part to the registered
 * onRightItemClickListener with the row's position. delItem removes that row.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.List;

/**
 * Conversation rows for SwipeListView: the row's left part fills the list's width and its right
 * part, mRightWidth wide, is the delete button a swipe shows.
 */
public class SwipeAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<ChatData> mChatList;
	/**
	 * Width in pixels given to the right part of every new row.
	 */
	private int mRightWidth;
	private onRightItemClickListener mListener;

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public SwipeAdapter(Activity activity, List<ChatData> chatList, int rightWidth) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mChatList = chatList;
		mRightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public int getCount() {
		return mChatList.size();
	}

	public Object getItem(int position) {
		return mChatList.get(position);
	}

	public long getItemId(int position) {
		// Position used as the id, so ids shift when a row is deleted.
		return position;
	}

	private class ViewHolder {
		public View right;
		public ImageView icon;
		public TextView title;
		public TextView msg;
		public TextView time;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_listitem, null);
			holder = new ViewHolder();
			holder.right = convertView.findViewById(R.id.item_right);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			// Set once, when the row view is made; recycled rows keep it.
			holder.right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A reused row may still be swiped open.
		convertView.scrollTo(0, 0);
		ChatData data = mChatList.get(position);
		holder.icon.setImageResource(R.drawable.profile_photo_default_small);
		// Without a photo path, the default picture stays and the tag is cleared, so a reused row
		// doesn't reload the last photo.
		if (data.photo != null && !"".equals(data.photo)) {
			holder.icon.setTag("http://203.0.113.10/ftpfile/" + data.photo);
			ImageTools.loadImage(mActivity, holder.icon, true, false, false);
		} else {
			holder.icon.setTag(null);
		}
		holder.title.setText(data.name);
		Utils.getInstance().setMotionContent(mActivity, holder.msg, data.content);
		// Chat times are in milliseconds.
		holder.time.setText(Utils.getInstance().getTimeTillNow(String.valueOf(data.time / 1000)));
		// A new listener on every bind captures this row's current position. With no listener
		// registered, the tap does nothing.
		holder.right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v, position);
			}
		});
		return convertView;
	}

	/**
	 * Removes the row; the caller has already deleted the stored conversation.
	 */
	public void delItem(int position) {
		// Later rows shift up by one, and the redraw gives their listeners the new positions:
		// deleting row 2 of 5 makes the old row 3 the new row 2.
		mChatList.remove(position);
		notifyDataSetChanged();
	}
}

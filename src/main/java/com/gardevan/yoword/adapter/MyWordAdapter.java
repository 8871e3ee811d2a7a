/*
 * Shows WordInfoData entries as rows. Each reused row is filled from its entry, can open
 * WordDetailActivity, and can show a delete control. Deleting goes through mHandler: what 1 starts
 * an IfaceDelWord request through JsonDelMyWord, and on success the callback posts what 2, which
 * removes the matching lyricId and redraws. The list from the constructor is shared with the
 * caller and edited in place by the mutators.
 */
package com.gardevan.yoword.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.WordDetailActivity;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.IfaceDelWord;
import com.gardevan.yoword.utils.DialogUtils;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class MyWordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WordInfoData> mWordList;
	private Activity mActivity;
	boolean mIsDel = false;

	public MyWordAdapter(Activity activity, List<WordInfoData> wordList, boolean mIsDel) {
		this.mInflater = LayoutInflater.from(activity);
		this.mWordList = wordList;
		this.mActivity = activity;
		this.mIsDel = mIsDel;
	}

	@Override
	public int getCount() {
		return mWordList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the WordInfoData at that index, so a caller can cast the result back to the
		// entry.
		return mWordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the entry's orderId rather than its position.
		return mWordList.get(position).orderId;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Holder lookups happen only for newly inflated rows. Because rows are reused, each view
		// below is reset on every call; a skipped field would show the previous entry's data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.profile_myword, null);

			holder.name = (TextView) convertView.findViewById(R.id.myword_item_name);
			holder.money = (TextView) convertView.findViewById(R.id.myword_item_money);
			holder.time = (TextView) convertView.findViewById(R.id.myword_item_time);
			holder.photo = (ImageView) convertView.findViewById(R.id.myword_item_photo);
			holder.typeGrid = (GridView) convertView.findViewById(R.id.myword_item_type);
			
			holder.songImg = (ImageView) convertView.findViewById(R.id.myword_item_img);
			holder.songName = (TextView) convertView.findViewById(R.id.myword_item_song_name);
			holder.songContent = (TextView) convertView.findViewById(R.id.myword_item_song_content);
			holder.more = (TextView) convertView.findViewById(R.id.myword_item_more);
			holder.del = (TextView) convertView.findViewById(R.id.myword_item_del);
			
			//底部三项点赞评论
			holder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv) ;
			holder.shareTv = (TextView) convertView.findViewById(R.id.share_tv) ;
			holder.likeTv = (TextView) convertView.findViewById(R.id.like_tv) ;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Puts the current entry on the detail view's tag before the listener is attached further
		// down. The listener reads the tag at click time, so a reused row opens the entry it now
		// shows.
		holder.more.setTag(mWordList.get(position));
		 holder.name.setText(mWordList.get(position).name);
		 String time = Utils.getInstance().getTimeTillNow(String.valueOf(mWordList.get(position).time));
		 holder.time.setText(time);
		 holder.money.setText(String.valueOf(mWordList.get(position).money));
		 
		 // Each '#'-separated piece becomes one grid cell: "x#y#z" gives three cells. An empty
		 // type still yields one empty cell, and only a separator-only string such as "#" produces
		 // length 0 and hides the grid.
		 String[] str_arr = mWordList.get(position).type.split("#"); 
		 List<Map<String, String>> mData = new ArrayList<Map<String,String>>();  
		 for (int i = 0; i < str_arr.length; i++) {
		     Map<String, String> map = new HashMap<String, String>();
		     map.put("type", str_arr[i]);
		     mData.add(map);
		 }
		 
		 if (str_arr.length > 0) {
			 SimpleAdapter simpleAdapter = new SimpleAdapter(mActivity, mData,  
					  R.layout.enjoy_item_type_textview, new String[] {"type"},  
			          new int[] {R.id.enjoy_item_type_tv});
			 holder.typeGrid.setAdapter(simpleAdapter);
			 holder.typeGrid.setVisibility(View.VISIBLE);
		 } else
			 holder.typeGrid.setVisibility(View.GONE);
		 
		 holder.shareTv.setText(mWordList.get(position).shareNum + "");
		 holder.likeTv.setText(mWordList.get(position).likeNum + "");
		 holder.commentTv.setText(mWordList.get(position).commentNum + "");
		 
		holder.songName.setText(mWordList.get(position).wordName);
		holder.songContent.setText(mWordList.get(position).wordContent);
		// An empty or null wordImg hides the image so a reused row does not keep showing a picture
		// from another entry.
		if (mWordList.get(position).wordImg != null && !"".equals(mWordList.get(position).wordImg)) {
			holder.songImg.setVisibility(View.VISIBLE);
			holder.songImg.setTag("http://203.0.113.10/ftpfile/" + mWordList.get(position).wordImg);
			ImageTools.loadImage(mActivity, holder.songImg, false, false, false);
		} else 
			holder.songImg.setVisibility(View.GONE);
		
		if (mWordList.get(position).photo != null && !"".equals(mWordList.get(position).photo)) {
			// The address goes on the tag because loadImage receives only the view. When there is
			// no photo, the tag is reset to null next to the default drawable.
			holder.photo.setTag("http://203.0.113.10/ftpfile/" + mWordList.get(position).photo);
			ImageTools.loadImage(mActivity, holder.photo, true, false, false);
		} else {
			holder.photo.setImageResource(R.drawable.profile_photo_default_big);
			holder.photo.setTag(null);
		}
		
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent();
				detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
				WordInfoData word = (WordInfoData) v.getTag();
				detail.putExtra("word", word);
				mActivity.startActivity(detail);
			}
		});
		
		holder.songContent.setTag(mWordList.get(position));
		holder.songContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent();
				detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
				WordInfoData word = (WordInfoData) v.getTag();
				detail.putExtra("word", word);
				mActivity.startActivity(detail);
			}
		});
		 
		if (!mIsDel) {
			holder.del.setVisibility(View.GONE);
		} else {
			holder.del.setVisibility(View.VISIBLE);
			// The boxed lyricId tag is unboxed on click. The dialog receives that id together with
			// mHandler, which handles the messages that follow.
			holder.del.setTag(mWordList.get(position).lyricId);
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int delId = (Integer) v.getTag();
					DialogUtils.getInstance().showDelDlg(mActivity, delId, mHandler);
				}
			});
		}
		return convertView;
	}


	/**
	 * Clears and repopulates the caller-owned list rather than replacing the reference, then
	 * redraws.
	 */
	public void setListData(List<WordInfoData> wordList) {
		if (mWordList != null && mWordList.size() > 0) {
			mWordList.clear();
		}
		mWordList.addAll(wordList);
		notifyDataSetChanged();
	}

	public void addTailData(List<WordInfoData> wordList) {
		for (int i = 0; i < wordList.size(); i++) {
			mWordList.add(wordList.get(i));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Only the first entry with an equal lyricId is swapped for the new word. When no entry
	 * matches, the list is left unchanged and no redraw is requested.
	 */
	public void refreshWord(WordInfoData word) {
		for (int i = 0; i < mWordList.size(); i++) {
			if (mWordList.get(i).lyricId == word.lyricId) {
				mWordList.set(i, word);
				
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Prepends while keeping the incoming order, by inserting from the last item back to the first
	 * at index 0: [p, q] before [r] ends as [p, q, r].
	 */
	public void addTopData(List<WordInfoData> wordList) {
		for (int i = wordList.size() - 1; i >=0; i--) {
			mWordList.add(0, wordList.get(i));
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView name, money, time, more, songName, songContent, del;
		public TextView commentTv , likeTv, shareTv;
		public GridView typeGrid;
		public ImageView photo, songImg;
	}
	
	private JsonDelMyWord delWord;
	/**
	 * Bound to the looper of the thread that constructed the adapter, so list edits from network
	 * results are applied there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// what 1 carries the id in arg1 and sends the delete request with type 0. The
				// JsonDelMyWord instance is created once and reused, so its in-flight guard covers
				// every delete from this adapter.
				case 1:
					if (delWord == null)
						delWord =  new JsonDelMyWord();
					delWord.JsonRequestData(mActivity, msg.arg1, 0);
					break;
				case 2:
					// Removes at most one entry, the first with that lyricId, then redraws whether
					// or not one was found.
					for (int i = 0; i < mWordList.size(); i++) {
						if (mWordList.get(i).lyricId == msg.arg1) {
							mWordList.remove(i);
							break;
						}
					}
					notifyDataSetChanged();
					break;
			}
		}
	};
	
	/**
	 * Wraps a single IfaceDelWord call with a network check, an in-flight guard and a bounded
	 * retry. On success it posts what 2 to the adapter's handler.
	 */
	public class JsonDelMyWord {
		
		private BaseIfaceDataTask mIfaceDataTask;
	    private final String TAG = getClass().getSimpleName();
	    private int retryCount = 0;
	    private boolean isRefresh = false;
		
	    public void JsonRequestData(final Activity activity, final int wordId, final int type) {
	        if (QYVedioLib.s_globalContext == null) {
	            QYVedioLib.s_globalContext = activity.getApplicationContext();
	        }
	        if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
	        	Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
	            return;
	        } else {
	            // A call made while an earlier one is still running is dropped, not queued.
	            if (isRefresh) {
	                return;
	            }
	        }
	        isRefresh = true;
	        mIfaceDataTask = new IfaceDelWord(wordId, type);
	        mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

				@Override
				public void onNetWorkException(Object... params) {
					// Each network failure counts up. The request is reissued until the third
					// failure, which resets the counter and gives up, for three attempts in total.
					retryCount += 1;
	                if (retryCount >= 3) {
	                    retryCount = 0;
	                    isRefresh = false;
	                } else {
	                    isRefresh = false;
	                    JsonRequestData(activity, wordId, type);
	                }
				}

				@Override
				public void onPostExecuteCallBack(Object... objs) {
					// A non-null reply resets the retry count and is parsed by the task. Only the
					// exact expected string triggers removal of wordId from the list. The guard is
					// released whatever the outcome.
					if (!StringUtils.isEmptyArray(objs) && objs[0] != null) {
						retryCount = 0;
						String isOk = (String) mIfaceDataTask.paras(QYVedioLib.s_globalContext, objs[0]);
						if ("sucess".equals(isOk)) {
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.arg1 = wordId;
							mHandler.sendMessage(msg);
						}
					}
					isRefresh = false;
				}
	        });
	    }
	}
}

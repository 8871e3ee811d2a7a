/*
 * Shows purchased word records (WordInfoData) in a list. Each row has the buyer's name, price,
 * relative time, share/like/comment counts, type labels, the word's title, text and image, and the
 * buyer's photo. Tapping the more label or the word text opens WordDetailActivity with the row's
 * record. When built with isDel true, each row also gets a delete label that opens a dialog given
 * mHandler. The handler then runs the server delete through the inner JsonDelMyWord and, after a
 * success reply, removes the row.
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

public class MyBuyAdapter extends BaseAdapter {

	private List<WordInfoData> mWordList;
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Set once in the constructor; decides whether rows show the delete label.
	 */
	boolean mIsDel=false;
	/**
	 * Created on the first delete message and then reused, so its in-flight flag and retry count
	 * carry over from one delete to the next.
	 */
	private JsonDelMyWord delWord;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// what 1: arg1 is the word id to delete; it is sent to the server with type 2.
			case 1:
				if (null == delWord){
					delWord = new JsonDelMyWord();
				}
				delWord.JsonRequestData(mActivity, msg.arg1,2);
				break;
			// what 2: posted by the request callback after a success reply. Removes only the first
			// row whose lyricId equals arg1, then refreshes. If no row matches, the list stays
			// unchanged but the view is still notified.
			case 2:
				for(int i=0;i<mWordList.size();i++){
					if(mWordList.get(i).lyricId==msg.arg1){
						mWordList.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
				break;
			}
		}
	};
	
	public MyBuyAdapter(Activity activity,
			List<WordInfoData> wordList,boolean isDel) {
		mInflater = LayoutInflater.from(activity);
		mWordList = wordList;
		mActivity=activity;
		mIsDel=isDel;
	}
	
	
	@Override
	public int getCount() {
		return mWordList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the purchase's orderId, not the word's lyricId.
		return mWordList.get(position).orderId;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.profile_mybuy, null);
			vh.name=(TextView)convertView.findViewById(R.id.mybuy_item_name);
			vh.money=(TextView)convertView.findViewById(R.id.mybuy_item_money);
			vh.time=(TextView)convertView.findViewById(R.id.mybuy_item_time);
			vh.photo=(ImageView)convertView.findViewById(R.id.mybuy_item_photo);
			vh.typeGrid=(GridView)convertView.findViewById(R.id.mybuy_item_type);
			vh.songImg=(ImageView)convertView.findViewById(R.id.mybuy_item_img);
			vh.songName=(TextView)convertView.findViewById(R.id.mybuy_item_song_name);
			vh.songContent=(TextView)convertView.findViewById(R.id.mybuy_item_song_content);
			vh.more=(TextView)convertView.findViewById(R.id.mybuy_item_more);
			vh.del=(TextView)convertView.findViewById(R.id.mybuy_item_del);
			vh.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
			vh.shareTv = (TextView) convertView.findViewById(R.id.share_tv);
			vh.likeTv = (TextView) convertView.findViewById(R.id.like_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both click listeners read the record from the tag at click time, so a recycled row opens
		// the record most recently bound to it.
		vh.more.setTag(mWordList.get(position));
		vh.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    Intent detail=new Intent();
			    detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
			    WordInfoData wordData=(WordInfoData)(view.getTag());
			    detail.putExtra("word", wordData);
			    mActivity.startActivity(detail);
			}
		});
		
		vh.songContent.setTag(mWordList.get(position));
		vh.songContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    Intent detail=new Intent();
			    detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
			    WordInfoData wordData=(WordInfoData)(view.getTag());
			    detail.putExtra("word", wordData);
			    mActivity.startActivity(detail);
			}
		});
		vh.name.setText(mWordList.get(position).name);
		String timeTill = Utils.getInstance().getTimeTillNow(String.valueOf(mWordList.get(position).time));
		vh.time.setText(timeTill);
		vh.money.setText(String.valueOf(mWordList.get(position).money));
		// Concatenating with "" turns each count into a String before setText, so the number is
		// shown as text.
		vh.shareTv.setText(""+mWordList.get(position).shareNum);
        vh.likeTv.setText(""+mWordList.get(position).likeNum);
        vh.commentTv.setText(""+mWordList.get(position).commentNum);
		// Same type split as the reply list: "a#b" gives two labels, each map holding one "type"
		// entry.
		String[] typeArr=mWordList.get(position).type.split("#");
		List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();  
        for(int i=0;i<typeArr.length;i++){
        	Map<String, String> dataMap = new HashMap<String, String>();  
        	dataMap.put("type", typeArr[i]);  
            typeList.add(dataMap);
        }
        
        if(typeArr.length>0){
        	vh.typeGrid.setAdapter(new SimpleAdapter(mActivity, typeList,
					R.layout.enjoy_item_type_textview, 
					new String[]{"type"},   
					new int[]{R.id.enjoy_item_type_tv}));
        	vh.typeGrid.setVisibility(View.VISIBLE);
        }else{
        	vh.typeGrid.setVisibility(View.GONE);
        }
        
        
        vh.songName.setText(mWordList.get(position).wordName);
        vh.songContent.setText(mWordList.get(position).wordContent);
        // With no word image, the image view is hidden entirely. The buyer photo below instead
        // falls back to a default drawable and has its tag cleared.
        if(mWordList.get(position).wordImg!=null&&!"".equals(mWordList.get(position).wordImg)){
        	vh.songImg.setVisibility(View.VISIBLE);
			vh.songImg.setTag("http://203.0.113.10/ftpfile/"+mWordList.get(position).wordImg);
			ImageTools.loadImage(mActivity, vh.songImg, false,false,false);
		}else{
			vh.songImg.setVisibility(View.GONE);
			
		}
        if(mWordList.get(position).photo!=null&&!"".equals(mWordList.get(position).photo)){
			vh.photo.setTag("http://203.0.113.10/ftpfile/"+mWordList.get(position).photo);
			ImageTools.loadImage(mActivity, vh.photo, true,false,false);
		}else{
			vh.photo.setImageResource(R.drawable.profile_photo_default_big);
			vh.photo.setTag(null);
		}
        // The word's lyricId goes in the tag, is unboxed to int on click and is handed with
        // mHandler to the delete dialog. The else branch hides the label on recycled rows that
        // showed it before.
        if(mIsDel){
        	vh.del.setVisibility(View.VISIBLE);
        	vh.del.setTag(mWordList.get(position).lyricId);
        	vh.del.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    			    int delId=(Integer)view.getTag();
    			    DialogUtils.getInstance().showDelDlg(mActivity, delId, mHandler);
    			}
    		});
        }else{
        	vh.del.setVisibility(View.GONE);
        }
        
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView money;
		public TextView time;
		public ImageView photo;
		public GridView typeGrid;
		public ImageView songImg;
		public TextView songName;
		public TextView songContent;
		public TextView more;
		public TextView del;
		public TextView commentTv;
		public TextView shareTv;
		public TextView likeTv;

	}
	
	public void refreshWord(WordInfoData wordData){
		for(int i=0;i<mWordList.size();i++){
			// Replaces the first row with the same lyricId and notifies. If no row matches,
			// nothing changes and no notify happens.
			if(mWordList.get(i).lyricId==wordData.lyricId){
				mWordList.set(i, wordData);
				this.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Clears and refills the shared list object rather than replacing it, so the caller's list
	 * holds the new items.
	 */
	public void setListData(List<WordInfoData> wordList) {
		if (null != mWordList && mWordList.size() > 0){
			mWordList.clear();
		}
		mWordList.addAll(wordList);
		notifyDataSetChanged();
	}

	public void addTailData(List<WordInfoData> wordList) {
		for(int i=0;i<wordList.size();i++){
			mWordList.add(wordList.get(i));
		}
		notifyDataSetChanged();
	}
	
	public void addTopData(List<WordInfoData> wordList) {
		// Reverse insertion at index 0 keeps the given order: [a, b] added to [x] becomes [b, x],
		// then [a, b, x].
		for(int i=wordList.size()-1;i>=0;i--){
			mWordList.add(0, wordList.get(i));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sends one delete request at a time for a word id and reports success back to the adapter by
	 * posting a what 2 message to mHandler.
	 */
	public class JsonDelMyWord {
		private final String TAG = getClass().getSimpleName();
		/**
		 * Counts consecutive network failures. It is reset after any non-empty reply and after the
		 * third failure.
		 */
		private int retryCount = 0;
		/**
		 * True while a request is in flight; a call that arrives then is ignored with no message
		 * to the user.
		 */
		private boolean isRefresh = false;
		private BaseIfaceDataTask mIfaceDataTask;

		public void JsonRequestData(final Activity activity, final int wordId,final int type) {

			// The global context is filled from the activity if unset, since the network check,
			// toast and task below all use it.
			if (QYVedioLib.s_globalContext == null)
				QYVedioLib.s_globalContext = activity.getApplicationContext();

			// When offline, a toast is shown and nothing is sent. isRefresh stays false, so a
			// later tap can try again.
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
			} else{
				if(!isRefresh){
					isRefresh = true;
					mIfaceDataTask = new IfaceDelWord(wordId,type);
					mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
								@Override
								public void onPostExecuteCallBack(Object... objects) {
									// Only a non-empty reply whose first element is non-null is
									// parsed, and only the exact string "sucess" from paras leads
									// to row removal, using the wordId captured from the call.
									// isRefresh is cleared in every case so the next delete can
									// run.
									if(!StringUtils.isEmptyArray(objects)
											&& objects[0] != null){
										retryCount = 0;
										String isOk=(String)mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
										if ("sucess".equals(isOk)) {
											Message msg=mHandler.obtainMessage();
											msg.what=2;
											msg.arg1=wordId;
											mHandler.sendMessage(msg);
										}
									}
									isRefresh = false;
								}

								@Override
								public void onNetWorkException(Object... objects) {
									// 超过3次，则等待下次吧
									if (++retryCount >= 3) {
										retryCount = 0;
										isRefresh = false;
									} else {
										// isRefresh must be cleared before the recursive call, or
										// the guard would drop it. Trace: the first failure makes
										// the count 1 and retries, the second makes it 2 and
										// retries, the third reaches 3 and stops, so there are at
										// most three attempts in all.
										isRefresh = false;
										JsonRequestData(activity,wordId,type);
									}
								}
							});
				}
				
			}
		}
	};
}

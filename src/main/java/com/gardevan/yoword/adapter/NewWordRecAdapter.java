/*
 * Lists offers as rows with a photo, name, elapsed time and a grid of type tags, and lets the user
 * join an offer for the word id given at construction. Each row's join button carries its offer
 * id. On click, the adapter first checks the shared offer list for an entry already flagged as
 * joined, and otherwise hands the id to one lazily created JsonJoinOffer. That helper sends one
 * request at a time, marks the matching offer as joined on success, and resends on network errors.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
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
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.net.IfaceJoinWordOffer;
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

public class NewWordRecAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OfferData> mOfferList;
	private Activity mActivity;
	private int mWordId;
	
	public NewWordRecAdapter(Activity activity, List<OfferData> offerList, int wordid){
		mInflater = LayoutInflater.from(activity);
		mOfferList = offerList;
		mActivity = activity;
		mWordId = wordid;
	}
	
	@Override
	public int getCount() {
		return mOfferList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.new_word_rec_listitem, null);
			vh.photo = (ImageView)convertView.findViewById(R.id.new_word_rec_item_photo);
			vh.name = (TextView)convertView.findViewById(R.id.new_word_rec_item_name);
			vh.time = (TextView)convertView.findViewById(R.id.new_word_rec_item_time);
			vh.type = (GridView)convertView.findViewById(R.id.new_word_rec_item_type);
			vh.add = (TextView)convertView.findViewById(R.id.new_word_rec_item_add);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// The type string is split on '#' into one map per tag, keyed "type" to match the
		// SimpleAdapter below; for "a#b" the grid shows two cells, "a" and "b".
		String []typeArr  = mOfferList.get(position).type.split("#");
		List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();  
		for(int i=0; i<typeArr.length; i++){	
			Map<String, String> dataMap = new HashMap<String, String>();         
			dataMap.put("type", typeArr[i]);  
			typeList.add(dataMap);
		}
		if(typeArr.length > 0){
			vh.type.setAdapter(new SimpleAdapter(mActivity,typeList,
				   R.layout.enjoy_item_type_textview, new String[] {"type"},
				   new int[] {R.id.enjoy_item_type_tv}));
			vh.type.setVisibility(View.VISIBLE);
		} else {
			vh.type.setVisibility(View.GONE);
		}
		// ImageTools.loadImage receives only the view, so the photo URL is handed over through the
		// view's tag.
		vh.photo.setTag(mOfferList.get(position).photoUrl);
		ImageTools.loadImage(mActivity, vh.photo, true, false, false);
		vh.name.setText(mOfferList.get(position).name);
		vh.time.setText(Utils.getInstance().getTimeTillNow(mOfferList.get(position).startTime));
		// The click handler reads the offer id back from this tag and casts it to Integer.
		vh.add.setTag(mOfferList.get(position).id);
		vh.add.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				int offerid = (Integer)v.getTag();
				// Any entry with this id already flagged as joined stops the click with a toast;
				// only a successful join response sets that flag.
				for(OfferData offDt : mOfferList){
					if(offDt.id==offerid && offDt.isOfferEd){
						Toast.makeText(QYVedioLib.s_globalContext, "您已经应赏过该悬赏！", Toast.LENGTH_SHORT).show();
				    	return;
					}
				}
				// One JsonJoinOffer serves every row, so its in-flight flag blocks a join from any
				// row until the current request finishes.
				if(joinOffer == null){
					joinOffer = new JsonJoinOffer();
				}
				joinOffer.JsonRequestData(mActivity, mWordId, offerid);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView time;
		public GridView type;
		public TextView add;
	}
	
	private JsonJoinOffer joinOffer;
	public class JsonJoinOffer {
	    private final String TAG = getClass().getSimpleName();
	    private BaseIfaceDataTask mIfaceDataTask;
	    private int retryCount = 0;
	    /**
	     * Set while a request is outstanding; both callbacks below clear it so the next click can
	     * send again.
	     */
	    private boolean isRefresh = false;
	    
	    public void JsonRequestData(final Activity activity, final int wordid, final int offerId){
	    	// Falls back to the activity's application context when the shared global context is
	    	// unset, because the network check, toasts and task all use that context.
	    	if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
	    	NetWorkTypeUtils.NetworkStatus netType = NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext);
			if (netType == NetWorkTypeUtils.NetworkStatus.OFF) {// 没有网络
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isRefresh) {
				return;
			}
			isRefresh = true;
			mIfaceDataTask = new IfaceJoinWordOffer(wordid, offerId);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... params) {
					// An empty or null result shows no toast, but the flag is still cleared below.
					if ( !StringUtils.isEmptyArray(params) && params[0]!=null ) {
						retryCount = 0;
						// The task parses the raw response into a status string; only an exact
						// match of the literal below counts as joined.
						String ret = (String)mIfaceDataTask.paras(QYVedioLib.s_globalContext, params[0]);
						if("sucess".equals(ret)){
							Toast.makeText(QYVedioLib.s_globalContext, "应赏成功", Toast.LENGTH_SHORT).show();
							for(OfferData offDt : mOfferList){
								if(offDt.id == offerId){
									offDt.isOfferEd = true;
									break;
								}
							}
						}else{
							Toast.makeText(QYVedioLib.s_globalContext, "应赏失败", Toast.LENGTH_SHORT).show();
						}
					}
					isRefresh = false;
				}

				@Override
				public void onNetWorkException(Object... params) {
					// Trace: failures one and two each resend the request, and the third resets
					// the counter and stops, so one click sends at most three requests. A
					// successful response also resets the counter.
					retryCount++;
					// give up after three failed attempts
					if (retryCount >= 3) {
						retryCount = 0;
						isRefresh = false;
						return;
					}
					// The flag must be cleared before the recursive call, or the in-flight check
					// at its start would return without resending.
					isRefresh = false;
					JsonRequestData(activity, wordid, offerId);
				}
			});
	    }
	}
}

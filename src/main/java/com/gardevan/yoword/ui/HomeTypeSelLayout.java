/*
 * Lets the user pick word types from a grid and sends the chosen set to the server. findViews
 * loads the saved type list into the grid adapter. The "select all" checkbox and the OK handler
 * both work on the isSel flags of that one list. On OK, the selected types are joined with '#' and
 * handed to the inner JsonSetWordType. Its request stores the server's reply in preferences and
 * reopens HomeLayout, and its in-flight flag makes a second tap during a pending request do
 * nothing.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.HomeTypeSelAdapter;
import com.gardevan.yoword.data.TypeSelData;
import com.gardevan.yoword.net.IfaceSetLikeType;
import com.gardevan.yoword.utils.SharePrefer;

import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class HomeTypeSelLayout extends AbstractUI{
	private GridView typeSelGrid;
	private ImageView typeSelBack;
	private CheckBox typeSelCheck;
	private TextView typeSelOk;
	
	/**
	 * Shared single instance; getInstance creates it with the first Activity passed in and returns
	 * that same object on later calls.
	 */
	public static HomeTypeSelLayout _instance = null;
	private HomeTypeSelAdapter typeSelAdapter;
	private List<TypeSelData> dataList;
	/**
	 * Created lazily on the first OK tap and kept, so its in-flight flag and retry count persist
	 * between taps.
	 */
	private JsonSetWordType jsonSetType;
	
	public HomeTypeSelLayout(Activity activity) {
		super(activity);
	}
	
	public static AbstractUI getInstance(Activity mActivity) {
		if(_instance==null){
			_instance=new HomeTypeSelLayout(mActivity);
		}
		return _instance;
	}
	
	@Override
	protected void findViews() {
		currentLayoutId = HOME_TYPE_SEL;
		// HomeLayout is registered as the layout to return to, the same screen the back button and
		// a successful save reopen.
		this.setRetLayout(HomeLayout.getInstance(mActivity));
		includeView = View.inflate(mActivity, R.layout.home_type_sel_layout, null);
		typeSelBack = (ImageView) includeView.findViewById(R.id.type_sel_back);
		typeSelCheck = (CheckBox) includeView.findViewById(R.id.type_sel_check);
		typeSelOk = (TextView) includeView.findViewById(R.id.type_sel_ok);
		typeSelGrid = (GridView) includeView.findViewById(R.id.type_sel_grid);
		
		// Must run after typeSelGrid is found, since it attaches the adapter to the grid.
		setGridData();

		typeSelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Applies the checkbox state to every type, e.g. checking marks all entries
				// selected and unchecking clears all, then redraws the grid.
				for(int i=0;i<dataList.size();i++){
					dataList.get(i).isSel = isChecked;
					typeSelAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void setGridData() {
		// The list read here is the one the checkbox listener changes and the OK handler later
		// reads.
		dataList = SharePrefer.getInstance(mActivity).getWordType(true);
		typeSelAdapter = new HomeTypeSelAdapter(mActivity, dataList);
		typeSelGrid.setAdapter(typeSelAdapter);
		// A ColorDrawable with color 0 is fully transparent, so tapping a cell shows no highlight.
		typeSelGrid.setSelector(new ColorDrawable(0));
	}
	
	@Override
	protected void setClickListener() {
		super.setClickListener();
		typeSelBack.setOnClickListener(this);
		typeSelOk.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.type_sel_back:
			HomeLayout.getInstance(mActivity).onCreate();
			break;
		case R.id.type_sel_ok:
			String typeSel="";
			// Builds a '#'-separated string in list order, e.g. selected types a and c give "a#c#"
			// before the last separator is cut.
			for(TypeSelData selDt:dataList){
				if(selDt.isSel){
					typeSel = typeSel+selDt.type+"#";
				}
			}
			
			// An empty string means nothing was selected, so a toast asks for at least one type
			// and no request is sent.
			if("".equals(typeSel)){
				Toast.makeText(mActivity, "请至少选择一个类型", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(typeSel.indexOf("#")>-1){
				// Removes the trailing separator, turning "a#c#" into "a#c".
				typeSel = typeSel.substring(0, typeSel.lastIndexOf("#"));
			}
			if(jsonSetType==null){
				jsonSetType = new JsonSetWordType();
			}
			jsonSetType.JsonRequestData(mActivity, typeSel);
			break;
		}
	}

	@Override
	protected void setSelView() {
		isTopBarVisible = false;
		isSearchVisible = false;
		isBtmBarVisible=false;
	}

	public class JsonSetWordType{
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(Activity activity,String typeLike) {
			// The request uses the shared application context, filled in from this Activity if
			// nothing has set it yet.
			if (QYVedioLib.s_globalContext==null) {
				QYVedioLib.s_globalContext=activity.getApplicationContext();
			}
			// With no network a toast is shown and nothing is sent, leaving isRefresh and
			// retryCount as they were.
			if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext)==NetWorkTypeUtils.NetworkStatus.OFF){
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Drops the call while an earlier request is still pending; the callbacks clear the
			// flag.
			if(isRefresh){
				return;
			}
			isRefresh = true;
			
			mIfaceDataTask = new IfaceSetLikeType(typeLike);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext,TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if(!StringUtils.isEmptyArray(objects) && objects[0]!=null){
						retryCount = 0;
						// paras turns the raw reply into a string; null gives a failure toast and
						// the screen stays, otherwise the string is saved as the type setting and
						// HomeLayout is shown.
						String isOk = ((String) mIfaceDataTask.paras(QYVedioLib.s_globalContext,objects[0]));
						if(isOk==null){
							Toast.makeText(QYVedioLib.s_globalContext, "设置失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}else{
							SharePrefer.getInstance(activity).SetJsonType(isOk);
							HomeLayout.getInstance(mActivity).onCreate();
						}
					}
					// Cleared after every completed response, including an empty one, so the next
					// tap can send again.
					isRefresh = false;
				}
				
				/**
				 * 在没有网络的时，进行重试
				 * 
				 * @return void
				 */
				@Override
				public void onNetWorkException(Object... objects) {
					// Allows three failed attempts in a row: failures one and two resend at once,
					// and the third resets the count and stops without a message.
					retryCount++;
					if(retryCount>=3){
						retryCount = 0;
						isRefresh = false;
						return;
					}
					// The flag must be cleared before resending, or the isRefresh guard in
					// JsonRequestData would swallow the retry.
					isRefresh = false;
					JsonRequestData(activity,typeLike);
				}
			});
		}
	}
}

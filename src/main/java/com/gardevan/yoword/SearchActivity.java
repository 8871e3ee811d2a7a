/*
 * Runs a search screen with three views: a grid of hint words loaded once at creation, a summary
 * of the first word and user matches, and a full pull-to-load-more list of one kind. Each edit of
 * the box stores the text in tempKeyWord and posts message 0 to mHandler, which clears both
 * adapters and starts a word request and a user request. Their callbacks fill the adapters and
 * post 4 or 3, whose handlers pick the visible view from keyWordLen and tempLayoutId. The three
 * inner request classes share one pattern: a network check, an isRefresh guard against overlapping
 * calls, and up to three attempts on network failure.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.adapter.SearchUserAdapter;
import com.gardevan.yoword.adapter.SearchWordAdapter;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.IfaceGetSearchHint;
import com.gardevan.yoword.net.IfaceSearchUser;
import com.gardevan.yoword.net.IfaceSearchWord;
import com.gardevan.yoword.utils.Debug;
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

public class SearchActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG="SearchActivity";
	private ListView searchWordList,searchUserList;
	private GridView searchGridHint;
	private SearchWordAdapter wordAdapter;
	private SearchUserAdapter userAdapter;
	/**
	 * keyWordLen is the length of the box's text after the last edit; tempLayoutId picks the
	 * result view: 0 for the summary, 1 for the full user list, 2 for the full word list.
	 */
	private int keyWordLen=0,tempLayoutId=0;
	private View searchHintLayout,searchResultLayout,wordViewMore,userViewMore;
	private EditText searchKeyword;
	/**
	 * Last non-empty text typed; every search and load-more reads it, and callbacks compare their
	 * own keyword with it to find stale results.
	 */
	private String tempKeyWord="";
	private List<Map<String,String>> searchHintList;
	private SimpleAdapter searchHintAdapter; 
	private PullToRefreshListView pullSearchWordList,pullSearchUserList;
	private JsonSearchWord jsonSearchWord;
	private JsonSearchUser jsonSearchUser;
	private JsonGetSearchHint jsonGetHint;
	
	/**
	 * Built without a looper argument, so it runs on the thread that creates the activity, where
	 * views may be touched.
	 */
	private Handler mHandler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				// Drops other queued search messages; the request reads tempKeyWord rather than
				// the bundle, so the latest text is searched either way.
				removeMessages(0);
				Bundle bundle=msg.getData();
				if(bundle!=null){
					bundle.getString("key");
					userAdapter.clearData();
					wordAdapter.clearData();
				    // A new keyword goes back to the summary view, so the next results land in the
				    // two short lists.
				    tempLayoutId=0;
					if(jsonSearchWord==null){
						jsonSearchWord=new JsonSearchWord();
					}
					// A fresh search starts at id 0 with 3, the same arguments the stale-keyword
					// rerun uses.
					jsonSearchWord.JsonGetJsonDatas(SearchActivity.this,tempKeyWord,0,3);
					if(jsonSearchUser==null){
						jsonSearchUser=new JsonSearchUser();
					}
					jsonSearchUser.JsonGetJsonDatas(SearchActivity.this,tempKeyWord,0,3);
				}
			break;
			case 1:
				removeMessages(1);
			break;
			case 3:
			// Posted after user results land. With text in the box, tempLayoutId 0 shows the
			// summary, 1 the user pull list and 2 the word pull list; with an empty box the hints
			// stay, so a late response does not cover them.
			if(keyWordLen>0){
				if(tempLayoutId==0){
					searchHintLayout.setVisibility(View.GONE);
					searchResultLayout.setVisibility(View.VISIBLE);
					pullSearchWordList.setVisibility(View.GONE);
					pullSearchUserList.setVisibility(View.GONE);
				}else{
					searchHintLayout.setVisibility(View.GONE);
					searchResultLayout.setVisibility(View.GONE);
					pullSearchWordList.setVisibility(tempLayoutId==2?View.VISIBLE:View.GONE);
					pullSearchUserList.setVisibility(tempLayoutId==1?View.VISIBLE:View.GONE);
				}
			}else{
				searchHintLayout.setVisibility(View.VISIBLE);
				searchResultLayout.setVisibility(View.GONE);
				pullSearchWordList.setVisibility(View.GONE);
				pullSearchUserList.setVisibility(View.GONE);
            }
			// Called on the summary user list because its adapter has just changed.
			Utils.getInstance().setListViewHeight(searchUserList);
			break;
			// Same view choice as case 3, posted after word results; only the list passed to
			// setListViewHeight differs.
			case 4:
			if(keyWordLen>0){
				if(tempLayoutId==0){
					searchHintLayout.setVisibility(View.GONE);
					searchResultLayout.setVisibility(View.VISIBLE);
					pullSearchWordList.setVisibility(View.GONE);
					pullSearchUserList.setVisibility(View.GONE);
				}else{
					searchHintLayout.setVisibility(View.GONE);
					searchResultLayout.setVisibility(View.GONE);
					pullSearchWordList.setVisibility(tempLayoutId==2?View.VISIBLE:View.GONE);
					pullSearchUserList.setVisibility(tempLayoutId==1?View.VISIBLE:View.GONE);
				}
			}else{
				searchHintLayout.setVisibility(View.VISIBLE);
				searchResultLayout.setVisibility(View.GONE);
				pullSearchWordList.setVisibility(View.GONE);
				pullSearchUserList.setVisibility(View.GONE);
			}
			Utils.getInstance().setListViewHeight(searchWordList);
			break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		
		findViews();
		
		// Hints are fetched once per creation of the activity; later edits never reload them.
		if(jsonGetHint==null){
			jsonGetHint=new JsonGetSearchHint();
		}
		jsonGetHint.JsonGetJsonDatas(SearchActivity.this);
	}
	
	private void findViews(){
		findViewById(R.id.search_cancel).setOnClickListener(this);
		
		searchGridHint=(GridView)this.findViewById(R.id.search_grid_hint);
		wordViewMore=this.findViewById(R.id.search_word_view_more);
		userViewMore=this.findViewById(R.id.search_user_view_more);
		wordViewMore.setOnClickListener(this);
		userViewMore.setOnClickListener(this);
		
		searchHintList=new ArrayList<Map<String,String>>();
		
		// Each hint is a map whose "hintword" value fills the search_hint_item text view;
		// JsonGetSearchHint builds its maps with that key.
		searchHintAdapter=new SimpleAdapter(SearchActivity.this, searchHintList, R.layout.search_text_item,
			new String[] {"hintword"}, new int[] {R.id.search_hint_item});
		
		searchGridHint.setAdapter(searchHintAdapter);
		// A transparent selector keeps the grid from highlighting the tapped cell.
		searchGridHint.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		searchHintLayout=this.findViewById(R.id.search_hint_layout);
		searchResultLayout=this.findViewById(R.id.search_result_layout);
		
		searchKeyword=(EditText) this.findViewById(R.id.search_keyword_input);
		
		searchKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String keyWord=s.toString();
				// Set before the message posts, so the handler's later view choice sees the
				// current length.
				keyWordLen=keyWord.length();
				// Every non-empty edit sends a search message. If a request of that kind is still
				// in flight, the new one is dropped, and run when the older one's results come back.
				if(keyWord!=null&&!"".equals(keyWord)){
					Message msg=mHandler.obtainMessage();
					Bundle data=new Bundle();
					data.putString("key", keyWord);
					tempKeyWord=keyWord;
					msg.setData(data);
					msg.what=0;
					msg.arg1=0;
					mHandler.sendMessage(msg);
				}else if("".equals(keyWord)){
					searchHintLayout.setVisibility(View.VISIBLE);
					searchResultLayout.setVisibility(View.GONE);
					pullSearchWordList.setVisibility(View.GONE);
					pullSearchUserList.setVisibility(View.GONE);
				}
				
			}
		});
		
		searchGridHint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.search_hint_item);
				String strkey = tv.getText().toString();
				// setText fires afterTextChanged, so tapping a hint starts a search for it.
				searchKeyword.setText(strkey);
			}
		});
		
		pullSearchUserList=(PullToRefreshListView)this.findViewById(R.id.pull_search_user_list);
		searchUserList=(ListView) this.findViewById(R.id.search_user_list);
		List<PersonInfo> personList=new ArrayList<PersonInfo>();
		userAdapter=new SearchUserAdapter(SearchActivity.this, personList);
		searchUserList.setAdapter(userAdapter);
		// The summary list and the pull list share one adapter, so clearing or filling it updates
		// both.
		pullSearchUserList.setAdapter(userAdapter);
		// Only pulling past the bottom triggers a refresh, which here means loading more.
		pullSearchUserList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullSearchUserList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	@Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        		if(jsonSearchUser==null){
        			jsonSearchUser=new JsonSearchUser();
    			}
        		// Paging continues from the id of the last loaded item, asking with 5; an empty
        		// adapter sends nothing.
        		if(userAdapter.getCount()>0){
        			int id=(int)userAdapter.getItemId(userAdapter.getCount()-1);
        			jsonSearchUser.JsonGetJsonDatas(SearchActivity.this,tempKeyWord,id,5);
        		}
            }
        });
		
		pullSearchWordList=(PullToRefreshListView)this.findViewById(R.id.pull_search_word_list);
		searchWordList=(ListView) this.findViewById(R.id.search_word_list);
		List<WordInfoData> wordList=new ArrayList<WordInfoData>();
		wordAdapter=new SearchWordAdapter(SearchActivity.this, wordList);
		searchWordList.setAdapter(wordAdapter);
		pullSearchWordList.setAdapter(wordAdapter);
		pullSearchWordList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullSearchWordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	@Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        		if(jsonSearchWord==null){
        			jsonSearchWord=new JsonSearchWord();
    			}
        		if(wordAdapter.getCount()>0){
        			int id=(int)wordAdapter.getItemId(wordAdapter.getCount()-1);
        			jsonSearchWord.JsonGetJsonDatas(SearchActivity.this,tempKeyWord,id,5);
        		}
            }
        });
        
        // The screen opens on the hint view with every result list hidden.
        searchHintLayout.setVisibility(View.VISIBLE);
		searchResultLayout.setVisibility(View.GONE);
		pullSearchWordList.setVisibility(View.GONE);
		pullSearchUserList.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.search_cancel:
			this.finish();
		break;
		case R.id.search_user_view_more:
			// Switches to the full user list and loads more after the last summary item;
			// tempLayoutId 1 keeps handler case 3 from switching back to the summary.
			tempLayoutId=1;
			searchHintLayout.setVisibility(View.GONE);
			searchResultLayout.setVisibility(View.GONE);
			pullSearchWordList.setVisibility(View.GONE);
			pullSearchUserList.setVisibility(View.VISIBLE);
			if(!"".equals(tempKeyWord)){
				if(jsonSearchUser==null){
	    			jsonSearchUser=new JsonSearchUser();
				}
	    		if(userAdapter.getCount()>0){
	    			int id=(int)userAdapter.getItemId(userAdapter.getCount()-1);
	    			jsonSearchUser.JsonGetJsonDatas(SearchActivity.this,tempKeyWord,id,5);
	    		}
			}
		break;
		case R.id.search_word_view_more:
			// Same as the user case, for words; tempLayoutId 2 makes handler case 4 keep the word
			// pull list shown.
			tempLayoutId=2;
			searchHintLayout.setVisibility(View.GONE);
			searchResultLayout.setVisibility(View.GONE);
			pullSearchWordList.setVisibility(View.VISIBLE);
			pullSearchUserList.setVisibility(View.GONE);
			if(!"".equals(tempKeyWord)){
				if(jsonSearchWord==null){
					jsonSearchWord=new JsonSearchWord();
				}
				if(wordAdapter.getCount()>0){
					int id=(int)wordAdapter.getItemId(wordAdapter.getCount()-1);
					jsonSearchWord.JsonGetJsonDatas(SearchActivity.this,tempKeyWord,id,5);
				}
			}
		break;
		}
	}
	
	/**
	 * Loads the hint words and fills searchHintList, which backs the grid's SimpleAdapter.
	 */
	public class JsonGetSearchHint {
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonGetJsonDatas(final Activity activity) {
			// The library's static context is set lazily from the application context and shared
			// by all three request classes.
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			boolean isNetworkAvailable = (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) != NetWorkTypeUtils.NetworkStatus.OFF);
			if (!isNetworkAvailable) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
			} else {
				// A call made while a request is in flight is ignored rather than queued.
				if (isRefresh) {
					return;
				}
				isRefresh = true;
				mIfaceDataTask = new IfaceGetSearchHint();
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
				new IDataTask.AbsOnAnyTimeCallBack() {
					@SuppressWarnings({"unchecked", "deprecation"})
					@Override
					public void onPostExecuteCallBack(Object... objs) {
						if (!StringUtils.isEmptyArray(objs)) {
							if (objs[0] != null) {
								retryCount = 0;
								String strRet = (String) mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objs[0]);
								Debug.Log(TAG, strRet);
								
								// A response such as a#b#c yields three hint maps; the list is
								// cleared first so a repeat load replaces the hints.
								String[] strArr=strRet.split("#");
								searchHintList.clear();
								for(int i=0;i<strArr.length;i++){
									HashMap<String, String> hintMap=new HashMap<String, String>();  
									hintMap.put("hintword", strArr[i]);
									searchHintList.add(hintMap);
									if(searchHintAdapter!=null){
										searchHintAdapter.notifyDataSetChanged();
									}
								}
							}
						}
						// The guard is cleared on every response, including empty ones, so later
						// calls can run.
						isRefresh = false;
					}
					@Override
					public void onNetWorkException(Object... objs) {
						// Failures 1 and 2 retry; the third resets the counter and gives up, so
						// one call makes at most three attempts. The guard is cleared before the
						// recursive call, since it would otherwise return at once.
						retryCount++;
						if (retryCount >= 3) {
							retryCount = 0;
							isRefresh = false;
						} else {
							isRefresh = false;
							JsonGetJsonDatas(activity);
						}
					}
				});
			}
		}
	}
	/**
	 * Runs a word search for keyword, id and pageNum, fills wordAdapter and posts message 4.
	 */
	public class JsonSearchWord {
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		@SuppressWarnings("unused")
		public void JsonGetJsonDatas(final Activity activity,String keyword,int id,int pageNum) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			boolean isNetworkAvailable = (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) != NetWorkTypeUtils.NetworkStatus.OFF);
			if (!isNetworkAvailable) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				// Ends the pull refresh so the list does not stay in its refreshing state while
				// offline.
				pullSearchWordList.onRefreshComplete();
			} else {
				if (isRefresh) {
					return;
				}
				isRefresh = true;
				mIfaceDataTask = new IfaceSearchWord(keyword,id,pageNum);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
				new IDataTask.AbsOnAnyTimeCallBack() {
					
					@Override
					public void onPostExecuteCallBack(Object... objs) {
						if (!StringUtils.isEmptyArray(objs)) {
							if (objs[0] != null) {
								retryCount = 0;
								if (!keyword.equals(tempKeyWord)) {
									// The box changed meanwhile and that search was dropped: run it instead.
									isRefresh = false;
									JsonGetJsonDatas(activity,tempKeyWord,0,3);
									return;
								}
								@SuppressWarnings("unchecked")
								List<WordInfoData> listRet = (List<WordInfoData>) mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objs[0]);
								// The adapter also receives the keyword; message 4 then picks
								// which view shows the words.
								wordAdapter.setListData(listRet,keyword);
								mHandler.sendEmptyMessage(4);
							}
						}
						// Ends the pull refresh after both filled and empty responses.
						pullSearchWordList.onRefreshComplete();
						isRefresh = false;
					}
					@Override
					public void onNetWorkException(Object... objs) {
						retryCount++;
						// Same three-attempt rule as the hints, each retry reusing the original
						// keyword, id and pageNum; after the last failure the pull refresh is
						// ended.
						if (retryCount >= 3) {
							retryCount = 0;
							isRefresh = false;
							pullSearchWordList.onRefreshComplete();
						} else {
							isRefresh = false;
							JsonGetJsonDatas(activity,keyword,id,pageNum);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Same flow as JsonSearchWord for users: fills userAdapter, which receives no keyword, and
	 * posts message 3.
	 */
	public class JsonSearchUser {
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		@SuppressWarnings("unused")
		public void JsonGetJsonDatas(final Activity activity,String keyword,int id,int pageNum) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			boolean isNetworkAvailable = (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) != NetWorkTypeUtils.NetworkStatus.OFF);
			if (!isNetworkAvailable) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pullSearchUserList.onRefreshComplete();
			} else {
				if (isRefresh) {
					return;
				}
				isRefresh = true;
				mIfaceDataTask = new IfaceSearchUser(keyword,id,pageNum);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
				new IDataTask.AbsOnAnyTimeCallBack() {
					
					@Override
					public void onPostExecuteCallBack(Object... objs) {
						if (!StringUtils.isEmptyArray(objs)) {
							if (objs[0] != null) {
								retryCount = 0;
								if (!keyword.equals(tempKeyWord)) {
									// The box changed meanwhile and that search was dropped: run it instead.
									isRefresh = false;
									JsonGetJsonDatas(activity,tempKeyWord,0,3);
									return;
								}
								@SuppressWarnings("unchecked")
								List<PersonInfo> listRet = (List<PersonInfo>) mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objs[0]);
								userAdapter.setListData(listRet);
								mHandler.sendEmptyMessage(3);
							}
						}
						pullSearchUserList.onRefreshComplete();
						isRefresh = false;
					}
					@Override
					public void onNetWorkException(Object... objs) {
						retryCount++;
						if (retryCount >= 3) {
							retryCount = 0;
							isRefresh = false;
							pullSearchUserList.onRefreshComplete();
						} else {
							isRefresh = false;
							JsonGetJsonDatas(activity,keyword,id,pageNum);
						}
					}
				});
			}
		}
	}
}

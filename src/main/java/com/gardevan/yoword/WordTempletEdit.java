/*
 * Lets the user edit a word template row by row and returns the rows as one newline-separated
 * "data" result. The template arrives as the serializable "templet" extra, and each row of the
 * line list is an EditText whose length limit comes from the row adapter. A text watcher trims
 * input that overflows a row or the row count. The handler given to the row adapter moves focus
 * between rows. When the template's isHintShow is set, JsonGetHint fills a horizontal list of hint
 * words, and a tapped word is appended to the focused row.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevan.yoword.adapter.HintWordAdapter;
import com.gardevan.yoword.adapter.WordTempletAdapter;
import com.gardevan.yoword.data.WordTemplet;
import com.gardevan.yoword.net.IfaceGetHintWord;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.Utils;
import com.gardevan.yoword.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class WordTempletEdit extends Activity implements View.OnClickListener {
    private static final String TAG = "WordTempletEdit";
    
    private WordTemplet tempLt;
    private EditText templetContent;
    private ListView lineList;
    private WordTempletAdapter lineAdapter;
    
    private HorizontalListView hintHorilist;
    private View hintLayout;
    private HintWordAdapter hintWordAdapter;
    private JsonGetHint getHint;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i=getIntent();
        HandleIntent(i);
        // HandleIntent has already called finish when the extra is missing; returning here skips
        // findViews, which reads tempLt.
        if(tempLt==null) return;
        setContentView(R.layout.word_templet_edit);
        findViews();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        HandleIntent(intent);
    }

    private void HandleIntent(Intent intent) {
    	if(intent!=null) {
    		// Both onCreate and onNewIntent come here, and an intent without this extra finishes
    		// the activity.
    		tempLt=(WordTemplet)intent.getSerializableExtra("templet");	  
    		if(tempLt==null) {
    			finish();
    		}
    	} else {
    		finish();
    	}
    }
    
    private void returnResult() {
    	Intent result=new Intent();
    	StringBuilder strBuiler=new StringBuilder();
    	EditText templetEdit;
    	// Row i is read from the list's i-th child view. Line breaks inside a row are dropped, so
    	// the result holds one newline-terminated line per row: rows "ab" and "c" give "ab\nc\n".
    	for(int i=0; i<lineAdapter.getCount(); i++) {
    		templetEdit=(EditText)lineList.getChildAt(i).findViewById(R.id.word_templet_edit);
    		strBuiler.append(templetEdit.getText().toString().replace("\n", "")).append("\n");
    	}
    	result.putExtra("data", strBuiler.toString());
    	setResult(RESULT_OK,result);
    	finish();
    }
    
    private void findViews() {
    	hintLayout=findViewById(R.id.word_create_hint_layout);
    	templetContent=(EditText)findViewById(R.id.word_templet_content);
    	
    	findViewById(R.id.templet_sel_ok).setOnClickListener(this);
    	findViewById(R.id.templet_exit).setOnClickListener(this);
    	
    	templetContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int lincount=templetContent.getLineCount();
				String[] inputArr=s.toString().split("\n");
				int tempNum,lineEnd=0;
				for(int i=0; i<inputArr.length; i++) {
					tempNum=(Integer)lineAdapter.getItem(i);
					lineEnd+=inputArr[i].length();
					if(inputArr[i].length()>tempNum) {
						Toast.makeText(WordTempletEdit.this, "超出本行的输入范围", Toast.LENGTH_SHORT).show();
						// The last character of this line is removed; the call that the removal
						// fires has checked the rest.
						s.delete(lineEnd-1, lineEnd);
						return;
					} 
					lineEnd++;
				}
				// When the field shows more lines than the template has rows, the last character
				// of the text is removed.
				if(lincount>lineAdapter.getCount()) {
					Toast.makeText(WordTempletEdit.this, "已到达最后一行", Toast.LENGTH_SHORT).show();
					s.delete(s.length()-1, s.length());
				} else {
					Debug.Log("johnny", "linenum="+lincount);
					// A text ending in a newline means a row was just finished, and the character
					// before that newline is the hint key, so "abc\n" asks for hints for "c".
					if(s.length()>1&&s.charAt(s.length()-1)=='\n') {
						String hintKey=String.valueOf(s.charAt(s.length()-2));
						if(tempLt.isHintShow) {
							if(getHint==null)
					    		getHint=new JsonGetHint();
					    	getHint.JsonRequestData(WordTempletEdit.this, hintKey);
						}
					}
				}
			}
		});
    	// The hint adapter starts with an empty list that JsonGetHint later fills.
    	if(tempLt.isHintShow) {
    		hintLayout.setVisibility(View.VISIBLE);
    		hintHorilist=(HorizontalListView)findViewById(R.id.word_hint_horilist);
        	List<String> hintList=new ArrayList<String>();
        	hintWordAdapter=new HintWordAdapter(this, hintList);
        	hintHorilist.setAdapter(hintWordAdapter);
        	hintHorilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				String keyWord=(String)hintWordAdapter.getItem(position);
    				// The word goes into the row that currently holds focus, if any does.
    				if(lineList.getFocusedChild()==null) return;
    				EditText templetEdit=(EditText)lineList.getFocusedChild().findViewById(R.id.word_templet_edit);
					templetEdit.getText().append(keyWord);
    			}
    		});
    	} else {
    		hintLayout.setVisibility(View.GONE);
    	}
    	
    	// The row adapter receives tempLt.Wordnum and mHandler. The watcher above reads
    	// lineAdapter, which is only assigned here, after the listener was added.
    	lineList=(ListView)findViewById(R.id.word_line_list);
    	lineAdapter=new WordTempletAdapter(this, tempLt.Wordnum, mHandler);
    	lineList.setAdapter(lineAdapter);
    	Utils.getInstance().setListViewHeight(lineList);
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.templet_exit:
			finish();
			break;
		case R.id.templet_sel_ok:
			returnResult();
			break;
		}
	}

    /**
     * Messages carry a row index in arg1. A what of 1 moves focus to the next row and, when obj is
     * set and hints are shown, requests hints for obj as text. A what of 2 moves focus to the
     * previous row. At either end a toast is shown instead.
     */
    private Handler mHandler=new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		EditText templetEdit;
    		switch(msg.what) {
    		case 1:
    			Debug.Log(TAG, "switch line=="+msg.obj);
    			int lineNum=msg.arg1;
    			if(lineNum<lineAdapter.getCount()-1) {
    				templetEdit=(EditText)lineList.getChildAt(lineNum+1).findViewById(R.id.word_templet_edit);
    				templetEdit.setFocusable(true);
    				templetEdit.requestFocus();
    			} else {
    				Toast.makeText(WordTempletEdit.this, "已经到达最后一行", Toast.LENGTH_SHORT).show();
    			}
    			if(msg.obj!=null&&tempLt.isHintShow) {
			    	if(getHint==null)
			    		getHint=new JsonGetHint();
			    	getHint.JsonRequestData(WordTempletEdit.this, String.valueOf(msg.obj));
    			}
    			break;
    		case 2:
    			lineNum=msg.arg1;
    			if(lineNum>0) {
    				templetEdit=(EditText)lineList.getChildAt(lineNum-1).findViewById(R.id.word_templet_edit);
    				templetEdit.setFocusable(true);
    				templetEdit.requestFocus();
    			} else {
    				Toast.makeText(WordTempletEdit.this, "已经到达第一行", Toast.LENGTH_SHORT).show();
    			}
    			break;
    		}
    	}
    };
    
    /**
     * Requests hint words for one key and puts the result into the hint list. isRefresh lets only
     * one request run at a time, so a key that arrives while a request is pending is dropped.
     */
    private class JsonGetHint {    	
    	private BaseIfaceDataTask mIfaceDataTask;
    	
    	private final String TAG = this.getClass().getSimpleName();
    	private int retryCount = 0;
    	private boolean isRefresh = false;

    	public void JsonRequestData(final Activity activity, final String keyWord) {
    		// The library's shared context is set to the application context only if nothing has
    		// set it yet; the network check and toasts use it.
    		if(QYVedioLib.s_globalContext==null){
    			QYVedioLib.s_globalContext=activity.getApplicationContext();
    		}
    		if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext)==NetWorkTypeUtils.NetworkStatus.OFF) {
	    		Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
	    	} else if(!isRefresh) {
	    		isRefresh = true;
    	    	mIfaceDataTask = new IfaceGetHintWord(keyWord);
    	    	mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack(){
    	    				    			
					@Override
					public void onPostExecuteCallBack(Object... objects) {
					    if (StringUtils.isEmptyArray(objects) || objects[0] == null)
					    	{}    					
					    else {
					    	retryCount=0;
					    	List<String> retList = (List<String>) mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
					        if(retList!=null&& !"".equals(retList)) {
				        		hintWordAdapter.setListData(retList);
				        	}	 	
					    }
					    // This is cleared whether or not a result arrived, so the next key can be
					    // requested.
					    isRefresh=false;
					}
					
					@Override
					public void onNetWorkException(Object... objects) {
					    // The first and second failures resend the same key, and the third resets
					    // the count and gives up, so one key gets at most three attempts.
					    // isRefresh is cleared before the resend so that it passes the guard.
					    retryCount++;
					    if (retryCount >= 3) {
					        retryCount=0;
					        isRefresh = false;				        
					    } else {
					    	isRefresh = false;
					        JsonRequestData(activity, keyWord);
					        }
					}
				});    
    		}
    	}
    }
    
}

/*
 * Loads word templates from the server into a list and lets the user pick one to edit. onCreate
 * installs an empty TempletAdapter and starts JsonGetWordTemplet, whose callback fills the adapter
 * when data arrives. A tapped template gets the "ishint" flag and opens in WordTempletEdit. An OK
 * result's "data" string is handed back to this activity's caller under "word". The inner fetcher
 * uses isRefresh to block overlapping requests and retries failed ones up to three attempts in
 * total.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.adapter.TempletAdapter;
import com.gardevan.yoword.data.WordTemplet;
import com.gardevan.yoword.net.IfaceGetTemplet;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 模板选择类
 */
public class TempletActivity extends Activity implements View.OnClickListener {

    private ListView templetList;
    private TextView templetTitle;
    private TempletAdapter tempAdapter;
    JsonGetWordTemplet getWordTemplet;

    /** 是否显示提示框 */
    private boolean isShowHint = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.templet_layout);

        Intent intent = getIntent();
        // Defaults to true when the caller sends no "ishint" extra.
        isShowHint = intent.getBooleanExtra("ishint", true);

        this.findViewById(R.id.templet_exit).setOnClickListener(this);
        templetList = (ListView) this.findViewById(R.id.templet_list);
        // The list starts empty and is filled only by the fetch callback.
        List<WordTemplet> wordTpList = new ArrayList<WordTemplet>();
        tempAdapter = new TempletAdapter(this, wordTpList);
        templetList.setAdapter(tempAdapter);

        templetTitle = (TextView) findViewById(R.id.templet_title);
        templetTitle.setText("模板选择");

        templetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WordTemplet tempLt = (WordTemplet) tempAdapter.getItem(position);

                Intent tempLtIt = new Intent();
                tempLtIt.setClass(TempletActivity.this, WordTempletEdit.class);
                // Sets the flag on the adapter's own template object before it is put into the
                // intent.
                tempLt.isHintShow = isShowHint;
                tempLtIt.putExtra("templet", tempLt);
                startActivityForResult(tempLtIt, 100);

            }

        });

        if (getWordTemplet == null) {
            getWordTemplet = new JsonGetWordTemplet();
        }
        getWordTemplet.JsonRequestData(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on any RESULT_OK whatever the request code; the edited text is forwarded by
        // returnResult.
        if (resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("data");
            returnResult(content);
        }
    }

    /**
     * Only a first back press (repeat count 0) closes the screen. Every key returns false, and the
     * superclass is never called.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    public class JsonGetWordTemplet {
        private final String TAG = this.getClass().getSimpleName();
        private BaseIfaceDataTask mIfaceDataTask;
        // 重试次数
        private int retryCount = 0;
        // 是否已经正在刷新
        private boolean isRefresh = false;

        public void JsonRequestData(final Activity activity) {
            // Later network checks, toasts and requests all use this shared library context, so it
            // is set from the application context if still unset.
            if (QYVedioLib.s_globalContext == null) {
                QYVedioLib.s_globalContext = activity.getApplicationContext();
            }
            // When offline, shows a toast and returns without touching isRefresh or retryCount.
            if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
                Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
                return;
            } else if (isRefresh == false) {
                isRefresh = true;
                mIfaceDataTask = new IfaceGetTemplet();
                mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        // An empty or null response still clears isRefresh and leaves the adapter
                        // unchanged.
                        if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
                            retryCount = 0;
                            // paras turns the raw response into templates. An empty or null list
                            // keeps the entries already shown, and a non-empty one replaces them.
                            List<WordTemplet> tempList = (List<WordTemplet>) mIfaceDataTask.paras(
                                            QYVedioLib.s_globalContext,
                                            objects[0]);
                            if (tempList != null && tempList.size() > 0) {
                                tempAdapter.setListData(tempList);
                            }

                        }
                        isRefresh = false;
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        // After the first and second failures a new request is made; the third
                        // failure resets the counter and stops, so one call makes at most three
                        // attempts.
                        retryCount++;
                        if (retryCount >= 3) {
                            retryCount = 0;
                            isRefresh = false;
                        } else {
                            // isRefresh has to be cleared before the recursive call, or its guard
                            // would block the retry.
                            isRefresh = false;
                            JsonRequestData(activity);
                        }
                    }
                });

            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.templet_exit:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the edited template text to the caller under "word" and closes this screen.
     */
    private void returnResult(String content) {
        Intent result = new Intent();
        result.putExtra("word", content);
        setResult(RESULT_OK, result);
        finish();
    }

}

/*
 * Requests the lyric type list through an IfaceGetWordType task, taking no input but the activity.
 * After a non-empty response the reply is passed through the task's paras, and any effect of that
 * parse lies in paras itself. isRefresh keeps one request pending per instance, and a network
 * error re-runs the request at most twice more before giving up silently.
 */
package com.gardevan.yoword.net;

import android.app.Activity;
import android.widget.Toast;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class JsonGetWordType {

    private final String TAG = getClass().getSimpleName() ;
    private BaseIfaceDataTask mIfaceDataTask;

    private int retryCount = 0;
    private boolean isRefresh = false;

    public JsonGetWordType() {
    }

    public void JsonRequestData(final Activity activity) {
        if(QYVedioLib.s_globalContext == null) {
            // Only the application context is stored globally, not the activity passed in.
            QYVedioLib.s_globalContext = activity.getApplicationContext();
        }
        //network verify
        if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
            Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        if(isRefresh) {
            return;
        }
        isRefresh = true;
        mIfaceDataTask = new IfaceGetWordType();
        mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... params) {
                if(!StringUtils.isEmptyArray(params) && params[0]!=null){
                    retryCount = 0;
                    // the parsed result is not used here
                    String str = (String) mIfaceDataTask.paras(QYVedioLib.s_globalContext, params[0]);
                }
                // Cleared even when the response is empty, so such a reply does not block later
                // calls.
                isRefresh = false;
            }

            @Override
            public void onNetWorkException(Object... params) {
                retryCount++;

                if(retryCount >= 3) {
                    retryCount = 0;
                    isRefresh = false;
                }else {
                    // Must be cleared before the recursive call, whose guard would otherwise
                    // return immediately.
                    isRefresh = false;
                    JsonRequestData(activity);
                }

            }
        });
    }



}

/*
 * Removes a followed person by running an IfaceDelInterest task for personInfo. On a "sucess"
 * reply it sets the TextView back to the follow label and sets personInfo.relation to 0, so the
 * caller's model matches the view. isRefresh allows one request at a time per instance, and a
 * network error retries the call up to two more times.
 */
package com.gardevan.yoword.net;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.data.PersonInfo;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class JsonDelInterestPerson {

    private final String TAG = getClass().getSimpleName() ;
    private BaseIfaceDataTask mIfaceDataTask;

    private int retryCount = 0;
    private boolean isRefresh = false;

    public JsonDelInterestPerson() {
    }

    public void JsonRequestData(final Activity activity, final TextView tv, final PersonInfo personInfo) {
        if(QYVedioLib.s_globalContext == null) {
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
        mIfaceDataTask = new IfaceDelInterest(personInfo);
        mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... params) {
                // retryCount resets on any non-empty response, even a failed one, so the limit of
                // three counts consecutive network errors only.
                if(!StringUtils.isEmptyArray(params) && params[0]!=null){
                    retryCount = 0;
                    String str = (String) mIfaceDataTask.paras(QYVedioLib.s_globalContext, params[0]);
                    // Only the literal "sucess" counts. Any other reply leaves both the label and
                    // relation unchanged.
                    if(str != null && "sucess".equals(str)) {
                        tv.setText("关注TA");
                        personInfo.relation = 0;
                    }
                }
                // The guard is released after every response, including an empty one, so a later
                // call can always send a new request.
                isRefresh = false;
            }

            @Override
            public void onNetWorkException(Object... params) {

                retryCount++;

                // Three failures in a row end the attempt silently. Each retry passes the same
                // view and person again.
                if(retryCount >= 3) {
                    retryCount = 0;
                    isRefresh = false;
                }else {
                    isRefresh = false;
                    JsonRequestData(activity, tv, personInfo);
                }

            }
        });
    }



}

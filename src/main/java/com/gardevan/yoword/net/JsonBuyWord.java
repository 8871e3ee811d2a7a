/*
 * Starts the purchase of a lyric after checking the network and that the user has passed review.
 * It runs an IfaceBuyWord task, and a non-null parsed reply is treated as an order number. For an
 * ordinary purchase (isReward not 1), the number is stored in wordInfo.odNum and PayWordActivity
 * is opened with the lyric. For a reward (isReward 1) on a lyric that came from an offer,
 * JsonChangeOrder updates the order instead. isRefresh and retryCount give the same single-request
 * guard and three-attempt retry as the other Json classes.
 */
package com.gardevan.yoword.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.gardevan.yoword.PayWordActivity;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.SharePrefer;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class JsonBuyWord {

    private final String TAG = getClass().getSimpleName() ;
    private BaseIfaceDataTask mIfaceDataTask;
    /**
     * Created on the first reward purchase and reused afterwards, so its own isRefresh guard spans
     * repeated rewards on this instance.
     */
    private JsonChangeOrder changeOrder;

    private int retryCount = 0;
    private boolean isRefresh = false;

    public JsonBuyWord() {
    }

    public void JsonRequestData(final Activity activity, final WordInfoData wordInfo, final int isReward) {
        if(QYVedioLib.s_globalContext == null) {
            QYVedioLib.s_globalContext = activity.getApplicationContext();
        }
        //network verify
        if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
            Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        // Purchases stop here with a message unless the review flag from SharePrefer is set. This
        // runs before isRefresh is touched, so a refusal leaves no request pending.
        boolean isCk = SharePrefer.getInstance(QYVedioLib.s_globalContext).getIsCheck();
        if(!isCk) {
            Toast.makeText(QYVedioLib.s_globalContext, "您尚未通过审核，不能购买歌词", Toast.LENGTH_SHORT).show();
            return;
        }

        if(isRefresh) {
            return;
        }
        isRefresh = true;
        mIfaceDataTask = new IfaceBuyWord(wordInfo, isReward);
        mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... params) {
                if(!StringUtils.isEmptyArray(params) && params[0]!=null){
                    // The cast expects IfaceBuyWord.paras to return a String or null. A null
                    // result skips both branches.
                    Object ret = mIfaceDataTask.paras(QYVedioLib.s_globalContext, params[0]);
                    String str = (String)ret;
                    if(str != null) {
                        if(isReward == 1)
                        {
                            if(changeOrder == null) {
                                changeOrder = new JsonChangeOrder();
                            }
                            if(wordInfo.isFromOffer) {
                                // The arguments are the order number, state 2, type 0, isReward 1
                                // and the offer id. With isReward 1, JsonChangeOrder shows a
                                // success toast. A reward on a lyric not from an offer does
                                // nothing further.
                                changeOrder.JsonRequestData(activity, str, 2, 0, 1, wordInfo.offerId);
                            }

                        }
                        else {
                            Intent i = new Intent();
                            // The order number reaches PayWordActivity inside wordInfo, which is
                            // passed as the "wordinfo" extra.
                            wordInfo.odNum = str;
                            i.putExtra("wordinfo", wordInfo);
                            i.setClass(activity, PayWordActivity.class);
                            activity.startActivity(i);
                        }
                    }
                    isRefresh = false;
                }
            }

            @Override
            public void onNetWorkException(Object... params) {
                retryCount++;

                // Each retry goes through JsonRequestData again, so the network and review checks
                // repeat on every attempt.
                if(retryCount >= 3) {
                    retryCount = 0;
                    isRefresh = false;
                }else {
                    isRefresh = false;
                    JsonRequestData(activity, wordInfo, isReward);
                }

            }
        });
    }



}

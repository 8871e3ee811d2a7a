/*
 * Shows a pull-to-refresh list of replies as one screen of the AbstractUI framework, reached
 * through a shared, lazily created instance. findViews inflates the layout, binds an empty
 * MsgReplyAdapter and asks for a first page starting from the reply id saved in SharePrefer. A
 * pull from the top or the bottom sends the first or last item id and a 0/1 direction flag to the
 * inner JsonGetReplyList. That fetcher checks the network, keeps one IfaceGetReply task running at
 * a time and re-sends after network failures until the third. It then merges results into the
 * adapter and saves the top item's id back to SharePrefer.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.MsgReplyAdapter;
import com.gardevan.yoword.data.ReplyData;
import com.gardevan.yoword.net.IfaceGetReply;
import com.gardevan.yoword.utils.SharePrefer;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 
 * 回复列表
 * 
 */
public class ReplyListLayout extends AbstractUI {

    private static final String TAG = "ReplyListLayout";

    public static ReplyListLayout _instance = null;

    public ReplyListLayout(Activity activity) {
        super(activity);
    }

    /**
     * Creates the screen only on the first call; later calls ignore the activity argument, so the
     * instance keeps the activity it was first built with.
     */
    public static AbstractUI getInstance(Activity mActivity) {
        if (null == _instance) {
            _instance = new ReplyListLayout(mActivity);
        }
        return _instance;
    }

    public PullToRefreshListView replyListview;
    public MsgReplyAdapter msgReplyAdpt;

    @Override
    protected void findViews() {
        this.currentLayoutId = MSG_REPLY_LIST;
        setRetLayout(MsgLayout.getInstance(mActivity));
        includeView = View.inflate(mActivity, R.layout.msg_reply_list_layout,
                null);
        replyListview = (PullToRefreshListView) includeView
                .findViewById(R.id.msg_reply_listview);
        // The adapter starts empty; the first successful response fills it through setListData
        // because isFirst is still true at that point.
        List<ReplyData> wordList = new ArrayList<ReplyData>();
        // 创建适配器
        msgReplyAdpt = new MsgReplyAdapter(mActivity, wordList);
        replyListview.setAdapter(msgReplyAdpt);
        // BOTH allows pulling at either end, and onRefresh tells the two apart through
        // getCurrentMode.
        replyListview.setMode(PullToRefreshBase.Mode.BOTH);
        replyListview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // With an empty adapter, both id and direction stay 0, so a pull at either
                        // end asks the same as a first load; for example, an empty list pulled
                        // from the bottom sends (0, 0), not (0, 1).
                        int replyId = 0;

                        // 下拉取列表中第一条回复id，上拉取列表中最后一条回复id
                        int isNew = 0;// 0为下拉，1为上拉
                        if (replyListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            if (msgReplyAdpt.getCount() > 0) {
                                // The adapter's item id is taken as the reply id and narrowed from
                                // long to int.
                                replyId = (int) msgReplyAdpt.getItemId(0);
                                isNew = 0;
                            }

                        } else if (replyListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            if (msgReplyAdpt.getCount() > 0) {
                                replyId = (int) msgReplyAdpt.getItemId(msgReplyAdpt
                                        .getCount() - 1);
                                isNew = 1;
                            }
                        }
                        // Created on demand so that the pull path and SetListData share one
                        // fetcher and therefore one isRefresh guard.
                        if (null == getReplyList) {
                            getReplyList = new JsonGetReplyList();
                        }
                        getReplyList.JsonRequestData(mActivity, replyId, isNew);
                    }
                });
        SetListData();
    }
    
    /**
     * 获取接口数据
     * */
    public JsonGetReplyList getReplyList;
    /**
     * True until the first successful response, which replaces the adapter contents; later
     * responses are prepended or appended according to the direction.
     */
    private boolean isFirst = true;

    /**
     * Initial load: requests direction 0 from the reply id saved after the last successful load,
     * which is the top item's id at that time.
     */
    private void SetListData() {
        if (null == getReplyList) {
            getReplyList = new JsonGetReplyList();
        }
        int replyId = SharePrefer.getInstance(mActivity).getReplyId();
        getReplyList.JsonRequestData(mActivity, replyId, 0);
    }
    
    /** 获取LIST数据 */
    public class JsonGetReplyList {
        private final String TAG = getClass().getSimpleName();

        /**
         * Counts consecutive network failures in the current request chain; it is reset on success
         * and after the third failure.
         */
        private int retryCount = 0;

        private BaseIfaceDataTask mIfaceDataTask;

        /**
         * While true, further JsonRequestData calls do nothing, so a pull made during a pending
         * request is only closed when the pending request finishes.
         */
        private boolean isRefresh = false;

        public void JsonRequestData(final Activity activity,
                final int replyId, final int isNew) {
            // Fills the library's global context from the activity if it is still unset, because
            // the network check, the toast and the task all use it.
            if (null == QYVedioLib.s_globalContext) {
                QYVedioLib.s_globalContext = activity.getApplicationContext();
            }
            // 检测网络
            NetWorkTypeUtils.NetworkStatus networkStatus = NetWorkTypeUtils
                    .getNetworkStatus(QYVedioLib.s_globalContext);
            // 当前无网络需要在UI上显示提示
            if (networkStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
                Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
                        Toast.LENGTH_SHORT).show();
                // No request is made, so the pull animation has to be ended here.
                replyListview.onRefreshComplete();
            } else {
                if (!isRefresh) {
                    isRefresh = true;
                    mIfaceDataTask = new IfaceGetReply(replyId, isNew);
                    mIfaceDataTask.todo(QYVedioLib.s_globalContext,
                            TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void onPostExecuteCallBack(
                                        Object... objects) {
                                    // Only a non-empty result with a non-null first element is
                                    // parsed; in every case the guard and the spinner are released
                                    // below.
                                    if (!StringUtils.isEmptyArray(objects)) {
                                        if (null != objects[0]) {
                                            retryCount = 0;
                                            List<ReplyData> tempList = (List<ReplyData>) mIfaceDataTask
                                                    .paras(QYVedioLib.s_globalContext,
                                                            objects[0]);
                                            if (isFirst) {
                                                isFirst = false;
                                                msgReplyAdpt
                                                        .setListData(tempList);
                                            } else {
                                                if (isNew == 0) {
                                                    msgReplyAdpt
                                                            .addTopData(tempList);
                                                } else if (isNew == 1) {
                                                    msgReplyAdpt
                                                            .addTailData(tempList);
                                                }
                                            }
                                            // Saves the top item's id so that the next initial
                                            // load starts from it; with an empty adapter nothing
                                            // is saved.
                                            if(msgReplyAdpt.getCount() >0){
                                                int tempId = (int) msgReplyAdpt.getItemId(0);
                                                SharePrefer.getInstance(activity).setReplyId(tempId);
                                            }
                                        }
                                    }
                                    // Cleared before the spinner closes so that the next pull can
                                    // start a request.
                                    isRefresh = false;
                                    replyListview.onRefreshComplete();
                                }

                                @Override
                                public void onNetWorkException(
                                        Object... objects) {
                                    // For example, failures one and two each clear isRefresh and
                                    // re-send the same arguments; the third failure resets the
                                    // counter to 0 and closes the spinner without retrying.
                                    retryCount++;
                                    if (retryCount >= 3) {
                                        retryCount = 0;
                                        isRefresh = false;
                                        replyListview.onRefreshComplete();
                                    } else {
                                        // This must be cleared first, or the recursive call would
                                        // be skipped by its own guard.
                                        isRefresh = false;
                                        JsonRequestData(activity, replyId, isNew);
                                    }
                                }

                            });
                }
            }
        }
    }
    
    
    @Override
    protected void setClickListener() {
        super.setClickListener();
        includeView.findViewById(R.id.msg_reply_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.msg_reply_back:
            // Rebuilds MsgLayout before this screen releases itself.
            MsgLayout.getInstance(mActivity).onCreate();
            releaseUI();
            break;
        }
    }

    @Override
    protected void setSelView() {
        // This screen shows none of the shared top bar, search or bottom bar.
        isTopBarVisible = false;
        isSearchVisible = false;
        isBtmBarVisible = false;
    }
}

/*
 * Shows one reward offer, held in the static mOfferData, together with a pull-to-refresh list of
 * the people who joined it. getInstance records the offer for the shared instance; findViews then
 * fills the header from it, binds an empty OfferJoinAdapter and requests the first page through
 * the inner JsonGetRewardPerson. A pull at either end sends the offer id, the first or last item
 * id and a 0/1 direction. The fetcher checks the network, keeps one IfaceGetRewardPerson task
 * running at a time and re-sends after network failures until the third. It merges only non-empty
 * results and then resizes the ListView. Tapping the photo opens PersonDetailActivity for the
 * offer's phone number.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gardevan.yoword.PersonDetailActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.OfferJoinAdapter;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.IfaceGetRewardPerson;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 
 * 悬赏主信息界面
 * 
 */
public class RewardDetailLayout extends AbstractUI {

    public static RewardDetailLayout _instance = null;

    /**
     * Static, and overwritten on every getInstance call even when the instance already exists, so
     * findViews shows whichever offer was passed most recently.
     */
    public static OfferData mOfferData;

    public ImageView photo;
    public TextView visible;
    public TextView name;
    public TextView time;
    public TextView type;
    public TextView money;
    public TextView content;
    public PullToRefreshScrollView pullrefresh;
    public OfferJoinAdapter joinAdapter;
    public ListView joinList;

    /**
     * Creates the screen only once, but replaces mOfferData on each call; the activity argument is
     * used only when the instance is first made.
     */
    public static AbstractUI getInstance(Activity mActivity, OfferData offerDt) {
        if (null == _instance) {
            _instance = new RewardDetailLayout(mActivity);
        }
        mOfferData = offerDt;
        return _instance;
    }

    public RewardDetailLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected void findViews() {
        this.currentLayoutId = REWARD_DETAIL;
        setRetLayout(OfferLayout.getInstance(mActivity));
        includeView = View.inflate(mActivity, R.layout.reward_detail_layout,
                null);
        photo = (ImageView) includeView.findViewById(R.id.reward_detail_photo);
        name = (TextView) includeView.findViewById(R.id.reward_detail_name);
        time = (TextView) includeView.findViewById(R.id.reward_detail_time);
        type = (TextView) includeView.findViewById(R.id.reward_detail_type);
        money = (TextView) includeView.findViewById(R.id.reward_detail_money);
        visible = (TextView) includeView.findViewById(R.id.reward_detail_right);
        content = (TextView) includeView
                .findViewById(R.id.reward_detail_descrip);
        // The photo is loaded only for a non-null, non-empty path; the full image address is put
        // in the view's tag before ImageTools.loadImage is given the view.
        if (null != mOfferData.photoUrl && !"".equals(mOfferData.photoUrl)) {
            photo.setTag("http://203.0.113.10/ftpfile/" + mOfferData.photoUrl);
            ImageTools.loadImage(mActivity, photo, true, false, false);
        }
        name.setText(mOfferData.name);
        String offerTime = Utils.getInstance().getDotTime(
                Long.valueOf(mOfferData.startTime));
        time.setText(offerTime);
        type.setText(mOfferData.type);
        money.setText("￥" + mOfferData.money);
        // visible 取值 0~3，对应 visible_person 数组中的文字
        String[] visibleArr = mActivity.getResources().getStringArray(
                R.array.visible_person);
        // Values outside 0 to 3 leave the view's layout text in place rather than being used as an
        // array index.
        if (mOfferData.visible >= 0 && mOfferData.visible <= 3) {
            visible.setText(visibleArr[mOfferData.visible]);
        }
        content.setText(mOfferData.detail);

        List<WordInfoData> wordList = new ArrayList<WordInfoData>();
        // The adapter is given the offer's id and money along with the list, and starts empty
        // until the first response arrives.
        joinAdapter = new OfferJoinAdapter(mActivity, wordList,
                mOfferData.id, mOfferData.money);
        joinList = (ListView) includeView.findViewById(R.id.reward_detail_list);
        joinList.setAdapter(joinAdapter);

        pullrefresh = (PullToRefreshScrollView) includeView
                .findViewById(R.id.reward_detail_pullrefresh);
        // BOTH allows pulling at either end, and onRefresh tells the two apart through
        // getCurrentMode.
        pullrefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullrefresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // This holds an item id from the list, not the offer id; the offer id is
                        // passed separately as the first request argument.
                        int offerId = 0;

                        // 下拉取列表中第一条id，上拉取列表中最后一条id
                        int isNew = 0;// 0为下拉，1为上拉
                        // With an empty adapter, both values stay 0, so a pull at either end is
                        // handled by the callback as a full reload.
                        if (pullrefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            if (joinAdapter.getCount() > 0) {
                                offerId = (int) joinAdapter.getItemId(0);
                                isNew = 0;
                            }

                        } else if (pullrefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            if (joinAdapter.getCount() > 0) {
                                offerId = (int) joinAdapter
                                        .getItemId(joinAdapter.getCount() - 1);
                                isNew = 1;
                            }
                        }
                        // Shared with the initial load below, so pulls and that load are
                        // serialised by one isRefresh guard.
                        if (null == getRewardPerson) {
                            getRewardPerson = new JsonGetRewardPerson();
                        }
                        getRewardPerson.JsonRequestData(mActivity,
                                mOfferData.id, offerId, isNew);
                    }
                });

        if (null == getRewardPerson) {
            getRewardPerson = new JsonGetRewardPerson();
        }
        // Initial load: an anchor item id of 0 makes the callback replace the list rather than
        // merge into it.
        getRewardPerson.JsonRequestData(mActivity, mOfferData.id, 0, 0);

    }

    /**
     * 获取接口数据
     * */
    public JsonGetRewardPerson getRewardPerson;

    /** 获取LIST数据 */
    public class JsonGetRewardPerson {
        private final String TAG = getClass().getSimpleName();

        /**
         * Counts consecutive network failures in the current request chain; it is reset on success
         * and after the third failure.
         */
        private int retryCount = 0;

        private BaseIfaceDataTask mIfaceDataTask;

        /**
         * While true, further calls do nothing, so a pull made during a pending request is only
         * closed when the pending request finishes.
         */
        private boolean isRefresh = false;

        /**
         * offerReplyId receives the offer's id and offerId the anchor item id taken from the list;
         * the naming is the reverse of what the caller passes.
         */
        public void JsonRequestData(final Activity activity,
                final int offerReplyId, final int offerId, final int isNew) {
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
                // No request is made, so the pull animation has to be ended here.
                pullrefresh.onRefreshComplete();
                Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (!isRefresh) {
                    isRefresh = true;
                    mIfaceDataTask = new IfaceGetRewardPerson(
                            offerReplyId, offerId, isNew);
                    mIfaceDataTask.todo(QYVedioLib.s_globalContext,
                            TAG, new IDataTask.AbsOnAnyTimeCallBack() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void onPostExecuteCallBack(
                                        Object... objects) {
                                    if (!StringUtils.isEmptyArray(objects)) {
                                        if (null != objects[0]) {
                                            retryCount = 0;
                                            List<WordInfoData> ret = (List<WordInfoData>) mIfaceDataTask
                                                    .paras(QYVedioLib.s_globalContext,
                                                            objects[0]);
                                            // A null or empty result changes nothing, so a pull
                                            // past the end only closes the spinner. An anchor of 0
                                            // takes precedence over direction, so a first load
                                            // with id 0 replaces the list.
                                            if(null != ret && ret.size() >0){
                                                if (offerId == 0) {
                                                    joinAdapter.setListData(ret);
                                                } else if(isNew == 0){
                                                    joinAdapter.addTopData(ret);
                                                } else if(isNew ==1){
                                                    joinAdapter.addTailData(ret);
                                                } 
                                                // Recomputed after every merge so that the list's
                                                // height follows the new row count.
                                                Utils.getInstance().setListViewHeight(joinList);
                                            } 
                                        }
                                    }
                                    // Runs whether or not data arrived, closing the spinner and
                                    // freeing the guard for the next pull.
                                    pullrefresh.onRefreshComplete();
                                    isRefresh = false;
                                }

                                @Override
                                public void onNetWorkException(
                                        Object... objects) {
                                    // For example, failures one and two each clear isRefresh and
                                    // re-send the same three values; the third failure resets the
                                    // counter to 0 and closes the spinner.
                                    retryCount++;
                                    if (retryCount >= 3) {
                                        retryCount = 0;
                                        pullrefresh.onRefreshComplete();
                                        isRefresh = false;
                                    } else {
                                        // This must be cleared first, or the recursive call would
                                        // be skipped by its own guard.
                                        isRefresh = false;
                                        JsonRequestData(activity,
                                                offerReplyId, offerId, isNew);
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
        includeView.findViewById(R.id.reward_detail_back).setOnClickListener(
                this);
        // The photo is clickable even when no image was loaded for it.
        photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.reward_detail_back:
            // Releases this screen, then rebuilds OfferLayout to return to it.
            releaseUI();
            OfferLayout.getInstance(mActivity).onCreate();
            break;
        case R.id.reward_detail_photo:
            Intent i = new Intent();
            i.setClass(mActivity, PersonDetailActivity.class);
            // PersonDetailActivity receives the offer's phone number under the key "number".
            i.putExtra("number", mOfferData.phoneNum);
            mActivity.startActivity(i);
            break;
        }
    }

    @Override
    protected void setSelView() {
        isTopBarVisible = false;
        isSearchVisible = false;
        isBtmBarVisible = false;
    }
}

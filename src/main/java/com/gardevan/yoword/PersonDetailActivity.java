/*
 * Shows another user's profile for the "number" extra, and closes at once when that extra is
 * missing or empty. handleIntent rebuilds the layout and fires a JsonGetPersonDetail request. Its
 * reply fills personInfo, draws the profile and labels the follow button from the relation. The
 * follow, unfollow and chat taps do nothing until that reply arrives, since they read personInfo.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.IfaceGetPersonDetail;
import com.gardevan.yoword.net.JsonDelInterestPerson;
import com.gardevan.yoword.net.JsonInterestPerson;
import com.gardevan.yoword.ui.PersonInfoLayout;
import com.gardevan.yoword.utils.GlobalConstants;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 他人主页（extra "number"）：资料、关注/取消关注、私信、TA的作品/喜欢/已购。
 */
public class PersonDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Number of the shown profile. The request reads it each time it builds a query, retries
	 * included, so it must be set before JsonRequestData.
	 */
	private String mNumber;
	private PersonInfo personInfo;
	private TextView addLike;
	private JsonGetPersonDetail getPersonDetail;
	private JsonInterestPerson interestPerson;
	private JsonDelInterestPerson delInterestPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		mNumber = intent == null ? null : intent.getStringExtra("number");
		if (mNumber == null || "".equals(mNumber)) {
			finish();
			return;
		}
		// Cleared so that a reused screen ignores follow and chat taps until the reply for the new
		// number arrives.
		personInfo = null;
		// Inflating again on every intent gives a fresh layout, so views hidden on the user's own
		// profile stay visible for the next number.
		setContentView(R.layout.person_detail_layout);
		addLike = (TextView) findViewById(R.id.profile_add_like);
		int[] ids = {R.id.profile_back_img, R.id.profile_add_like, R.id.profile_chat_img,
				R.id.profile_follower, R.id.profile_like};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// 自己的主页不显示关注和私信
		if (mNumber.equals(GlobalConstants.phoneNum)) {
			addLike.setVisibility(View.GONE);
			findViewById(R.id.profile_chat_img).setVisibility(View.GONE);
		}
		new PersonInfoLayout.WordPages(this, findViewById(android.R.id.content), mNumber, false);
		// 每个号码一个新的请求，上一个号码的请求未返回时也能发出
		getPersonDetail = new JsonGetPersonDetail();
		getPersonDetail.JsonRequestData(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.profile_back_img:
			finish();
			break;
		case R.id.profile_add_like:
			if (personInfo == null)
				break;
			// Relation 0 means the person isn't followed yet, so the tap follows; any other value
			// unfollows. Both requests receive addLike and personInfo.
			if (personInfo.relation == 0) {
				if (interestPerson == null)
					interestPerson = new JsonInterestPerson();
				interestPerson.JsonRequestData(this, addLike, null, personInfo, 2);
			} else {
				if (delInterestPerson == null)
					delInterestPerson = new JsonDelInterestPerson();
				delInterestPerson.JsonRequestData(this, addLike, personInfo);
			}
			break;
		case R.id.profile_chat_img:
			if (personInfo == null)
				break;
			i.setClass(this, ChatActivity.class);
			i.putExtra("number", mNumber);
			i.putExtra("name", personInfo.nickName);
			startActivity(i);
			break;
		case R.id.profile_follower:
			i.setClass(this, FollowerActivity.class);
			i.putExtra("number", mNumber);
			startActivity(i);
			break;
		case R.id.profile_like:
			i.setClass(this, InterestActivity.class);
			i.putExtra("number", mNumber);
			startActivity(i);
			break;
		}
	}

	public class JsonGetPersonDetail {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		/**
		 * Counts consecutive network failures of this request; a success, or giving up, sets it
		 * back to 0.
		 */
		private int retryCount = 0;
		/**
		 * Blocks a second request while one is running; every path out of the callbacks clears it.
		 */
		private boolean isRefresh = false;

		public void JsonRequestData(final Activity activity) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			// This offline check returns before isRefresh is set, so a later call can still try.
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isRefresh) {
				return;
			}
			isRefresh = true;

			mIfaceDataTask = new IfaceGetPersonDetail(mNumber);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
						retryCount = 0;
						Object ret = mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
						if (ret instanceof PersonInfo) {
							personInfo = (PersonInfo) ret;
							PersonInfoLayout.showPerson(PersonDetailActivity.this,
									findViewById(android.R.id.content), personInfo);
							// Label from the relation: 0 gives "关注TA", 2 gives "互相关注", and any
							// other value, such as 1, gives "取消关注".
							if (personInfo.relation == 0)
								addLike.setText("关注TA");
							else if (personInfo.relation == 2)
								addLike.setText("互相关注");
							else
								addLike.setText("取消关注");
						}
					}
					isRefresh = false;
				}

				@Override
				public void onNetWorkException(Object... objects) {
					// At most three attempts in all. After the first and second failures a new
					// request starts; the third failure gives up silently.
					retryCount++;
					if (retryCount >= 3) {
						retryCount = 0;
						isRefresh = false;
						return;
					}
					// Cleared before the retry; otherwise the isRefresh check would drop it.
					isRefresh = false;
					JsonRequestData(activity);
				}
			});
		}
	}
}

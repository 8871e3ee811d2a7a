/*
 * Builds the profile screen: a header with name, description, counts and images, a background
 * image, a WordPages tab set of the user's works, likes and purchases with delete enabled, and a
 * bottom settings dialog. refreshPerson first paints the stored profile, then overwrites the same
 * views with the server copy fetched by JsonGetPersonDetail. A new background arrives through
 * onActivityResult: the image is shown and uploaded, and its remote path is sent by JsonChangeBg,
 * which writes it into the stored PersonInfo on success. WordPages is static and takes any phone
 * number, and each of its pages has its own JsonGetWordList with paging by first or last item id.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.AppAboutActivitiy;
import com.gardevan.yoword.AppAdviceActivity;
import com.gardevan.yoword.FollowerActivity;
import com.gardevan.yoword.InterestActivity;
import com.gardevan.yoword.PersonEditActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.MyBuyAdapter;
import com.gardevan.yoword.adapter.MyLikeAdapter;
import com.gardevan.yoword.adapter.MyWordAdapter;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.ftp.UploadImageTask;
import com.gardevan.yoword.login.LoginActivity;
import com.gardevan.yoword.net.IfaceChangeBg;
import com.gardevan.yoword.net.IfaceGetMyBuyWord;
import com.gardevan.yoword.net.IfaceGetMyLikeWord;
import com.gardevan.yoword.net.IfaceGetMyWord;
import com.gardevan.yoword.net.IfaceGetPersonDetail;
import com.gardevan.yoword.utils.DialogUtils;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 我的：头部资料、作品/喜欢/已购三页（可删除）、背景图、设置菜单。
 */
public class PersonInfoLayout extends AbstractUI {
	/**
	 * Created once by getInstance; the Activity passed to later calls is ignored.
	 */
	public static PersonInfoLayout _instance;
	/**
	 * Read by setClickListener and by onActivityResult, where the picked image is shown in this
	 * view before upload.
	 */
	private ImageView bgImg;
	/**
	 * Built anew on every findViews and null before the first one, which refreshUi checks.
	 */
	private WordPages wordPages;
	/**
	 * A new dialog is created each time settings opens. The dialog button cases use this field, so
	 * they can only be reached after profile_set_img has been tapped.
	 */
	private Dialog setDlg;
	/**
	 * Both loaders are created on first use and then reused, so their isRefresh guards span
	 * repeated calls.
	 */
	private JsonGetPersonDetail getPersonDetail;
	private JsonChangeBg changeBg;

	public PersonInfoLayout(Activity activity) {
		super(activity);
	}

	public static PersonInfoLayout getInstance(Activity mActivity) {
		if (_instance == null) {
			_instance = new PersonInfoLayout(mActivity);
		}
		return _instance;
	}

	@Override
	protected void findViews() {
		currentLayoutId = PROFILE_ID;
		includeView = View.inflate(mActivity, R.layout.profile_layout, null);
		bgImg = (ImageView) includeView.findViewById(R.id.profile_bg);
		// Passing true enables delete in all three adapters, and the number is the signed-in
		// user's phone number.
		wordPages = new WordPages(mActivity, includeView, GlobalConstants.phoneNum, true);
		refreshPerson();
	}

	/**
	 * 先显示本地资料，再向服务器取最新资料和粉丝、关注数。
	 */
	public void refreshPerson() {
		// The stored copy fills the header at once. A PersonInfo from the server later overwrites
		// the same views but is not saved here.
		showPerson(mActivity, includeView, SharePrefer.getInstance(mActivity).getPersonInfo());
		if (getPersonDetail == null) {
			getPersonDetail = new JsonGetPersonDetail();
		}
		getPersonDetail.JsonRequestData(mActivity);
	}

	public void refreshUi(WordInfoData res) {
		// Does nothing before findViews has built the pages.
		if (wordPages != null)
			wordPages.refreshUi(res);
	}

	/**
	 * 背景图的拍照/相册结果（由YowordActivity转来）：显示、上传并保存。
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, are ignored. A null path from ImageTools
		// skips both the upload and the server call.
		if (resultCode == Activity.RESULT_OK) {
			String path = ImageTools.onTakePhotoResult(mActivity, requestCode, resultCode, data, bgImg, false);
			if (path != null) {
				// The upload task and the server update start one after the other without waiting;
				// the server receives the remote path built from the local file path.
				new UploadImageTask(path).execute();
				if (changeBg == null) {
					changeBg = new JsonChangeBg();
				}
				changeBg.JsonRequestData(mActivity, Utils.getInstance().getFileRomotePath(path));
			}
		}
	}

	/**
	 * Static, so it fills any root view holding the same ids from any PersonInfo. The two counts
	 * are shown as text after a fixed label.
	 */
	public static void showPerson(Activity activity, View root, PersonInfo info) {
		((TextView) root.findViewById(R.id.profile_name)).setText(info.nickName);
		((TextView) root.findViewById(R.id.profile_description)).setText(info.description);
		((TextView) root.findViewById(R.id.profile_follower)).setText("粉丝 " + info.follower);
		((TextView) root.findViewById(R.id.profile_like)).setText("关注 " + info.like);
		// An image is loaded only when its name is non-empty; otherwise the view keeps whatever it
		// showed before.
		if (info.photoUrl != null && !"".equals(info.photoUrl)) {
			ImageView photo = (ImageView) root.findViewById(R.id.profile_photo);
			// The full image URL, built from a fixed prefix and the stored name, is set as the
			// view's tag before loadImage is called with that view.
			photo.setTag("http://203.0.113.10/ftpfile/" + info.photoUrl);
			ImageTools.loadImage(activity, photo, true, false, false);
		}
		if (info.background != null && !"".equals(info.background)) {
			ImageView bg = (ImageView) root.findViewById(R.id.profile_bg);
			bg.setTag("http://203.0.113.10/ftpfile/" + info.background);
			ImageTools.loadImage(activity, bg, false, false, false);
		}
	}

	/**
	 * 图片缓存目录的大小，clear为true时同时删除其中的文件。
	 */
	private long cacheSize(File dir, boolean clear) {
		// Adds up file lengths, recursing into subdirectories and never counting a directory's own
		// length. Example: a.jpg of 1048576 bytes plus sub/b.jpg of 524288 gives 1572864.
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable directory, and the size is then 0.
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? cacheSize(f, clear) : f.length();
				// With clear set, each subdirectory is emptied by the recursive call before it is
				// deleted. The top directory itself is kept, and a failed delete still counts
				// toward the size.
				if (clear)
					f.delete();
			}
		}
		return size;
	}

	@Override
	protected void setClickListener() {
		super.setClickListener();
		bgImg.setOnClickListener(this);
		includeView.findViewById(R.id.profile_photo).setOnClickListener(this);
		includeView.findViewById(R.id.profile_name).setOnClickListener(this);
		includeView.findViewById(R.id.profile_follower).setOnClickListener(this);
		includeView.findViewById(R.id.profile_like).setOnClickListener(this);
		includeView.findViewById(R.id.profile_set_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent per click, used only by the cases that start or stop a component.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.profile_bg:
			DialogUtils.getInstance().showImgTakeDlg(mActivity);
			break;
		case R.id.profile_photo:
		case R.id.profile_name:
			i.setClass(mActivity, PersonEditActivity.class);
			mActivity.startActivity(i);
			break;
		case R.id.profile_follower:
			i.setClass(mActivity, FollowerActivity.class);
			i.putExtra("number", GlobalConstants.phoneNum);
			mActivity.startActivity(i);
			break;
		case R.id.profile_like:
			i.setClass(mActivity, InterestActivity.class);
			i.putExtra("number", GlobalConstants.phoneNum);
			mActivity.startActivity(i);
			break;
		case R.id.profile_set_img:
			// The cache size is shown in megabytes with two decimals, for example 3145728 bytes /
			// 1048576 = "3.00M".
			setDlg = new Dialog(mActivity, R.style.full_dialog);
			setDlg.setContentView(R.layout.popup_show_profile_set);
			((TextView) setDlg.findViewById(R.id.profile_dialog_stor_size)).setText(String.format("%.2fM",
					cacheSize(new File(Utils.getInstance().getImgeFileDir()), false) / 1048576f));
			int[] ids = {R.id.profile_dialog_about, R.id.profile_dialog_advice, R.id.profile_dialog_clear_stor,
					R.id.profile_dialog_exit_account, R.id.profile_dialog_cancel};
			// The dialog's buttons share this same onClick, which is why their ids appear as cases
			// below.
			for (int id : ids) {
				setDlg.findViewById(id).setOnClickListener(this);
			}
			// Anchored to the bottom; the full-width layout is set after show() is called.
			setDlg.getWindow().setGravity(Gravity.BOTTOM);
			setDlg.show();
			setDlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		case R.id.profile_dialog_about:
			setDlg.dismiss();
			i.setClass(mActivity, AppAboutActivitiy.class);
			mActivity.startActivity(i);
			break;
		case R.id.profile_dialog_advice:
			setDlg.dismiss();
			i.setClass(mActivity, AppAdviceActivity.class);
			mActivity.startActivity(i);
			break;
		case R.id.profile_dialog_clear_stor:
			// Deletes the cache, then writes "0.00M" without measuring again. The dialog stays
			// open.
			cacheSize(new File(Utils.getInstance().getImgeFileDir()), true);
			((TextView) setDlg.findViewById(R.id.profile_dialog_stor_size)).setText("0.00M");
			Toast.makeText(mActivity, "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		case R.id.profile_dialog_exit_account:
			// Logging out clears the login flag and replaces the stored profile with an empty
			// PersonInfo before releasing this screen, opening LoginActivity and finishing the
			// host Activity.
			setDlg.dismiss();
			SharePrefer.getInstance(mActivity).setLoginFlag(false);
			SharePrefer.getInstance(mActivity).setPersonInfo(new PersonInfo());
			// The service is named by a class-name string, so that name is not checked when the
			// code is built.
			i.setClassName(mActivity, "com.gardevan.yoword.YowordChatService");
			mActivity.stopService(i);
			releaseUI();
			mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
			mActivity.finish();
			break;
		case R.id.profile_dialog_cancel:
			setDlg.dismiss();
			break;
		}
	}

	@Override
	protected void setSelView() {
		// The profile screen hides the top bar and search box and keeps the bottom bar.
		isTopBarVisible = false;
		isSearchVisible = false;
		isBtmBarVisible = true;
	}

	/**
	 * No pull spinner is tied to this loader, so offline or failed requests end with at most a
	 * toast.
	 */
	public class JsonGetPersonDetail {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(final Activity activity) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isRefresh) {
				return;
			}
			isRefresh = true;

			mIfaceDataTask = new IfaceGetPersonDetail(GlobalConstants.phoneNum);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
						retryCount = 0;
						Object ret = mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
						// Only a PersonInfo result updates the header; any other parse result is
						// ignored.
						if (ret instanceof PersonInfo) {
							showPerson(mActivity, includeView, (PersonInfo) ret);
						}
					}
					isRefresh = false;
				}

				@Override
				public void onNetWorkException(Object... objects) {
					// Makes up to three attempts in total. After the third failure it gives up
					// without a message and resets the count for the next refreshPerson.
					retryCount++;
					if (retryCount >= 3) {
						retryCount = 0;
						isRefresh = false;
						return;
					}
					isRefresh = false;
					JsonRequestData(activity);
				}
			});
		}
	}

	/**
	 * Sends the new background path to the server and, on success, saves it into the stored
	 * profile.
	 */
	public class JsonChangeBg {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(final Activity activity, final String background) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isRefresh) {
				return;
			}
			isRefresh = true;

			mIfaceDataTask = new IfaceChangeBg(background);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
						retryCount = 0;
						// Only this exact parse result counts as success. The new image is already
						// displayed in either case, and only the stored background depends on it.
						if ("sucess".equals(mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]))) {
							PersonInfo info = SharePrefer.getInstance(activity).getPersonInfo();
							info.background = background;
							SharePrefer.getInstance(activity).setPersonInfo(info);
						} else {
							Toast.makeText(QYVedioLib.s_globalContext, "设置失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
					isRefresh = false;
				}

				@Override
				public void onNetWorkException(Object... objects) {
					// Same three-attempt rule as the detail loader, resending the same background
					// path each time.
					retryCount++;
					if (retryCount >= 3) {
						retryCount = 0;
						isRefresh = false;
						return;
					}
					isRefresh = false;
					JsonRequestData(activity, background);
				}
			});
		}
	}

	/**
	 * 作品、喜欢、已购三页，点页签切换；PersonDetailActivity 也用它显示别人的歌词。
	 */
	public static class WordPages implements View.OnClickListener {
		private Activity mActivity;
		/**
		 * Sent with every request, which selects whose works, likes and purchases are loaded.
		 */
		private String mNumber;
		private TextView[] tabs = new TextView[3];
		private View[] pages = new View[3];
		private PullToRefreshListView[] listViews = new PullToRefreshListView[3];
		private BaseAdapter[] adapters = new BaseAdapter[3];
		@SuppressWarnings("unchecked")
		private List<WordInfoData>[] wordLists = new List[3];
		private JsonGetWordList[] getWordList = new JsonGetWordList[3];
		private View cursor;
		private int curPage = 0;

		/**
		 * The tabs and cursor are looked up in root, and the pages are inflated into its
		 * profile_viewpager. All three pages start loading with (0, 0) before page 0 is shown.
		 */
		public WordPages(Activity activity, View root, String number, boolean isDel) {
			mActivity = activity;
			mNumber = number;
			tabs[0] = (TextView) root.findViewById(R.id.profile_my_word);
			tabs[1] = (TextView) root.findViewById(R.id.profile_my_lile);
			tabs[2] = (TextView) root.findViewById(R.id.profile_word_buy);
			cursor = root.findViewById(R.id.profile_pagerview_cursor);
			for (int i = 0; i < 3; i++) {
				wordLists[i] = new ArrayList<WordInfoData>();
			}
			adapters[0] = new MyWordAdapter(activity, wordLists[0], isDel);
			adapters[1] = new MyLikeAdapter(activity, wordLists[1], isDel);
			adapters[2] = new MyBuyAdapter(activity, wordLists[2], isDel);
			FrameLayout pager = (FrameLayout) root.findViewById(R.id.profile_viewpager);
			for (int i = 0; i < 3; i++) {
				final int page = i;
				// The tabs are wired to this class's onClick and not to the host layout's
				// listener.
				tabs[i].setOnClickListener(this);
				pages[i] = View.inflate(activity, R.layout.offer_viewpager_list, null);
				pager.addView(pages[i]);
				listViews[i] = (PullToRefreshListView) pages[i].findViewById(R.id.offer_viewpager_list);
				listViews[i].setAdapter(adapters[i]);
				listViews[i].setMode(PullToRefreshBase.Mode.BOTH);
				listViews[i].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下拉取列表中第一条id，上拉取最后一条id，列表为空时重新加载
						int id = 0, isNew = 0;
						// The anchor is the first or last row's item id, cast to int. Example: ids
						// 90 down to 71 send (90, 0) on a pull from the top and (71, 1) on a pull
						// from the bottom; an empty list sends (0, 0).
						if (adapters[page].getCount() > 0) {
							if (listViews[page].getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
								id = (int) adapters[page].getItemId(0);
							} else if (listViews[page].getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
								id = (int) adapters[page].getItemId(adapters[page].getCount() - 1);
								isNew = 1;
							}
						}
						getWordList[page].JsonRequestData(mActivity, id, isNew);
					}
				});
				// Unlike the other tabbed screens, a new loader is always created here, so no flag
				// or retry count carries over from a previous instance.
				getWordList[i] = new JsonGetWordList(i);
				getWordList[i].JsonRequestData(activity, 0, 0);
			}
			showPage(0);
		}

		@Override
		public void onClick(View v) {
			// Matches by view identity against the three stored tabs; any other view changes
			// nothing.
			for (int i = 0; i < 3; i++) {
				if (v == tabs[i])
					showPage(i);
			}
		}

		private void showPage(int page) {
			curPage = page;
			for (int i = 0; i < 3; i++) {
				pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
				tabs[i].setTextColor(i == page ? 0xff1a4f8b : 0xff666666);
			}
			// The cursor moves by a third of the screen width per page, divided as an integer
			// before multiplying.
			cursor.setTranslationX(mActivity.getResources().getDisplayMetrics().widthPixels / 3 * page);
		}

		/**
		 * 刷新当前页中的这条歌词；保留原行的分页id。
		 */
		public void refreshUi(WordInfoData res) {
			// Unlike HomeLayout, every page can be patched. The first row with the same lyricId
			// supplies the values, and with no match res is passed on unchanged.
			for (WordInfoData word : wordLists[curPage]) {
				if (word.lyricId == res.lyricId) {
					res.orderId = word.orderId;
					res.offerId = word.offerId;
					break;
				}
			}
			// Dispatches to the adapter of the visible page, so a word shown on another tab is not
			// refreshed.
			if (curPage == 0)
				((MyWordAdapter) adapters[0]).refreshWord(res);
			else if (curPage == 1)
				((MyLikeAdapter) adapters[1]).refreshWord(res);
			else
				((MyBuyAdapter) adapters[2]).refreshWord(res);
		}

		private void setPageData(int page, List<WordInfoData> list, int id, int isNew) {
			// Each page casts to its own adapter type. id 0 replaces, isNew 0 prepends and isNew 1
			// appends.
			if (page == 0) {
				MyWordAdapter adpt = (MyWordAdapter) adapters[0];
				if (id == 0)
					adpt.setListData(list);
				else if (isNew == 0)
					adpt.addTopData(list);
				else
					adpt.addTailData(list);
			} else if (page == 1) {
				MyLikeAdapter adpt = (MyLikeAdapter) adapters[1];
				if (id == 0)
					adpt.setListData(list);
				else if (isNew == 0)
					adpt.addTopData(list);
				else
					adpt.addTailData(list);
			} else {
				MyBuyAdapter adpt = (MyBuyAdapter) adapters[2];
				if (id == 0)
					adpt.setListData(list);
				else if (isNew == 0)
					adpt.addTopData(list);
				else
					adpt.addTailData(list);
			}
		}

		/**
		 * Each page has one loader that passes mNumber to its endpoint and follows the same
		 * offline check, in-flight guard and three-attempt retry as the other loaders.
		 */
		public class JsonGetWordList {
			private final String TAG = getClass().getSimpleName();
			private BaseIfaceDataTask mIfaceDataTask;
			private int retryCount = 0;
			private boolean isRefresh = false;
			private int page;

			public JsonGetWordList(int page) {
				this.page = page;
			}

			public void JsonRequestData(final Activity activity, final int id, final int isNew) {
				if (QYVedioLib.s_globalContext == null) {
					QYVedioLib.s_globalContext = activity.getApplicationContext();
				}
				// When offline, the method shows a toast and ends the pull animation, leaving the
				// flag and the rows unchanged.
				if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
					Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
					listViews[page].onRefreshComplete();
					return;
				}
				if (isRefresh) {
					return;
				}
				isRefresh = true;

				// The endpoint depends on the page: 0 is works, 1 is likes and 2 is purchases, all
				// for mNumber.
				if (page == 0)
					mIfaceDataTask = new IfaceGetMyWord(id, isNew, mNumber);
				else if (page == 1)
					mIfaceDataTask = new IfaceGetMyLikeWord(id, isNew, mNumber);
				else
					mIfaceDataTask = new IfaceGetMyBuyWord(id, isNew, mNumber);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
							retryCount = 0;
							List<WordInfoData> tempList = (List<WordInfoData>) mIfaceDataTask
									.paras(QYVedioLib.s_globalContext, objects[0]);
							// An empty or null page leaves the rows unchanged, so a pull past the
							// last item keeps the list.
							if (tempList != null && tempList.size() > 0) {
								setPageData(page, tempList, id, isNew);
							}
						}
						isRefresh = false;
						listViews[page].onRefreshComplete();
					}

					@Override
					public void onNetWorkException(Object... objects) {
						// After the third consecutive failure the loader stops the spinner and
						// resets the count. Earlier failures clear the flag so the resend of the
						// same id and isNew can pass the guard.
						retryCount++;
						if (retryCount >= 3) {
							retryCount = 0;
							isRefresh = false;
							listViews[page].onRefreshComplete();
						} else {
							isRefresh = false;
							JsonRequestData(activity, id, isNew);// 失败重试，最多请求3次
						}
					}
				});
			}
		}
	}
}

/*
 * Lets the user compose a lyric, validate it and publish it, then open a result screen. onClick
 * gathers the form into mWordInfo, checks the required fields and sends it through JsonPublicWord;
 * the parsed reply is kept in retJsonObject and message 1 is posted to mHander. If the screen was
 * opened with an offer id, message 1 first runs JsonJoinOffer, which clears mOfferId on success
 * and posts message 1 again, so the second pass opens NewWordRecActivity. Typing a newline in the
 * content sends the character before it to JsonGetHint, whose results fill a tappable hint list.
 * Each request helper uses an isRefresh flag to refuse overlapping calls and retries network
 * failures twice.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.adapter.HintWordAdapter;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.ftp.UploadImageTask;
import com.gardevan.yoword.net.IfaceGetHintWord;
import com.gardevan.yoword.net.IfaceJoinWordOffer;
import com.gardevan.yoword.net.IfacePublicNewWord;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.DialogUtils;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;
import com.gardevan.yoword.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class CreateWordActivity extends Activity implements View.OnClickListener {

	private final static String TAG = "CreateWordActivity";
	private TextView wordCreateType;
	private EditText wordCreateMoney;
	private TextView wordCreatePerson;
	private ImageView wordCreateBuyVisible;
	private EditText wordCreateTitle;
	private TextView wordCreateTemplet;
	private TextView wordCreateMusic;
	private ImageView wordCreateYunzhe;
	private EditText wordCreateContent;
	private EditText wordCreateDescrip;
	private TextView wordCreatePublic;
	private ImageView wordCreateImage;

	/**
	 * Holds the form values that are sent as one unit on publish; vsbBuy, musicId and wordImg are
	 * set by buttons and pickers, not read from text fields.
	 */
	private WordInfoData mWordInfo;

	/**
	 * Toggled by the yunzhe button; it controls whether the hint panel is shown and whether a
	 * newline asks for hints, and it is passed to the template screen as "ishint".
	 */
	private boolean isHintShow = true;
	private View hintLayout;
	private HorizontalListView hintHorilist;
	private HintWordAdapter hintWordAdapter;

	/**
	 * -1 means no offer. Any value above -1 locks the price field and sends the publish result
	 * through JsonJoinOffer, which resets this to -1 once the join succeeds.
	 */
	private int mOfferId = -1;
	private float mOfferMoney = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the views are set up, because the price-field branch below reads
		// mOfferId and mOfferMoney.
		Intent i = getIntent();
		handleIntent(i);

		setContentView(R.layout.word_create_new_layout);
		mWordInfo = new WordInfoData();
		// Starts empty and is replaced by a remote path only when a photo was picked before
		// publishing.
		mWordInfo.wordImg = "";
		wordCreateType = (TextView) findViewById(R.id.word_create_type);
		wordCreateMoney = (EditText) findViewById(R.id.word_create_money);
		wordCreatePerson = (TextView) findViewById(R.id.word_create_person);
		wordCreateBuyVisible = (ImageView) findViewById(R.id.word_create_buy_visible);
		wordCreateTitle = (EditText) findViewById(R.id.word_create_title);
		wordCreateTemplet = (TextView) findViewById(R.id.word_create_templet);
		wordCreateMusic = (TextView) findViewById(R.id.word_create_music);
		wordCreateYunzhe = (ImageView) findViewById(R.id.word_create_yunzhe);
		wordCreateContent = (EditText) findViewById(R.id.word_create_content);
		wordCreateDescrip = (EditText) findViewById(R.id.word_create_descrip);
		wordCreatePublic = (TextView) findViewById(R.id.word_create_public);
		wordCreateImage = (ImageView) findViewById(R.id.word_create_image);

		hintLayout = findViewById(R.id.word_create_hint_layout);
		hintHorilist = (HorizontalListView) findViewById(R.id.word_hint_horilist);
		// Starts empty; JsonGetHint later replaces the adapter data through setListData.
		List<String> hintList = new ArrayList<String>();
		hintWordAdapter = new HintWordAdapter(CreateWordActivity.this, hintList);
		hintHorilist.setAdapter(hintWordAdapter);

		// With an offer, the price is fixed. For example, offermoney 5.0 shows "5.0" in a field
		// the user cannot edit.
		if (mOfferId > -1) {
			wordCreateMoney.setText(String.valueOf(mOfferMoney));
			wordCreateMoney.setEnabled(false);
		} else {
			wordCreateMoney.setEnabled(true);
		}

		hintHorilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String keyWord = (String) hintWordAdapter.getItem(position);
				// The tapped hint is appended to the end of the content, not inserted at the
				// cursor.
				wordCreateContent.getText().append(keyWord);
			}
		});

		wordCreateContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The panel is visible only while the content field has focus and hints are
				// enabled; losing focus always hides it.
				if (isHintShow && hasFocus) {
					hintLayout.setVisibility(View.VISIBLE);
				} else {
					hintLayout.setVisibility(View.GONE);
				}
			}
		});
		wordCreateContent.addTextChangedListener(new TextWatcher() {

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
				// a new line requests hints for the character before it
				if (s.length() > 1 && isHintShow
						&& s.charAt(s.length() - 1) == '\n') {
					// Created once and reused, so its isRefresh flag can drop a second keyword
					// while the first request is still running.
					if (getHint == null) {
						getHint = new JsonGetHint();
					}
					String hintKey = String.valueOf(s.charAt(s.length() - 2));
					getHint.JsonRequestData(CreateWordActivity.this, hintKey);
				}
			}
		});

		findViewById(R.id.word_create_back).setOnClickListener(this);
		wordCreateType.setOnClickListener(this);
		wordCreatePerson.setOnClickListener(this);
		// Starts at 0 to match the unselected button image; the buy-visible click toggles it
		// between 0 and 1.
		mWordInfo.vsbBuy = 0;
		wordCreateBuyVisible.setOnClickListener(this);
		wordCreateTemplet.setOnClickListener(this);
		wordCreateMusic.setOnClickListener(this);
		wordCreateYunzhe.setOnClickListener(this);
		wordCreatePublic.setOnClickListener(this);
		wordCreateImage.setOnClickListener(this);
		wordCreateDescrip.addTextChangedListener(new TextWatcher() {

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
				// Text over 50 characters is cut back to 50. The delete triggers this watcher
				// again, but 50 is within the limit, so it stops there.
				if (s.length() > 50) {
					s.delete(50, s.length());
					Toast.makeText(CreateWordActivity.this, "说明最多为50个字符!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * With a null intent the offer fields keep their current values.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			// The defaults, -1 and 0.0, mean the screen was opened without an offer.
			mOfferId = intent.getIntExtra("offerid", -1);
			mOfferMoney = intent.getFloatExtra("offermoney", 0.0f);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private JsonGetHint getHint;
	private JsonPublicWord jsonPublicWord;
	private JsonJoinOffer joinOffer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word_create_back:
			finish();
			break;
		case R.id.word_create_type:
			// The dialog writes the chosen type into wordCreateType, and publish reads it back
			// from there.
			DialogUtils.getInstance().showTypeSelDlg(this, wordCreateType);
			break;
		case R.id.word_create_person:
			DialogUtils.getInstance().showPersonSelDlg(this, wordCreatePerson);
			break;
		case R.id.word_create_buy_visible:
			if (mWordInfo.vsbBuy == 0) {
				mWordInfo.vsbBuy = 1;
				wordCreateBuyVisible
						.setImageResource(R.drawable.btn_choose_all_active);
			} else {
				mWordInfo.vsbBuy = 0;
				wordCreateBuyVisible
						.setImageResource(R.drawable.btn_choose_all);
			}
			break;
		case R.id.word_create_templet: {
			Intent templet = new Intent();
			// The template screen answers with request code 11, and its "word" text replaces the
			// whole content.
			templet.putExtra("ishint", isHintShow);
			templet.setClass(this, TempletActivity.class);
			startActivityForResult(templet, 11);
		}
			break;
		case R.id.word_create_music: {
			Intent music = new Intent();
			music.setClass(this, MusicActivity.class);
			// The music screen answers with request code 10 and an int "music" id.
			startActivityForResult(music, 10);
		}
			break;
		case R.id.word_create_yunzhe:
			// Turning hints on shows the panel right away, even when the content field lacks
			// focus.
			isHintShow = !isHintShow;
			if (isHintShow) {
				hintLayout.setVisibility(View.VISIBLE);
				wordCreateYunzhe
						.setImageResource(R.drawable.btn_choose_all_active);
			} else {
				hintLayout.setVisibility(View.GONE);
				wordCreateYunzhe.setImageResource(R.drawable.btn_choose_all);
			}
			break;
		case R.id.word_create_public:
			// The photo is uploaded once per pick. isPublicWord blocks a repeat and is reset to
			// false when a new photo arrives. The remote path is stored before the upload
			// finishes, and the upload starts even if a check below stops the publish.
			if (uploadPath != null && !isPublicWord) {
				isPublicWord = true;
				mWordInfo.wordImg = Utils.getInstance().getFileRomotePath(
						uploadPath);
				if (uploadPath != null) {
					// onActivityResult sets this to null for each new photo, so a new task is
					// built for it.
					if (uploadImgTask == null) {
						uploadImgTask = new UploadImageTask(uploadPath);
					}
					if (!uploadImgTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
						uploadImgTask.execute();
					}
				}
			}

			mWordInfo.phoneNum = GlobalConstants.phoneNum;

			// Fields are checked in this order: type, price, viewer, title, content. The first
			// empty one shows a toast, and the break leaves the switch without publishing. The
			// description is optional.
			mWordInfo.type = wordCreateType.getText().toString();
			if ("".equals(mWordInfo.type) || null == mWordInfo.type) {
				Toast.makeText(this, "请选择歌词类型", Toast.LENGTH_SHORT).show();
				break;
			}

			String str = wordCreateMoney.getText().toString();
			if ("".equals(str) || null == str) {
				Toast.makeText(this, "请填写售卖价格", Toast.LENGTH_SHORT).show();
				break;
			}
			mWordInfo.money = Float.valueOf(str);

			str = wordCreatePerson.getText().toString();
			if ("".equals(str) || null == str) {
				Toast.makeText(this, "请选浏览对象", Toast.LENGTH_SHORT).show();
				break;
			}

			// vsbPerson becomes the index of the chosen label in the visible_person array. If no
			// label matches, it keeps the value it already had.
			String[] visiblePer = getResources().getStringArray(
					R.array.visible_person);
			for (int i = 0; i < visiblePer.length; i++) {
				if (visiblePer[i].equals(str)) {
					mWordInfo.vsbPerson = i;
				}
			}

			mWordInfo.wordName = wordCreateTitle.getText().toString();
			if ("".equals(mWordInfo.wordName) || null == mWordInfo.wordName) {
				Toast.makeText(this, "请填写歌词题目", Toast.LENGTH_SHORT).show();
				break;
			}

			mWordInfo.wordContent = wordCreateContent.getText().toString();
			if ("".equals(mWordInfo.wordContent)
					|| null == mWordInfo.wordContent) {
				Toast.makeText(this, "请填写歌词内容", Toast.LENGTH_SHORT).show();
				break;
			}

			mWordInfo.descrip = wordCreateDescrip.getText().toString();

			// getSystemSecond returns text, which is parsed into the int time field.
			mWordInfo.time = Integer.valueOf(Utils.getInstance()
					.getSystemSecond(0));

			Toast.makeText(this, "发布歌词", Toast.LENGTH_SHORT).show();
			// Created once, so taps during a running publish are refused by its isRefresh flag
			// with a toast.
			if (jsonPublicWord == null) {
				jsonPublicWord = new JsonPublicWord();
			}
			jsonPublicWord.JsonRequestData(this, mWordInfo);
			break;
		case R.id.word_create_image:
			DialogUtils.getInstance().showImgTakeDlg(this);
			break;
		default:
			break;
		}
	}

	private String uploadPath;
	private UploadImageTask uploadImgTask;
	private JSONObject retJsonObject;
	private boolean isPublicWord = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled; a cancelled picker leaves all state as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				mWordInfo.musicId = data
						.getIntExtra("music", 0);
				Debug.Log(TAG, "music=" + mWordInfo.musicId);
			} else if (requestCode == 11) {
				String content = data
						.getStringExtra("word");
				wordCreateContent.setText(content);
				Debug.Log(TAG, "templet=");
			} else {
				// Any other request code is treated as a photo result. The path is kept for
				// upload, and the upload flags are reset so the next publish sends this photo.
				uploadPath = ImageTools.onTakePhotoResult(CreateWordActivity.this,
						requestCode, resultCode, data, wordCreateImage,
						false);
				isPublicWord = false;
				uploadImgTask = null;
			}
		}
	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there even though the request callbacks post to it.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// the word was published, or joined to the offer
			case 1:
				// First pass with an offer: the LyricId from the publish reply is joined to the
				// offer. The join callback clears mOfferId and posts message 1 again, and that
				// second pass takes the else branch.
				if (mOfferId > -1) {
					int wordid = -1;
					try {
						wordid = retJsonObject.getInt("LyricId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (joinOffer == null) {
						joinOffer = new JsonJoinOffer();
					}
					joinOffer.JsonRequestData(CreateWordActivity.this, wordid,
							mOfferId);
				} else {
					if (retJsonObject != null) {
						try {
							// The server reply is extended with the form values, and all of it
							// goes to the result screen as the string extra "data".
							retJsonObject.put("type", mWordInfo.type);
							retJsonObject.put("money", mWordInfo.money);
							retJsonObject.put("wordName", mWordInfo.wordName);
							retJsonObject.put("time", mWordInfo.time);
							retJsonObject.put("visible", mWordInfo.vsbPerson);
							String bundleStr = retJsonObject.toString();

							Intent recIntent = new Intent();
							recIntent.setClass(getApplicationContext(),
									NewWordRecActivity.class);
							recIntent.putExtra("data",
									bundleStr);
							startActivity(recIntent);
							// Finishing the activity keeps Back from returning to the filled form
							// after publishing.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Sends the word to the PublicNewWord SOAP method synchronously and logs the first property of
	 * the reply. The calling thread waits until transport.call returns.
	 */
	public void publicNewWord(WordInfoData wordInfo) {
		String nameSpace = "http://203.0.113.10/";
		String methodName = "PublicNewWord";
		String endPoint = "http://203.0.113.10/GoodLyric.asmx";
		String soapAction = "http://203.0.113.10/GoodLyric.asmx/PublicNewWord";

		SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("phone", wordInfo.phoneNum);
		rpc.addProperty("type", wordInfo.type);
		rpc.addProperty("money", Float.valueOf(wordInfo.money));
		rpc.addProperty("visible", Integer.valueOf(wordInfo.vsbPerson));
		rpc.addProperty("isvisibleBuy", Integer.valueOf(wordInfo.vsbBuy));
		rpc.addProperty("wordname", wordInfo.wordName);
		rpc.addProperty("templetid", Integer.valueOf(wordInfo.templetId));
		rpc.addProperty("musicid", Integer.valueOf(wordInfo.musicId));
		rpc.addProperty("content", wordInfo.wordContent);
		rpc.addProperty("description", wordInfo.descrip);
		rpc.addProperty("image", wordInfo.wordImg);
		rpc.addProperty("time", Long.valueOf(wordInfo.time));
		rpc.addProperty("key", "YOUR_SERVICE_KEY");

		// 100 is the ksoap2 constant for SOAP 1.0. Setting dotNet to true formats parameters the
		// way ASP.NET web services expect.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		try {
			transport.call(soapAction, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SoapObject object = (SoapObject) envelope.bodyIn;
		String result = object.getProperty(0).toString();
		Log.w("yoword", "result=" + result);
	}

	/**
	 * Requests hint words for one keyword and loads them into hintWordAdapter.
	 */
	private class JsonGetHint {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(Activity activity, String keyWord) {
			// The library's global context must be set before the network check and the task use
			// it.
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			// While a request is running, a new keyword is dropped, not queued.
			if (isRefresh) {
				return;
			}
			isRefresh = true;
			mIfaceDataTask = new IfaceGetHintWord(keyWord);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... objects) {
							// Only a non-empty result replaces the adapter data, so a failed parse
							// keeps the previous hints.
							if (!StringUtils.isEmptyArray(objects)
									&& objects[0] != null) {
								retryCount = 0;
								@SuppressWarnings("unchecked")
								List<String> retList = (List<String>) mIfaceDataTask
										.paras(QYVedioLib.s_globalContext,
												objects[0]);
								if (retList != null && !"".equals(retList)) {
									hintWordAdapter.setListData(retList);
								}
							}
							isRefresh = false;
						}

						@Override
						public void onNetWorkException(Object... objects) {
							// The count goes 1 (retry), 2 (retry), 3 (stop and reset), so there
							// are at most three attempts. isRefresh is cleared first so the
							// recursive call is not refused.
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								return;
							} else {
								isRefresh = false;
								JsonRequestData(activity, keyWord);
							}
						}
					});
		}
	}

	/**
	 * Submits mWordInfo and, when the reply parses as JSON, stores it in retJsonObject and posts
	 * message 1.
	 */
	public class JsonPublicWord {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(Activity activity, WordInfoData wordInfo) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isRefresh) {
				Toast.makeText(QYVedioLib.s_globalContext, "正在提交歌词，请稍后！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			isRefresh = true;
			mIfaceDataTask = new IfacePublicNewWord(wordInfo);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... objects) {
							if (!StringUtils.isEmptyArray(objects)
									&& objects[0] != null) {
								retryCount = 0;
								String isOk = (String) mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objects[0]);
								if (isOk != null && !"".equals(isOk)) {
									try {
										// If the reply is not valid JSON, the error is printed and
										// no message is posted, so the user stays on the form.
										retJsonObject = new JSONObject(isOk);
										mHander.sendEmptyMessage(1);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							isRefresh = false;
						}

						@Override
						public void onNetWorkException(Object... objects) {
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								return;
							} else {
								isRefresh = false;
								JsonRequestData(activity, wordInfo);
							}
						}
					});
		}
	}

	/**
	 * Links a published word to an offer and, on success, posts message 1 again to open the result
	 * screen.
	 */
	public class JsonJoinOffer {

		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(Activity activity, int wordid, int offerId) {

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
			mIfaceDataTask = new IfaceJoinWordOffer(wordid, offerId);

			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... objects) {
							if (!StringUtils.isEmptyArray(objects)
									&& objects[0] != null) {
								retryCount = 0;
								String ret = (String) mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objects[0]);
								// Only the exact reply string "sucess" counts as success; any
								// other reply shows a failure toast and leaves mOfferId unchanged.
								if ("sucess".equals(ret)) {
									// Clearing the offer id makes the next handling of message 1
									// take the result-screen branch instead of joining the offer
									// again.
									mOfferId = -1;
									mHander.sendEmptyMessage(1);
								} else {
									Toast.makeText(QYVedioLib.s_globalContext,
											"应赏失败", Toast.LENGTH_SHORT).show();
								}
							}
							isRefresh = false;
						}

						@Override
						public void onNetWorkException(Object... objects) {
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								return;
							} else {
								isRefresh = false;
								JsonRequestData(activity, wordid, offerId);
							}
						}
					});
		}
	}

}

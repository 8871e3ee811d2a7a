/*
 * Shows one word entry and its list of recommended offers, all parsed from a JSON string in the
 * launching intent's "data" extra. Both onCreate and onNewIntent pass the intent to handleIntent.
 * handleIntent fills mWordInfo, writes the header views, builds mOfferList from the "recommend"
 * array and attaches a new NewWordRecAdapter. The views must be looked up in onCreate before
 * handleIntent runs, because it writes to them directly. The back and confirm buttons both just
 * close the screen.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.adapter.NewWordRecAdapter;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWordRecActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Replaced with a new list on every handled intent, so a second intent does not append to the
	 * first one's offers.
	 */
	private List<OfferData> mOfferList;
	/**
	 * Created once in onCreate and then overwritten field by field by each intent; a parse failure
	 * partway through leaves the new intent's earlier fields mixed with older values.
	 */
	private WordInfoData mWordInfo;
	
	private TextView newWordRecType;//Tag
	private TextView newWordRecMoney;
	private TextView newWordRecTitle;//标题
	private TextView newWordRecTime;
	private TextView newWordRecVisible;
	private ListView newWordRecList;
	
	private NewWordRecAdapter newWordRecAdpt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_word_rec_layout);
		mWordInfo = new WordInfoData();
		
		newWordRecType = (TextView)findViewById(R.id.new_word_rec_type);
		newWordRecMoney = (TextView)findViewById(R.id.new_word_rec_money);
		newWordRecTitle = (TextView)findViewById(R.id.new_word_rec_title);
		newWordRecTime = (TextView)findViewById(R.id.new_word_rec_time);
		newWordRecVisible = (TextView)findViewById(R.id.new_word_rec_visible);
		newWordRecList = (ListView)findViewById(R.id.new_word_rec_list);
		
		
		
        findViewById(R.id.word_create_back).setOnClickListener(this);
        findViewById(R.id.new_word_rec_ok).setOnClickListener(this);
        
        Intent it = getIntent();
        handleIntent(it);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A missing intent or a missing "data" extra leaves the screen showing its empty layout.
		if(intent != null){
			String strExtra = intent.getStringExtra("data");
        	if(strExtra != null){
        		JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(strExtra);
					// Each getX call throws JSONException when a key is absent or has the wrong
					// type. The throw jumps to the catch and skips every later step, including
					// building the list.
					mWordInfo.type = jsonObj.getString("type");
					mWordInfo.money = jsonObj.getInt("money");
					mWordInfo.lyricId = Integer.valueOf(jsonObj.getString("LyricId"));
					mWordInfo.wordName = jsonObj.getString("wordName");
					mWordInfo.time = jsonObj.getLong("time");
					mWordInfo.vsbPerson = jsonObj.getInt("visible");
					
					// '#' separators in the type are shown as spaces, so "a#b" is displayed as "a
					// b".
					newWordRecType.setText(mWordInfo.type.replace("#", " "));
					newWordRecMoney.setText("￥"+mWordInfo.money);
					newWordRecTitle.setText(mWordInfo.wordName);
					newWordRecTime.setText(Utils.getInstance().getDotTime(mWordInfo.time));
					
					String[] visiblePer = getResources().getStringArray(R.array.visible_person);
					// vsbPerson indexes the visible_person array; an index at or past the array
					// length leaves the view's previous text in place.
					if(mWordInfo.vsbPerson < visiblePer.length){
						newWordRecVisible.setText(visiblePer[mWordInfo.vsbPerson]);
					}
					mOfferList = new ArrayList<OfferData>();
					JSONArray recJsonArr =  jsonObj.getJSONArray("recommend");
					if(recJsonArr != null){
						for(int i = 0; i < recJsonArr.length(); i++){
							JSONObject Obj = (JSONObject) recJsonArr.get(i);
							
							OfferData offDt = new OfferData();
							offDt.id = Obj.getInt("id");
							offDt.phoneNum = Obj.getString("number");
							offDt.name = Obj.getString("nickname");
							offDt.photoUrl = Obj.getString("photo");
							offDt.money = (float)Obj.getDouble("money");
							// Start and end times arrive as numbers and are stored as their
							// decimal strings.
							offDt.startTime = String.valueOf(Obj.getLong("sttime"));
							offDt.endTime = String.valueOf(Obj.getLong("edtime"));
							offDt.type = Obj.getString("type");
					        offDt.detail = Obj.getString("discription");
					        mOfferList.add(offDt);
						}
					}else{
						return;
					}
					// The adapter also receives the word's lyricId along with the offers; the
					// list-height helper is called only after the adapter is attached.
					newWordRecAdpt = new NewWordRecAdapter(this, mOfferList,mWordInfo.lyricId);
					newWordRecList.setAdapter(newWordRecAdpt);
					Utils.getInstance().setListViewHeight(newWordRecList);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId())
        {
		case R.id.word_create_back:
		case R.id.new_word_rec_ok:
			finish();
			break;
		}
	}
	
}

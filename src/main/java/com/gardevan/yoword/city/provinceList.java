/*
 * Lets the user pick a city and hands it back to the caller as the "cityname" extra with
 * RESULT_OK. A fixed list of five hot cities returns at once. The province list is read from
 * MyDatabase, sorted, and opens cityList for the chosen province, and whatever city name comes
 * back from it is passed up the same way. Both lists are sized to full height through Utils after
 * their adapters are set.
 */
package com.gardevan.yoword.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.utils.HanZiToPinYin;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class provinceList extends Activity {
	/**
	 * Rows of {code, name} in sorted order; a row's index matches its position in provincelv,
	 * which the province click handler depends on.
	 */
	String provinces[][];
	private Context mcontext;
	private ListView provincelv;
	private ListView hotCityList;

	private String[] mCityList = {
			"北京",
			"上海",
			"广州",
			"天津",
			"重庆",
	};
	int provinceCount = 0;

	private List<LocationData> locationList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincelist);
		mcontext = this;
		provincelv = (ListView) findViewById(R.id.listview_province);
		hotCityList = (ListView) findViewById(R.id.listview_hot_city);

		List<String> hotList = new ArrayList<String>();
		// Copies the five names in order, so a click at position arg2 maps straight back to
		// mCityList[arg2].
		for (int i = 0; i < 5; i++)
			hotList.add(mCityList[i]);
		ArrayAdapter<String> citylist = new ArrayAdapter<String>(this, R.layout.city_sel_item_text, hotList);
		hotCityList.setAdapter(citylist);
        Utils.getInstance().setListViewHeight(hotCityList);
		hotCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
					long arg3) {
				String city = mCityList[arg2];
				returnResult(city);
			}
		});

		MyDatabase myDB = new MyDatabase(this);

		Cursor cProvinces;

		cProvinces = myDB.getProvinces();

		provinceCount = cProvinces.getCount();
		provinces = new String[provinceCount][2];

		locationList = new ArrayList<LocationData>();
		for (int i = 0; i < provinceCount; i++) {
			LocationData location = new LocationData();
			location.code = cProvinces.getString(0);
			location.name = cProvinces.getString(1);
			location.pinyin = HanZiToPinYin.toPinYin(location.name.charAt(0));
			locationList.add(location);

			cProvinces.moveToNext();
		}
		cProvinces.close();

		// Sorting comes before the copy into provinces so the array, the adapter built from it and
		// the click lookup all share one order.
		Utils.getInstance().sortListDdata(locationList);

		for (int j = 0; j < locationList.size(); j++) {
			provinces[j][0] = locationList.get(j).code;
			provinces[j][1] = locationList.get(j).name;
			cProvinces.moveToNext();
		}

		ArrayAdapter<String> provincelist = new ArrayAdapter<String>(this, R.layout.city_sel_item_text, getData());
		provincelv.setAdapter(provincelist);
		provincelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> parent,
					View v,
					int position,
					long id) {
				Intent it = new Intent(mcontext, cityList.class);
				it.putExtra("provinceid", provinces[position][0]);
				it.putExtra("provincename", provinces[position][1]);
				startActivityForResult(it, 1);
				// Build.VERSION.SDK is a string, so it is parsed first; overridePendingTransition
				// exists from API level 5 on.
				if (Integer.valueOf(Build.VERSION.SDK) >= 5)
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
			}
		});

        Utils.getInstance().setListViewHeight(provincelv);

		findViewById(R.id.province_sel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned Intent is accepted whatever the requestCode or resultCode; its cityname is
		// passed up and this activity finishes as well.
		if (data != null) {
			String cityname = data.getStringExtra("cityname");
			returnResult(cityname);
		}
	}

	/**
	 * Sets RESULT_OK with the city under "cityname" and closes, so both the hot list and the
	 * province path end here.
	 */
	private void returnResult(String sdata) {
		Intent result = new Intent();
		result.putExtra("cityname", sdata);
		setResult(RESULT_OK, result);
		finish();
	}

	public List<String> getData() {
		return asList(provinces);
	}

	/**
	 * Walks the first provinceCount rows and leaves out any row whose name is null.
	 */
	public List<String> asList(final String[][] s) {
		List<String> strlist = new ArrayList<String>();
		for (int i = 0; i < provinceCount; i++) {
			if (s[i][1] != null)
				strlist.add(s[i][1]);
		}
		return strlist;
	}
}

/*
 * Lists the cities of one province, looked up in MyDatabase by the code in the "provinceid" extra,
 * and closes with RESULT_OK and the tapped city's name.
 */
package com.gardevan.yoword.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardevan.yoword.R;

import java.util.List;

/**
 * Cities of the province passed as "provinceid". A pick is returned as "cityname"; back returns no
 * data, so provinceList stays open.
 */
public class cityList extends Activity {
	private List<String> cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		// A new MyDatabase reads the whole asset again for each screen.
		cities = new MyDatabase(this).getCities(getIntent().getStringExtra("provinceid"));
		ListView citylv = (ListView) findViewById(R.id.listview_city);
		citylv.setAdapter(new ArrayAdapter<String>(this, R.layout.city_sel_item_text, cities));
		citylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent result = new Intent();
				// The name is taken from cities, the same list the adapter shows, so the positions
				// match.
				result.putExtra("cityname", cities.get(position));
				setResult(RESULT_OK, result);
				finish();
			}
		});

		findViewById(R.id.city_sel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish without setResult leaves the result as RESULT_CANCELED.
				finish();
			}
		});
	}
}

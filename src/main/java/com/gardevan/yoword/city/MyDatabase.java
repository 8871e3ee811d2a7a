/*
 * Parses a province and city list from an asset once, in the constructor, into provinces.
 * getProvinces lists the provinces as a two-column cursor, and getCities looks one up by the code
 * that cursor gave it.
 */
package com.gardevan.yoword.city;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provinces and their cities from assets/city.txt, one line per province: "省名:市1,市2,...". A
 * province's code is its line number, counted from 1.
 */
public class MyDatabase {
	private List<String[]> provinces = new ArrayList<String[]>();

	public MyDatabase(Context context) {
		try {
			// A read failure is only printed, which keeps whatever lines were read before it.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines without a colon, or starting with one, are skipped and take no code.
				if (line.indexOf(':') > 0)
					provinces.add(line.split(":"));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows [code, name], one per province. The cursor is already on its first row.
	 */
	public Cursor getProvinces() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "code", "name" });
		for (int i = 0; i < provinces.size(); i++)
			cursor.addRow(new Object[] { String.valueOf(i + 1), provinces.get(i)[0] });
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * The cities of the province with this code, in file order.
	 */
	public List<String> getCities(String provinceCode) {
		// Codes start at 1, so code "3" is index 2. The code must be a number from 1 up to the
		// number of provinces.
		String[] province = provinces.get(Integer.parseInt(provinceCode) - 1);
		return Arrays.asList(province[1].split(","));
	}
}

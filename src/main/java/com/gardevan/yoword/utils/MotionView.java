/*
 * Fills the activity's smile_view_pager with four grid pages of emoticons and makes the four dots
 * act as page tabs. Tapping a face inserts its text code into the EditText with an ImageSpan, so
 * the face shows inline. The last cell of each page deletes the face code or character before the
 * cursor. The pager's children must stay the four grids in page order, because showPage picks
 * pages by child index.
 */
package com.gardevan.yoword.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardevan.yoword.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情面板控制器(不是View): 把表情格子填进Activity布局里的smile_view_pager, 点击表情把表情码插入输入框。
 * 表情码表: 第i个表情写作"[f"+三位序号+"]", 图为R.drawable.f000..f106; Utils.setMotionContent按同一码表显示。
 */
public class MotionView {
	/**
	 * There are 107 drawables, and a face's position here is the number in its code, so the
	 * entries must keep this order.
	 */
	public static final int[] FACES = {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006, R.drawable.f007,
			R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015,
			R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023,
			R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029, R.drawable.f030, R.drawable.f031,
			R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039,
			R.drawable.f040, R.drawable.f041, R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047,
			R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053, R.drawable.f054, R.drawable.f055,
			R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059, R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063,
			R.drawable.f064, R.drawable.f065, R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069, R.drawable.f070, R.drawable.f071,
			R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075, R.drawable.f076, R.drawable.f077, R.drawable.f078, R.drawable.f079,
			R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083, R.drawable.f084, R.drawable.f085, R.drawable.f086, R.drawable.f087,
			R.drawable.f088, R.drawable.f089, R.drawable.f090, R.drawable.f091, R.drawable.f092, R.drawable.f093, R.drawable.f094, R.drawable.f095,
			R.drawable.f096, R.drawable.f097, R.drawable.f098, R.drawable.f099, R.drawable.f100, R.drawable.f101, R.drawable.f102, R.drawable.f103,
			R.drawable.f104, R.drawable.f105, R.drawable.f106
	};
	/**
	 * Group 1 is the three-digit index into FACES; for example, "[f012]" gives 012.
	 */
	public static final Pattern FACE_PATTERN = Pattern.compile("\\[f(\\d{3})\\]");
	/** 每页4行7列: 27个表情加一个删除键, 共4页(对应圆点simle_img1..4) */
	private static final int PAGE_SIZE = 27;
	/**
	 * Page p covers FACES[p*27] to FACES[p*27+26]. FACES must stay between 82 and 108 long, so
	 * that every page has at least one face and none is cut off.
	 */
	private static final int[] DOT_IDS = {R.id.simle_img1, R.id.simle_img2, R.id.simle_img3, R.id.simle_img4};

	public MotionView() {
	}

	public static String getCode(int index) {
		// Zero-pads the index to three digits, so 5 gives "[f005]"; an index above 999 would not
		// match FACE_PATTERN.
		return String.format("[f%03d]", index);
	}

	/** 按码表序号取表情图, 大小为size像素 */
	public static Drawable getFace(Context ctx, int index, int size) {
		Drawable d = ctx.getResources().getDrawable(FACES[index]);
		// ImageSpan draws the drawable at its bounds, so the size must be set here.
		d.setBounds(0, 0, size, size);
		return d;
	}

	public void initSmileView(final Activity activity, final EditText input) {
		final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.smile_view_pager);
		if (pager == null) {
			return;
		}
		// Clearing first lets initSmileView run again without stacking extra pages, which would
		// break the child-index lookup in showPage.
		pager.removeAllViews();
		// Each cell is 36 dp, converted to pixels.
		final int cell = (int) (36 * activity.getResources().getDisplayMetrics().density);
		for (int p = 0; p < DOT_IDS.length; p++) {
			final int start = p * PAGE_SIZE;
			// The last page starts at 81 and holds 107 - 81 = 26 faces, so it has 27 cells against
			// 28 on the others.
			final int num = Math.min(PAGE_SIZE, FACES.length - start);
			GridView grid = new GridView(activity);
			grid.setNumColumns(7);
			grid.setSelector(new ColorDrawable(0));
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					// One extra cell holds the delete key.
					return num + 1;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView iv = (ImageView) convertView;
					if (iv == null) {
						iv = new ImageView(activity);
						iv.setLayoutParams(new GridView.LayoutParams(cell, cell));
						iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					// 最后一格是删除键
					iv.setImageResource(position < num ? FACES[start + position] : R.drawable.del_icon_normal);
					return iv;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Editable text = input.getText();
					// getSelectionStart is -1 when the field has no selection, so it is clamped to
					// 0.
					int sel = Math.max(0, input.getSelectionStart());
					if (position < num) {
						String code = getCode(start + position);
						SpannableString ss = new SpannableString(code);
						// The face is drawn at 1.3 times the text size, so it scales with the
						// field's font.
						ss.setSpan(new ImageSpan(getFace(activity, start + position, (int) (input.getTextSize() * 1.3f))),
								0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						text.insert(sel, ss);
					} else if (sel > 0) {
						// 光标前是一个完整表情码时整个删掉, 否则删一个字
						Matcher m = Pattern.compile("\\[f\\d{3}\\]$").matcher(text.subSequence(0, sel));
						// With "ab[f012]" and the cursor at 8, the match starts at 2 and the whole
						// code is deleted. With "abc", only the c is deleted. At position 0,
						// nothing happens.
						text.delete(m.find() ? m.start() : sel - 1, sel);
					}
				}
			});
			pager.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Copied into a final local so each dot's listener keeps its own page number.
			final int page = p;
			activity.findViewById(DOT_IDS[p]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(activity, pager, page);
				}
			});
		}
		// Starts on the first page, which also sets the dot images.
		showPage(activity, pager, 0);
	}

	/** 圆点当页签用: 只显示第page页, 对应圆点选中 */
	private void showPage(Activity activity, ViewGroup pager, int page) {
		for (int i = 0; i < DOT_IDS.length; i++) {
			// Only the chosen grid stays visible; GONE removes the others from layout.
			pager.getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
			((ImageView) activity.findViewById(DOT_IDS[i])).setImageResource(i == page ? R.drawable.smile_dot_sel : R.drawable.smile_dot);
		}
	}
}

/*
 * An EditText that draws its text in a font read from the app assets at "font/<name>.ttf". The
 * loaded Typeface sits in a static field that all instances share, so the asset is read only while
 * that field is still null, and every later instance reuses the same object. Each constructor
 * applies the font, and setTypefaceName applies it again on an existing view.
 */
package com.gardevan.yoword.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FZQEditText extends EditText {

	/**
	 * Shared across all instances. Once it is filled, no constructor or setter reads the asset
	 * again.
	 */
	private static Typeface typeface = null;
	/**
	 * Static, so a new name set on one view is also the name every later instance sees.
	 */
	private static String TypefaceName = "fzq";

	/**
	 * Kept so that setTypefaceName can reach the assets after construction.
	 */
	private Context mContext;
	
	public String getTypefaceName() {
		return TypefaceName;
	}

	public void setTypefaceName(String typefaceName) {

		TypefaceName = typefaceName;
		// The name is read only while the cache is empty. After the first load, the Typeface that
		// was cached first is applied again, whatever the new name is.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(mContext.getAssets(), "font/"
					+ TypefaceName + ".ttf");
		}
		setTypeface(typeface);
		System.gc();
	}

	/**
	 * 在代码里面实例化的时候使用
	 */
	public FZQEditText(Context context) {
		super(context);
		this.mContext = context;
		// A null or empty name leaves the view in its default font.
		if (null != TypefaceName && !"".equals(TypefaceName)) {
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(),
						"font/" + TypefaceName + ".ttf");
			}
			setTypeface(typeface);
		}
	}

	/**
	 * 在实用了此自定义textview的布局xml中必须调用此构造方法！
	 */
	public FZQEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		if (null != TypefaceName && !"".equals(TypefaceName)) {
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(),
						"font/" + TypefaceName + ".ttf");
			}
			setTypeface(typeface);
		}
	}

	/**
	 * 在实用了此自定义textview的样式中必须调用此构造方法！
	 */
	public FZQEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		if (null != TypefaceName && !"".equals(TypefaceName)) {
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(),
						"font/" + TypefaceName + ".ttf");
			}
			setTypeface(typeface);
		}
	}

}

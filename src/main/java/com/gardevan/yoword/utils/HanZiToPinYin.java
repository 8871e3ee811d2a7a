/*
 * Turns a single Chinese character into its lowercase, toneless pinyin using pinyin4j, for sorting
 * province names.
 */
package com.gardevan.yoword.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(pinyin4j), 用作省份排序
 */
public class HanZiToPinYin {

	/** 一个汉字的小写无声调拼音; 不是汉字时原样返回 */
	public static String toPinYin(char c) {
		// 多音字: 省份名里的"重"是重庆(chong)
		if (c == '重') {
			return "chong";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so every result is made of plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings takes the first reading pinyin4j lists, which
				// is why 重 is special-cased above.
				return pinyin[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// Non-Chinese characters, for which pinyin4j returns null, come back unchanged; for
		// example, 'A' gives "A".
		return String.valueOf(c);
	}
}

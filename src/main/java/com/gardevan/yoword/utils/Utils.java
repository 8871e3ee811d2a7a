package com.gardevan.yoword.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.city.LocationData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.raldedex.android.corejar.utils.Utility;

/**
 * 常用工具: 输入校验、MD5、时间格式、本地目录、列表高度、表情文字
 */
public class Utils {
	private static Utils _instance = null;
	/** 应用在外部存储上的根目录 */
	private static final String ROOT_DIR = "yoword";

	public static Utils getInstance() {
		if (_instance == null) {
			_instance = new Utils();
		}
		return _instance;
	}

	public void initFile() {
		new File(getImgeFileDir()).mkdirs();
		new File(getDataFileDir()).mkdirs();
	}

	/** 图片目录, 以分隔符结尾 */
	public String getImgeFileDir() {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_DIR + "/img/";
		new File(dir).mkdirs();
		return dir;
	}

	/** 接口数据缓存目录(DataCacheUtil), 以分隔符结尾 */
	public String getDataFileDir() {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_DIR + "/data/";
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * 上传后服务器ftpfile下的文件名: 本地路径的MD5加扩展名。同一路径总得到同一名字, UploadImageTask按它上传。
	 */
	public String getFileRomotePath(String localPath) {
		String ext = "jpg";
		int dot = localPath.lastIndexOf('.');
		if (dot > localPath.lastIndexOf('/') && localPath.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
			ext = localPath.substring(dot + 1).toLowerCase();
		}
		return getStrMD5(localPath) + "." + ext;
	}

	/** 32位小写十六进制MD5(UTF-8) */
	public String getStrMD5(String plain) {
		return Utility.md5(plain);
	}

	/** 11位数字的手机号 */
	public boolean CheckPhoneNum(String phone) {
		return Utility.verifyPhoneNumber(phone);
	}

	/** 6到16位字母或数字 */
	public boolean CheckPassWord(String passwd) {
		return Utility.verifyPwd(passwd);
	}

	/** 当前时间(秒)加offset秒 */
	public String getSystemSecond(long offset) {
		return String.valueOf(System.currentTimeMillis() / 1000 + offset);
	}

	/** 秒数转为 yyyy.MM.dd */
	public String getDotTime(long second) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(second * 1000));
	}

	/** 秒数(文本)转为距今多久: 刚刚、N分钟前、N小时前、N天前, 一个月以上显示日期 */
	public String getTimeTillNow(String second) {
		long time;
		try {
			time = Long.parseLong(second.trim());
		} catch (Exception e) {
			return "";
		}
		if (time <= 0) {
			return "";
		}
		long diff = System.currentTimeMillis() / 1000 - time;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 30) {
			return diff / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
	}

	/** 放在ScrollView里的ListView: 按全部行的高度设置列表高度 */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
				: listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		params.height = height;
		listView.setLayoutParams(params);
	}

	/** 横向列表(HorizontalListView): 按全部项的宽度设置列表宽度 */
	public void setListViewWidth(AdapterView<?> listView) {
		Adapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			width += item.getMeasuredWidth();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = width;
		listView.setLayoutParams(params);
	}

	/** 显示带表情码的文字: 表情码(MotionView码表)换成表情图 */
	public void setMotionContent(Activity activity, TextView tv, String content) {
		if (content == null) {
			content = "";
		}
		SpannableString ss = new SpannableString(content);
		Matcher m = MotionView.FACE_PATTERN.matcher(content);
		int size = (int) (tv.getTextSize() * 1.3f);
		while (m.find()) {
			int index = Integer.parseInt(m.group(1));
			if (index < MotionView.FACES.length) {
				ss.setSpan(new ImageSpan(MotionView.getFace(activity, index, size)), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(ss);
	}

	/** 按拼音升序排列省份(原地排序) */
	public void sortListDdata(List<LocationData> list) {
		Collections.sort(list, new Comparator<LocationData>() {
			@Override
			public int compare(LocationData lhs, LocationData rhs) {
				return lhs.pinyin.compareTo(rhs.pinyin);
			}
		});
	}
}

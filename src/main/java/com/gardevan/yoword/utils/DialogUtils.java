/*
 * Builds the app's pop-up dialogs and writes the user's choice straight into the caller's
 * TextView, or passes it on through a Handler message, an activity result or a new activity. Every
 * show method follows the same order: create the dialog from its layout, fill and wire its views,
 * then show it. The chosen value is applied before the dialog is dismissed. The camera option
 * stores its file path in ImageTools.cameraPath, where ImageTools.onTakePhotoResult later reads
 * it.
 */
package com.gardevan.yoword.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.WordTypeSelAdapter;
import com.gardevan.yoword.data.TypeSelData;
import com.gardevan.yoword.login.LoginActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 各种弹出框: 选择的结果写进调用者的TextView, 或回调调用者
 */
public class DialogUtils {
	/**
	 * Created on the first getInstance call; the class holds no other state, so one instance
	 * serves every activity.
	 */
	private static DialogUtils _instance = null;

	public static DialogUtils getInstance() {
		if (_instance == null) {
			_instance = new DialogUtils();
		}
		return _instance;
	}

	private Dialog createDialog(Activity activity, int layoutId) {
		// All dialogs share R.style.full_dialog, and every view id a caller looks up must exist in
		// the given layout.
		Dialog dialog = new Dialog(activity, R.style.full_dialog);
		dialog.setContentView(layoutId);
		return dialog;
	}

	/** 点击就关闭对话框 */
	private void setDismiss(final Dialog dialog, int viewId) {
		dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 歌词类型, 最多选3个; 确定后写成"a#b#c" */
	public void showTypeSelDlg(Activity activity, final TextView out) {
		final Dialog dialog = createDialog(activity, R.layout.popup_type_sel_layout);
		// The flags are set on the list that SharePrefer returns, and the OK handler reads isSel
		// from these same objects.
		final List<TypeSelData> typeList = SharePrefer.getInstance(activity).getWordType(false);
		// Current text such as "A#B" marks A and B as selected; empty text splits into one empty
		// string, which matches nothing unless a type is itself empty.
		List<String> selected = Arrays.asList(out.getText().toString().split("#"));
		for (TypeSelData type : typeList) {
			type.isSel = selected.contains(type.type);
		}
		GridView grid = (GridView) dialog.findViewById(R.id.popup_type_sel_grid);
		grid.setSelector(new ColorDrawable(0));
		grid.setAdapter(new WordTypeSelAdapter(activity, typeList));
		dialog.findViewById(R.id.popup_type_sel_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String types = "";
				for (TypeSelData type : typeList) {
					if (type.isSel) {
						// Types are joined in list order, not click order: with A, B and C in the
						// list and C and A selected, the result is "A#C". If nothing is selected,
						// an empty string is written.
						types = "".equals(types) ? type.type : types + "#" + type.type;
					}
				}
				out.setText(types);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 谁可以看: R.array.visible_person 中的一项 */
	public void showPersonSelDlg(Activity activity, TextView out) {
		showListDlg(activity, out, R.array.visible_person);
	}

	/** 悬赏时间: R.array.offer_time_arr 中的一项 */
	public void showTimeSelDlg(Activity activity, TextView out) {
		showListDlg(activity, out, R.array.offer_time_arr);
	}

	/**
	 * The person and time pickers share this method: the tapped row's string from the resource
	 * array is written to out as it is.
	 */
	private void showListDlg(Activity activity, final TextView out, int arrayId) {
		final Dialog dialog = createDialog(activity, R.layout.popup_person_sel_layout);
		final String[] items = activity.getResources().getStringArray(arrayId);
		ListView list = (ListView) dialog.findViewById(R.id.popup_person_sel_list);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.popup_sel_listitem, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				out.setText(items[position]);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 拍照或从相册选图, 结果由调用者的onActivityResult交给ImageTools.onTakePhotoResult */
	public void showImgTakeDlg(final Activity activity) {
		final Dialog dialog = createDialog(activity, R.layout.take_img_dialog);
		dialog.findViewById(R.id.dialog_take_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The file is named by the current time in milliseconds, so each shot gets a new
				// file. The path is kept in a static field because the result arrives later, in
				// the caller's onActivityResult.
				ImageTools.cameraPath = Utils.getInstance().getImgeFileDir() + "IMG_" + System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save the full photo at cameraPath instead of
				// returning a thumbnail in the result Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageTools.cameraPath)));
				activity.startActivityForResult(intent, ImageTools.REQUEST_CAMERA);
			}
		});
		dialog.findViewById(R.id.dialog_take_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				activity.startActivityForResult(intent, ImageTools.REQUEST_GALLERY);
			}
		});
		setDismiss(dialog, R.id.dialog_take_cancel);
		dialog.show();
	}

	/** 输入一行文字(昵称、签名、支付宝账户), 确定后写进out */
	public void showSignatureDlg(Activity activity, final TextView out, String hint) {
		final Dialog dialog = createDialog(activity, R.layout.popup_signature_dlg);
		final EditText content = (EditText) dialog.findViewById(R.id.profile_edit_sig_content);
		content.setHint(hint);
		content.setText(out.getText());
		dialog.findViewById(R.id.profile_signature_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before writing, so input of only spaces leaves out empty.
				out.setText(content.getText().toString().trim());
				dialog.dismiss();
			}
		});
		setDismiss(dialog, R.id.profile_dialog_sig_cancel);
		dialog.show();
	}

	/** 性别: 男 / 女 */
	public void showGenderDlg(Activity activity, final TextView out) {
		final Dialog dialog = createDialog(activity, R.layout.profile_edit_gender_sel);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons share this listener and are told apart by view id; any id other
				// than the male button writes 女.
				out.setText(v.getId() == R.id.profile_edit_gender_male ? "男" : "女");
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.profile_edit_gender_male).setOnClickListener(listener);
		dialog.findViewById(R.id.profile_edit_gender_female).setOnClickListener(listener);
		dialog.show();
	}

	/** 生日, 写成 yyyy-MM-dd */
	public void showDatePicker(Activity activity, final TextView out) {
		final Dialog dialog = createDialog(activity, R.layout.popup_datepicker_layout);
		final DatePicker picker = (DatePicker) dialog.findViewById(R.id.popup_date_sel);
		String text = out.getText().toString();
		// Only text in year-month-day form presets the picker. For example, "1990-5-3" becomes
		// updateDate(1990, 4, 3) because DatePicker months start at 0. Any other text leaves the
		// picker on its default date.
		if (text.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			String[] date = text.split("-");
			picker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		}
		dialog.findViewById(R.id.date_sel_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The month is shifted back and zero-padded, so the example above is written as
				// "1990-05-03".
				out.setText(String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 删除确认: 确定时给handler发 what=1, arg1=id */
	public void showDelDlg(Activity activity, final int id, final Handler handler) {
		final Dialog dialog = createDialog(activity, R.layout.del_dialog_layout);
		dialog.findViewById(R.id.del_word_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage(what, arg1, arg2) gives what = 1, arg1 = the id and arg2 = 0. The
				// caller's Handler must treat what = 1 as a confirmed delete.
				handler.sendMessage(handler.obtainMessage(1, id, 0));
				dialog.dismiss();
			}
		});
		setDismiss(dialog, R.id.del_word_cancel);
		dialog.show();
	}

	/** 游客: 提示登录, 确定回到登录页 */
	public void showVisitorDlg(final Activity activity) {
		final Dialog dialog = createDialog(activity, R.layout.visitor_dialog);
		dialog.findViewById(R.id.visitor_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, LoginActivity.class);
				// CLEAR_TOP returns to an existing LoginActivity in the task and drops the screens
				// above it; finish closes the current activity as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		setDismiss(dialog, R.id.visitor_cancel);
		dialog.show();
	}
}

/*
 * Camera screen with a preview, a flash toggle, camera switching, a gallery pick and a confirm
 * step. The preview surface drives the camera's lifetime: surfaceCreated opens it and
 * surfaceDestroyed releases it. Taking a picture keeps the JPEG bytes in mPicture and shows a
 * reduced preview. OK writes those bytes to a file and returns 101; Cancel discards them and
 * restarts the preview.
 */
package com.gardevan.yoword.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the ID-card photo for RegisterActivity. A photo taken here comes back with result 101 and
 * the extra "image" (a name that stands for an image URL); its JPEG is saved where RegisterActivity
 * uploads it from and ImageTools finds it. A picture picked from the gallery
 * comes back with result 100 and its Uri.
 */
public class CameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
	private static final String TAG = "CameraActivity";
	/**
	 * Request code for the gallery pick; only this request's result is handled.
	 */
	private static final int PICK_PICTURE = 1;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	/**
	 * Index of the open camera; switching cycles through all the cameras.
	 */
	private int mCameraId = 0;
	/**
	 * Tracks the flash state this screen last set. It starts off and isn't reset when the camera
	 * is switched.
	 */
	private boolean isFlashOn = false;
	/**
	 * JPEG bytes of the last photo, or null while the preview shows; OK writes them out.
	 */
	private byte[] mPicture;
	private ImageView imgShow;
	private View operLayout;
	private View okCancelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_layout);
		mHolder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
		mHolder.addCallback(this);
		imgShow = (ImageView) findViewById(R.id.camera_img_show);
		operLayout = findViewById(R.id.camera_oper_layout);
		okCancelLayout = findViewById(R.id.camera_ok_cancel);
		findViewById(R.id.camera_back).setOnClickListener(this);
		findViewById(R.id.camera_splash).setOnClickListener(this);
		findViewById(R.id.camera_switch).setOnClickListener(this);
		findViewById(R.id.camera_sel_picture).setOnClickListener(this);
		findViewById(R.id.camera_take_picture).setOnClickListener(this);
		findViewById(R.id.camera_sel_ok).setOnClickListener(this);
		findViewById(R.id.camera_sel_cancel).setOnClickListener(this);
	}

	/**
	 * Needs the surface to exist, so it runs from surfaceCreated and camera switching rather than
	 * from onCreate. A failure only shows a toast.
	 */
	private void openCamera() {
		try {
			mCamera = Camera.open(mCameraId);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			Debug.Log(TAG, "open camera fail, e=" + e.getMessage());
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The preview is stopped before release. Clearing the field lets the null checks in
			// onClick see that no camera is open.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Shows the photo just taken, or (null) goes back to the preview.
	 */
	private void showPicture(byte[] data) {
		mPicture = data;
		if (data != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, a sixteenth of the pixels, which is
			// enough for the preview; the saved file keeps the full bytes.
			opts.inSampleSize = 4;
			imgShow.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, opts));
		}
		imgShow.setVisibility(data != null ? View.VISIBLE : View.GONE);
		okCancelLayout.setVisibility(data != null ? View.VISIBLE : View.GONE);
		operLayout.setVisibility(data != null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_back:
			finish();
			break;
		case R.id.camera_splash:
			if (mCamera != null) {
				try {
					Camera.Parameters params = mCamera.getParameters();
					// The parameters are read, changed and written back, and the flag flips only
					// when setParameters succeeds.
					params.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_ON);
					mCamera.setParameters(params);
					isFlashOn = !isFlashOn;
				} catch (Exception e) {
					Toast.makeText(this, "不支持闪光灯", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.camera_switch:
			if (Camera.getNumberOfCameras() > 1) {
				releaseCamera();
				// Cycles the id: with 2 cameras, 0 goes to 1 and 1 goes back to 0.
				mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
				openCamera();
			}
			break;
		case R.id.camera_sel_picture:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
			break;
		case R.id.camera_take_picture:
			if (mCamera != null) {
				// Only the JPEG callback is given. The preview stops after the shot until Cancel
				// restarts it.
				mCamera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						showPicture(data);
					}
				});
			}
			break;
		case R.id.camera_sel_cancel:
			showPicture(null);
			if (mCamera != null)
				mCamera.startPreview();
			break;
		case R.id.camera_sel_ok:
			String img = "http://idcard" + System.currentTimeMillis();
			File file = new File(Utils.getInstance().getImgeFileDir() + img.replace("http://", "") + ".jpg");
			try {
				// Creates the folder when it is missing. A write failure keeps the screen open
				// with the photo.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(mPicture);
				out.close();
			} catch (IOException e) {
				Debug.Log(TAG, "save fail, e=" + e.getMessage());
				Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent result = new Intent();
			result.putExtra("image", img);
			setResult(101, result);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {
			Intent result = new Intent();
			result.setData(data.getData());
			// The gallery's Uri is passed on unchanged; a cancelled pick leaves this screen open.
			setResult(100, result);
			finish();
		}
	}
}

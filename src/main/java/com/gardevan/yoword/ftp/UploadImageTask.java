/*
 * Uploads one file over FTP in the background. doInBackground connects, logs in anonymously,
 * switches to passive binary transfer, creates the remote folder and stores the file, returning
 * whether the store worked. The connection is closed in finally on every path.
 */
package com.gardevan.yoword.ftp;

import android.os.AsyncTask;

import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Uploads one local image over FTP under the name Utils.getFileRomotePath gives, which the caller
 * has already sent to the server. The image server is read from the system properties
 * yoword.ftp.host and yoword.ftp.port.
 */
public class UploadImageTask extends AsyncTask<Void, Integer, Boolean> {
	private static final String TAG = "UploadImageTask";
	private String mLocalPath;

	public UploadImageTask(String localPath) {
		mLocalPath = localPath;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String remotePath = Utils.getInstance().getFileRomotePath(mLocalPath);
		FTPClient ftp = new FTPClient();
		try {
			// Each property falls back to its default when unset.
			ftp.connect(System.getProperty("yoword.ftp.host", "203.0.113.10"),
					Integer.parseInt(System.getProperty("yoword.ftp.port", "21")));
			if (!ftp.login("anonymous", "")) {
				Debug.Log(TAG, "login fail, reply=" + ftp.getReplyString());
				return false;
			}
			// Passive mode and binary type are set after login and before the transfer; binary
			// keeps the image bytes unchanged.
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			// A remote name with a folder needs the folder first.
			int slash = remotePath.lastIndexOf('/');
			// For example, "img/a.jpg" creates "img". The result isn't checked, so a folder that
			// already exists doesn't stop the upload.
			if (slash > 0)
				ftp.makeDirectory(remotePath.substring(0, slash));
			InputStream in = new FileInputStream(mLocalPath);
			boolean ok = ftp.storeFile(remotePath, in);
			in.close();
			ftp.logout();
			Debug.Log(TAG, "upload " + remotePath + " ok=" + ok);
			return ok;
		} catch (IOException e) {
			Debug.Log(TAG, "upload fail, e=" + e.getMessage());
			return false;
		} finally {
			try {
				if (ftp.isConnected())
					ftp.disconnect();
			} catch (IOException e) {
			}
		}
	}
}

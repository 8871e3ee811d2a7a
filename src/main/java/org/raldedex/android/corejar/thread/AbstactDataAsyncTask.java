/*
 * Base for background data work that forwards each AsyncTask stage to an optional callback. The
 * pre-execute, progress and post-execute hooks run on the UI thread and call the callback only
 * when one is set. doInBackground hands its arguments to the subclass's process on a worker
 * thread, and that return value becomes onPostExecute's result. The base never calls
 * notifyRequestStatusChanged itself, so the subclass or caller must use it to release the tag
 * taken through SyncRequestManager.
 */
package org.raldedex.android.corejar.thread;

import android.os.AsyncTask;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.syncRequest.SyncRequestManager;
import org.raldedex.android.corejar.utils.StringUtils;

public abstract class AbstactDataAsyncTask extends AsyncTask<Object, Integer, Object> implements IDataTask {

	protected final String TAG = this.getClass().getSimpleName();
	
	protected int mMethod;
	protected String mNotifyRequestKey;
	protected AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;
	protected boolean ifNotifyRequestStatusChanged = true;
	
	public void setmAbsOnAnyTimeCallBack(AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this.mAbsOnAnyTimeCallBack = mAbsOnAnyTimeCallBack;
	}
	
	public void setIfNotifyRequestStatusChanged(boolean ifNotifyRequestStatusChanged) {
		this.ifNotifyRequestStatusChanged = ifNotifyRequestStatusChanged;
	}

	public AbstactDataAsyncTask(int method, String mNotifyRequestKey,AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack){
		this.mMethod = method;
		this.mNotifyRequestKey = mNotifyRequestKey;
		setmAbsOnAnyTimeCallBack(mAbsOnAnyTimeCallBack);
	}
	
	protected void onPreExecute() {
		if(mAbsOnAnyTimeCallBack != null){
			mAbsOnAnyTimeCallBack.onPreExecuteCallBack();
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return process(params);
	}
	
	/**************************
	 *处理网络请求等耗时逻辑
	 **************************/
	abstract protected Object process(Object... params);
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(mAbsOnAnyTimeCallBack != null){
			mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(values);
		}
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		if(mAbsOnAnyTimeCallBack != null){
			// The result has static type Object, so it arrives as the only element of the
			// callback's varargs array.
			mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
		}
	}
	
	public void notifyRequestStatusChanged(SyncRequestManager.R_STATUS status) {
		// When the key is empty, the shared manager is not consulted at all.
		if (!StringUtils.isEmpty(mNotifyRequestKey)) {
			QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(mNotifyRequestKey, status);
		}
	}

	
	 public void setMethod(int method){
    	this.mMethod = method;
    }

	 protected void Log(Object msg){
	 }
}

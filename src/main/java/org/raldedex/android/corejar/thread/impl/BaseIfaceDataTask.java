package org.raldedex.android.corejar.thread.impl;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.raldedex.android.corejar.engine.http.HttpEntityFactory;
import org.raldedex.android.corejar.syncRequest.SyncRequestManager;
import org.raldedex.android.corejar.thread.AbstactDataAsyncTask;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.utils.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseIfaceDataTask extends AbsIfaceDataTask {
	@Override
	public boolean todo(Context mContext, String mNotifyRequestKey,
					   IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, Object... params) {
		IfaceDateTask mHttpTask;
		if (mContext instanceof Activity) {
			Activity myActivity = (Activity) mContext;
			mHttpTask = new IfaceDateTask(myActivity, getMethod(),
					mNotifyRequestKey, mAbsOnAnyTimeCallBack);
		} else {
			mHttpTask = new IfaceDateTask(mContext, getMethod(),
					mNotifyRequestKey, mAbsOnAnyTimeCallBack);
		}
		try {
			mHttpTask.execute(getUrl(mContext, params),HttpEntityFactory.createHttpEntity(getNameValue(mContext,params)));
		} catch (Exception e) {
		}
		return false;
	}

	class IfaceDateTask extends AbstactDataAsyncTask {
		private Activity mActivity;
		protected String url;
		protected byte[] _responseBuffer; // 记录返回的数据
		protected int _contentLength; // content的长度
		protected ByteArrayInputStream bis;
		private Context mContext;

		public IfaceDateTask(Activity activity, int mMethod2,
							 String mNotifyRequestKey, IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
			super(mMethod2, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
			this.mActivity = activity;
		}

		public IfaceDateTask(Context context, int mMethod2,
				String mNotifyRequestKey, IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
			super(mMethod2, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
			mContext = context;
		}


		@Override
		protected Object process(Object... params) {
			return touchIfaceServer(params);
		}

		/**
		 * Any outer result that is not byte[], such as -22 for a 404 reply, becomes null here;
		 * only empty params produce an Integer, -1.
		 */
		protected Object touchIfaceServer(Object... params) {

			if (StringUtils.isEmptyArray(params))
				return -1;
			url = String.valueOf(params[0]);
			if (StringUtils.isEmpty(url)) {
				return null;
			}
			// Requests wait IFACE_TIME_OUT_30 (30 s) by default. Method IFACE_GET_CONTENT waits IFACE_TIME_OUT_10 (10 s).
			int mTimeOut = IDataTask.IFACE_TIME_OUT_30;
			switch (mMethod) {
			case IDataTask.IFACE_GET_CONTENT:// 此类请求使用较短超时
				mTimeOut = IDataTask.IFACE_TIME_OUT_10;
				break;
			default:
				break;
			}
			Object mObject = null;
			// Only one of mActivity and mContext is set, depending on which constructor ran, so
			// the non-null one is passed.
			mObject = BaseIfaceDataTask.this.touchIfaceServer(
					mActivity == null?mContext:mActivity, url, mTimeOut, (HttpEntity) params[1]);

			if (mObject != null && mObject instanceof byte[]) {
				_responseBuffer = (byte[]) mObject;
				// Method IFACE_GET_CONTENT gets the body decoded as a String in the platform default charset.
				// Other methods get a stream over the bytes.
				switch (mMethod) {
				case IDataTask.IFACE_GET_CONTENT:
					mObject = new String(_responseBuffer);
					break;
				default:
					mObject = new ByteArrayInputStream(_responseBuffer);
					break;
				}
			} else
				mObject = null;
			return mObject;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Both null and Integer results count as network failures, so the callback hears of
			// them before the superclass handles the result.
			if (result == null || result instanceof Integer) {
				if (mAbsOnAnyTimeCallBack != null)
					mAbsOnAnyTimeCallBack.onNetWorkException();
			}
			super.onPostExecute(result);
			if (ifNotifyRequestStatusChanged)
				notifyRequestStatusChanged(SyncRequestManager.R_STATUS.DONE);
		}

	}

	public class XMLHandler extends DefaultHandler {
		protected String localName;
		public HashMap<String, String> content = new HashMap<String, String>();

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName,
				String elementName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, elementName, attributes);
			this.localName = localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Each text chunk replaces the previous value for the last opened element, so text
			// split across several calls keeps only its last piece, and whitespace after a closing
			// tag overwrites that element's value.
			content.put(localName, new String(ch, start, length));
		}

	}
}

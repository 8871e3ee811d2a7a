/*
 * Base for interface data tasks: touchIfaceServer makes one blocking HTTP call and returns either
 * the response bytes or an integer status, and the read helpers pull typed values out of parsed
 * JSON without throwing. Subclasses describe the request through hooks: getMethod, getUrl and
 * getNameValue, with isGet and getRequestHeader choosing between POST and a GET with or without
 * headers.
 */
package org.raldedex.android.corejar.thread.impl;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.raldedex.android.corejar.engine.http.ByteArrayResponseHandler;
import org.raldedex.android.corejar.engine.http.HttpClientWrap;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.IParamName;
import org.raldedex.android.corejar.thread.IfaceResultCode;
import org.raldedex.android.corejar.utils.StringUtils;

public abstract class AbsIfaceDataTask implements IDataTask, IfaceResultCode ,IParamName{
	/**
	 * Holds the simple name of the concrete subclass, because getClass() is resolved at run time.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected void Log(Object o) {

	}
	/**
	 * Returns null for a null context, an empty url or any exception, -21 when no response was
	 * kept, -22 for any status but 200, and -24 for an empty body. Otherwise it returns the body
	 * as byte[] when the wrapper's code is 0, or that nonzero code as an Integer, so callers must
	 * check the type before casting.
	 */
	public Object touchIfaceServer(Context mContext, String url, int mTimeOut, HttpEntity mPostParam) {
		if (mContext == null || StringUtils.isEmpty(url))
			return null;
		Log("touchIfaceServer::mTimeOut::" + mTimeOut + ", url::" + url);
		HttpClientWrap wrap = null;
		try {
			wrap = new HttpClientWrap(mContext);
			int code = 0;
			if (mTimeOut > 0) {
				wrap.setConnectionTimeout(mTimeOut);
				wrap.setSocketTimeout(mTimeOut);
			}
			ByteArrayResponseHandler arrayResponseHandler = new ByteArrayResponseHandler();
			arrayResponseHandler.setRequestUrl(url);
			// POST is used only when isGet is overridden to return false and a body is given; a
			// null body falls back to GET.
			if (!isGet() && mPostParam != null) {
				code = wrap.wrapHttpPost(url, mPostParam, arrayResponseHandler);
			} else {
				if (getRequestHeader() != null)
					code = wrap.wrapHttpGet(url, arrayResponseHandler, getRequestHeader());
				else
					code = wrap.wrapHttpGet(url, arrayResponseHandler);
			}

			HttpResponse response = wrap.getHttpResponse();
			if (response == null) {
				return -21;
			}
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return -22;
			}
			int _contentLength = StringUtils.toInt(wrap.getHeader(response, "Content-Length"), -1);
			if (_contentLength <= 0)
				StringUtils.toInt(wrap.getHeader(response, "Content-length"), -1);
			if (0 == code) {
				byte[] _responseBuffer = (byte[]) wrap.getResponseData();
				if (_responseBuffer == null || _responseBuffer.length < 1)
					return -24;
				return _responseBuffer;
			}
			return code;
		} catch (Exception e) {
		} finally {
			// Runs on every path, including the early integer returns.
			if (wrap != null)
				wrap.release();
		}
		return null;
	}

	protected long readLong(JSONObject jObj, String key) {
		return readLong(jObj, key, 0);
	}

	// 键不存在或解析出错时返回 0，而不是默认值
	protected long readLong(JSONObject jObj, String key, long defaultValue) {
		// A null object or empty key is the only case that returns the caller's default:
		// readLong(null, "id", 5) gives 5, while a non-null object without "id" gives 0.
		if (null == jObj || StringUtils.isEmpty(key))
			return defaultValue;
		try {
			if (jObj.has(key)) {
				defaultValue = jObj.optLong(key, defaultValue);
				return defaultValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		defaultValue = 0;
		return defaultValue;
	}

	protected int readInt(JSONObject jObj, String key) {
		return readInt(jObj, key, 0);
	}
	// 键不存在或解析出错时返回 0，而不是默认值
	protected int readInt(JSONObject jObj, String key, int defaultValue)
	{  
		if (null == jObj || StringUtils.isEmpty(key))
			return defaultValue;       
		try
		{                                 
			if (jObj.has(key))
			{
				defaultValue = jObj.optInt(key, defaultValue);
				return defaultValue;
			} 
		}catch (Exception e)
		{    
			e.printStackTrace();
		}
		defaultValue = 0;
		return defaultValue;
	}  
	/**
	 * Unlike readInt, a missing key keeps the given default: with no "n" key,
	 * readIntForceDefaultValue(obj, "n", 3) returns 3.
	 */
	protected int readIntForceDefaultValue(JSONObject jObj, String key,
			int defaultValue) {   
		if (null == jObj || StringUtils.isEmpty(key))
			return defaultValue;       
		try
		{                                 
			if (jObj.has(key))
			{
				defaultValue = jObj.optInt(key, defaultValue);
			} 
		}catch (Exception e)
		{    
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	protected String readString(JSONObject jObj, String key) {
		return readString(jObj, key, ""); 
	}

	protected String readString(JSONObject jObj, String key,String def) {
        String rtnStr = def; 
        if(null == jObj || StringUtils.isEmpty(key)) return rtnStr; 
		try
        { 
            if(jObj.has(key))
            {
            	// A value that is present is also passed through StringUtils.maskNull before it is
            	// returned.
            	rtnStr = jObj.optString(key, def);  
            	rtnStr = StringUtils.maskNull(rtnStr);
            }  
        }catch (Exception e){
        e.printStackTrace();
        }
        return rtnStr;
	}
	
	protected JSONObject readObj(JSONObject jObj, String name)
	{
		JSONObject object = null;
		try
		{
			// Gives null when the name is absent or not an object; a null jObj throws
			// NullPointerException inside the try and also yields null.
			object = jObj.optJSONObject(name);
		} catch (Exception e)
		{
		}
		return object;
	}
	protected JSONObject readObj(JSONArray jArr, int index)
	{
		JSONObject object = null;
		try
		{
			object = jArr.optJSONObject(index);
		} catch (Exception e)
		{
		}
		return object;
	}
	
	protected JSONArray readArr(JSONObject jObj, String name)
	{
		JSONArray array = null;
		try
		{
			array = jObj.optJSONArray(name);
		} catch (Exception e)
		{
		}
		return array;
		
	}

	/**
	 * Default null makes touchIfaceServer use the GET without extra headers.
	 */
	protected Hashtable<String,String> getRequestHeader() {
		return null;
	}
	public void setRequestHeader(Hashtable<String,String> requestHeader) {
		
	}	 

	/**
	 * This id picks both the timeout and the result form in BaseIfaceDataTask.
	 */
	protected abstract int getMethod();
	protected abstract String getUrl(Context mContext,Object... params);
	public abstract Object paras(Context mContext, Object object);
	public abstract boolean todo(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, Object... params);
	protected List<? extends NameValuePair> getNameValue(
		Context mContext, Object... params) {
		return null;
	}
	/**
	 * Default true sends every request as GET, ignoring any post body.
	 */
	protected boolean isGet() {
		return true;
	}

	protected boolean ifLoadMarkor() {
		return false;
	}
}

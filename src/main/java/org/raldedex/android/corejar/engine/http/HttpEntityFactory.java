package org.raldedex.android.corejar.engine.http;

import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class HttpEntityFactory {
	/**
	 * A UTF-8 form body, or null (no body) for a null list.
	 */
	public static HttpEntity createHttpEntity(List<? extends NameValuePair> params) {
		return params == null ? null : new UrlEncodedFormEntity(params, Consts.UTF_8);
	}
}

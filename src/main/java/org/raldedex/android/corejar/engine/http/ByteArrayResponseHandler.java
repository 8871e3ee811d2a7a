package org.raldedex.android.corejar.engine.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Reads the whole body, unchanged, whatever the status. Null when there is no body.
 */
public class ByteArrayResponseHandler implements ResponseHandler<byte[]> {
	private String mRequestUrl;

	public void setRequestUrl(String url) {
		mRequestUrl = url;
	}

	@Override
	public byte[] handleResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		return entity == null ? null : EntityUtils.toByteArray(entity);
	}
}

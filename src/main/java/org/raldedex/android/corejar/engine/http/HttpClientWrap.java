package org.raldedex.android.corejar.engine.http;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * One request per instance, then release(). The client honours the system proxy settings
 * (http.proxyHost/http.proxyPort).
 */
public class HttpClientWrap {
	/** The request could not be sent or no response came back (getHttpResponse() is null). */
	public static final int ERROR_NO_RESPONSE = -20;
	/** A response came, but reading its body failed. */
	public static final int ERROR_READ = -23;

	private int mConnectionTimeout = 10 * 1000;
	private int mSocketTimeout = 30 * 1000;
	private CloseableHttpClient mClient;
	private HttpResponse mResponse;
	private Object mResponseData;

	public HttpClientWrap(Context ctx) {
	}

	public void setConnectionTimeout(int ms) {
		mConnectionTimeout = ms;
	}

	public void setSocketTimeout(int ms) {
		mSocketTimeout = ms;
	}

	public int wrapHttpGet(String url, ByteArrayResponseHandler h) {
		return wrapHttpGet(url, h, null);
	}

	public int wrapHttpGet(String url, ByteArrayResponseHandler h, Hashtable<String, String> headers) {
		try {
			HttpGet get = new HttpGet(toAscii(url));
			if (headers != null)
				for (Map.Entry<String, String> e : headers.entrySet())
					get.addHeader(e.getKey(), e.getValue());
			return execute(get, h);
		} catch (Exception e) {
			return ERROR_NO_RESPONSE;
		}
	}

	public int wrapHttpPost(String url, HttpEntity body, ByteArrayResponseHandler h) {
		try {
			HttpPost post = new HttpPost(toAscii(url));
			post.setEntity(body);
			return execute(post, h);
		} catch (Exception e) {
			return ERROR_NO_RESPONSE;
		}
	}

	// The response is kept (any status), then the handler reads the body. Returns 0 on success.
	private int execute(HttpRequestBase req, ByteArrayResponseHandler h) {
		req.setConfig(RequestConfig.custom().setConnectTimeout(mConnectionTimeout).setSocketTimeout(mSocketTimeout).build());
		// Only http is registered (the app's addresses are all http): the default registry also
		// loads HttpClient's TLS factory, which fails (NoSuchFieldError) wherever Android's own older
		// org.apache.http classes come first on the class path.
		mClient = HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try {
			mResponse = mClient.execute(req);
		} catch (Exception | LinkageError e) {
			// LinkageError: with Android's older classes first, a connect timeout cannot build
			// HttpClient's ConnectTimeoutException.
			return ERROR_NO_RESPONSE;
		}
		try {
			mResponseData = h.handleResponse(mResponse);
			return 0;
		} catch (Exception e) {
			return ERROR_READ;
		}
	}

	// Percent-encodes (as UTF-8) what may not stand in a URL, such as raw Chinese text and spaces;
	// existing %XX escapes stay as they are.
	private static String toAscii(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0)
				sb.append((char) c);
			else
				sb.append('%').append(String.format("%02X", c));
		}
		return sb.toString();
	}

	/** The last response, also when its status is not 200; null when none came. */
	public HttpResponse getHttpResponse() {
		return mResponse;
	}

	/** The handler's result: the raw body bytes, or null. */
	public Object getResponseData() {
		return mResponseData;
	}

	public String getHeader(HttpResponse r, String name) {
		Header header = r == null ? null : r.getFirstHeader(name);
		return header == null ? null : header.getValue();
	}

	/** Safe in every state and more than once. */
	public void release() {
		try {
			// Closing the client also closes its connection.
			if (mClient != null)
				mClient.close();
		} catch (Exception e) {
		}
		mClient = null;
	}
}

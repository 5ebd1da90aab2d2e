/*
 * Sends one HTTP request through an Apache HttpClient and either streams the reply body into a
 * caller's OutputStream or buffers it as text. The constructor stores the method code, URL and
 * connect timeout, then runs init, which builds the client with its connection manager and proxy
 * and creates the request object. addParam may then be called, before fireRequest runs the request
 * and records the status and Content-Length. saveResponse calls fireRequest, copies the body out
 * and shuts the connection manager down, so each instance serves one request.
 */
package kr.e777.library.io;

import android.content.Context;
import android.net.Proxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import kr.e777.library.R;
import kr.e777.library.err.PolicyViolationException;
import kr.e777.library.err.UserHasToKnowException;
import kr.e777.library.util.Logger;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * State flows one way: init fills client and request, fireRequest fills response, status and
 * contentLength, and loadResponse fills responseText.
 */
public class SimpleHttpClient {

	/**
	 * A single parameter object is used to build the client, and fireRequest attaches it to the
	 * request, so non-POST values from addParam travel with it.
	 */
	HttpParams params = new BasicHttpParams();

	HttpRequestBase request = null;
	HttpResponse response = null;
	/**
	 * Stays -1 until fireRequest gets a response, so getResponseCode returns -1 before that.
	 */
	int status = -1;
	String responseText = "";
	HttpClient client = null;

	/**
	 * Codes read by getRequestClass; any other value gives a GET request.
	 */
	public static final int HTTP_METHOD_OPTIONS = 1;
	public static final int HTTP_METHOD_GET = 2;
	public static final int HTTP_METHOD_HEAD = 3;
	public static final int HTTP_METHOD_POST = 4;
	public static final int HTTP_METHOD_PUT = 5;
	public static final int HTTP_METHOD_DELETE = 6;
	public static final int HTTP_METHOD_TRACE = 7;
	int method = HTTP_METHOD_GET;

	String requestURL = "";
	/**
	 * Filled only for POST; fireRequest encodes these as a UTF-8 form body.
	 */
	List<NameValuePair> requestParams = new ArrayList<NameValuePair>();

	/**
	 * Set only when the response carries Content-Length; otherwise it keeps 0 or the value from
	 * setContentLength.
	 */
	long contentLength;
	/**
	 * Stored from the constructor; init() applies it as the connection timeout, beside a fixed 60 s
	 * socket timeout.
	 */
	int connectionTimeOut = 3000;

	Context context;

	/**
	 * init runs here, so the method and URL are fixed once the constructor returns; add parameters
	 * afterwards.
	 */
	public SimpleHttpClient(Context context, int method, String urlstring,
			int connectionTimeOut) throws PolicyViolationException {
		this.method = method;
		this.requestURL = urlstring;
		this.context = context;
		this.connectionTimeOut = connectionTimeOut;
		init();
	}

	public void init() throws PolicyViolationException {
		// 타임아웃
		int timeoutConnection = connectionTimeOut;

		int BUFFER_SIZE = 8192;

		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		// 데이터 타임 아웃
		int timeoutSocket = 60 * 1000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);
		// Checking pooled connections before reuse costs a short read each time but avoids sending
		// on a socket the server already closed.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpClientParams.setRedirecting(params, true);

		// Both schemes are registered so that redirects, which are enabled above, can cross
		// between http on 80 and https on 443.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		
		client = new DefaultHttpClient(cm, params);
		
		// android.net.Proxy.getHost returns null when no proxy is configured, and then the client
		// connects directly. A null context skips proxy lookup entirely.
		if (context != null) {
			String proxyHost = Proxy.getHost(context);
			int    proxyPort = Proxy.getPort(context);
			if(proxyHost != null) {
				HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);			
				Logger.log("download() - proxy.Host : " + proxyHost + ", proxy.Port : " + proxyPort);
			}
		}

		// getRequestInstance returns null if reflection fails, for example when HttpGet rejects a
		// malformed URL and the error arrives wrapped in InvocationTargetException.
		request = getRequestInstance(method, requestURL);
		request.addHeader("Connection", "Keep-Alive");
	}

	public InputStream fireRequest() throws IOException {
		// The form entity is attached only for POST with at least one pair. A POST with no pairs
		// goes out with no body.
		if (SimpleHttpClient.HTTP_METHOD_POST == method && requestParams.size() > 0) {
			HttpPost post = HttpPost.class.cast(request);
			try {
				post.setEntity(new UrlEncodedFormEntity(requestParams,
						HTTP.UTF_8));
				Logger
						.log("SimpleHttpClient.executeRequest:: Post Method and requestParams.size is greater than 0");
			} catch (UnsupportedEncodingException e) {
				Logger.log(
						"SimpleHttpClient.executeRequest:: Parameter Setting Failure",
						e);
			}

		} else {
			Logger
					.log("SimpleHttpClient.executeRequest:: Not Post Method and requestParams.size is equals or less than 0. method = "
							+ method + " size = " + requestParams.size());
		}
		// Replaces the request's own parameters with the shared object, which holds the timeouts
		// and any non-POST pairs.
		request.setParams(params);

		// The subclass catches must come before IOException: ClientProtocolException,
		// SocketTimeoutException and MalformedURLException are all IOExceptions, so each maps to
		// its own user message only in this order.
		try {
			response = this.client.execute(request);
		} catch (ClientProtocolException e) {
			Logger.log("SimpleHttpClient initialization failure.", e);
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_http_protocol), e);
		} catch (SocketTimeoutException se) {
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_connection_time_out),
					se);
		} catch (MalformedURLException me) {
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_malformed_url)
					+ "[" + requestURL + "]", me);
		} catch (IOException ie) {
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_network_io_failed),
					ie);
		} catch (Exception e) {
			Logger.log("SimpleHttpClient initialization failure.", e);
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_unpredicted_exception), e);
		}
		// Chunked responses carry no Content-Length header
		Header lengthHeader = response.getFirstHeader("Content-Length");
		// A header of "1048576" gives 1048576. A malformed value throws NumberFormatException,
		// which is not caught here.
		if (lengthHeader != null) {
			contentLength = Long.parseLong(lengthHeader.getValue());
		}

		// Redirects are followed by the client, so this is the status of the final hop.
		status = response.getStatusLine().getStatusCode();
		Logger.log("Request URL = " + requestURL + " Response Status = "
				+ status);
		// A reply without a body (HEAD, 204, 304) has no entity and reads as an empty stream.
		InputStream is = response.getEntity() == null ? new ByteArrayInputStream(new byte[0])
				: response.getEntity().getContent();
		if (is == null) {
			Logger.log("response.getEntity().getContent() returned null");
		}
		return is;
	}

	/**
	 * The bytes are decoded with the platform default charset, not the charset named in the
	 * response headers.
	 */
	public void loadResponse() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		saveResponse(baos);
		this.responseText = new String(baos.toByteArray());
	}

	/**
	 * Takes ownership of os and closes it. Whatever happens, the connection manager is shut down
	 * at the end, so the instance cannot send again.
	 */
	public void saveResponse(OutputStream os) throws IOException {
		Logger.log("start SaveResponse");

		int BUFFER_SIZE  = 1024;
		InputStream in = null;

		try {
			in = fireRequest();

			// handleError throws only for 404 and 5xx. Any other non-200 status, such as 403,
			// falls through and its body is copied like a normal one.
			if (HttpStatus.SC_OK != status) {
				handleError();
			}

			byte[] buf = new byte[BUFFER_SIZE];
			int nread = -1;

			// available() is only an estimate of unread bytes. When it is 0 and the reply is not
			// chunked, Content-Length is used instead, so "2048" gives 2048. The value is only
			// logged.
			long data_length = in.available();
			if (data_length == 0) {
				Header transfer_encoding = response
						.getFirstHeader("Transfer-Encoding");
				String transfer_encoding_nm = null;
				if (transfer_encoding != null) {
					transfer_encoding_nm = transfer_encoding.getValue();
				}
				if (transfer_encoding_nm == null) {
					Header h = response.getFirstHeader("Content-Length");
					if (h != null) {
						try {
							data_length = Integer.parseInt(h.getValue());
						} catch (Exception ex) {
							Logger.log(ex);
						}
					}
				}
			}
			long total_len_kbyte = data_length / 1024;
			Logger.log("Total Content-Length = " + data_length);

			// read returns -1 at end of stream. Requiring a positive count also ends the copy on a
			// 0 return.
			while ((nread = in.read(buf)) > 0) {
				os.write(buf, 0, nread);

			}
		} catch (IllegalStateException e) {
			Logger.log(e);
			throw new UserHasToKnowException(context.getString(R.string.user_message_error_illegal_state_exception), e);
		} catch (SocketTimeoutException se) {
			Logger.log(se);
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_server_connection_time_out),
					se);
		} catch (UnknownHostException ue) {
			Logger.log(ue);
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_host_name_not_found),
					ue);
		} catch (IOException ie) {
			Logger.log(ie);
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_ioexception_occured),
					ie);
		} catch (UserHasToKnowException uhe) {
			Logger.log(uhe);
			throw uhe;
		} catch (Throwable t) {
			Logger.log(t);
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_unpredicted_exception),
					t);
		} finally {
			// Streams are closed before the manager is shut down, so the connection goes back to
			// the pool before the pool itself is torn down.
			if (in != null)
				in.close();
			if (os != null)
				os.close();
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Unchecked, since it declares no throws clause. 404 and all 500–599 codes share the generic
	 * unpredicted-error message.
	 */
	private void handleError() {
		if (HttpStatus.SC_NOT_FOUND == status) {
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_unpredicted_exception));
		}
		if (status >= 500 && status < 600) {
			throw new UserHasToKnowException(context
					.getString(R.string.user_message_error_unpredicted_exception));
		}
	}

	/**
	 * Builds the request reflectively through the chosen class's single-String constructor. Each
	 * listed reflection failure prints a stack trace and yields null.
	 */
	@SuppressWarnings("unchecked")
	public HttpRequestBase getRequestInstance(int httpMethod,
			String request_url) {
		try {
			Class rq = getRequestClass(httpMethod);
			Constructor con = rq
					.getConstructor(new Class[] { String.class });
			HttpRequestBase requestInstance = (HttpRequestBase) con
					.newInstance(new Object[] { request_url });
			return requestInstance;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unknown codes, e.g. 0 or 8, fall back to HttpGet.class.
	 */
	public Class<?> getRequestClass(int httpMethod) {
		switch (httpMethod) {
		case HTTP_METHOD_OPTIONS:
			return HttpOptions.class;
		case HTTP_METHOD_GET:
			return HttpGet.class;
		case HTTP_METHOD_HEAD:
			return HttpHead.class;
		case HTTP_METHOD_POST:
			return HttpPost.class;
		case HTTP_METHOD_PUT:
			return HttpPut.class;
		case HTTP_METHOD_DELETE:
			return HttpDelete.class;
		case HTTP_METHOD_TRACE:
			return HttpTrace.class;
		}
		return HttpGet.class;
	}

	public int getResponseCode() {
		return status;
	}

	public String getResponseText() {
		return responseText;
	}

	/**
	 * For POST the pair goes into the form body. For other methods it becomes an HttpParams entry
	 * on the shared params object and is not added to the URL query.
	 */
	public void addParam(String key, String value) {
		if (this.method == HTTP_METHOD_POST) {
			Logger.log("Adding Parameter :: method = post, key = " + key
					+ " value = " + value);
			requestParams.add(new BasicNameValuePair(key, value));
		} else {
			Logger.log("Adding Parameter :: method != post, key = " + key
					+ " value = " + value);
			params.setParameter(key, value);
		}
	}

	public long getContentLength() {
		return contentLength;
	}

	/**
	 * fireRequest overwrites this value when the response has a Content-Length header.
	 */
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

}

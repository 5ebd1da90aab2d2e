package kr.co.welbetix.science.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 요청 하나를 보내고 응답 본문을 스트림으로 돌려준다.
 */
public class HttpRequestor {
	private static final int TIMEOUT = 10000;
	private URL url;

	public HttpRequestor(URL url)
	{
		this.url = url;
	}

	/**
	 * 200 이 아닌 응답이나 연결 실패는 IOException 으로 던진다.
	 */
	public InputStream sendGet() throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + conn.getResponseCode() + " : " + url);
		}
		return conn.getInputStream();
	}
}

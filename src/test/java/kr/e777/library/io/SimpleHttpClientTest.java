/*
 * Runs SimpleHttpClient against a real HTTP server on loopback, inside a Robolectric Android
 * context, so every request crosses an actual socket. setUp builds a new server before each test.
 * Its one handler echoes back the method, query and body it received. The tests then check the
 * client's response code and text. Through fails, they also check that loadResponse turns a
 * failure into a UserHasToKnowException carrying a given string resource.
 */
package kr.e777.library.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.params.HttpConnectionParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.e777.library.R;
import kr.e777.library.err.UserHasToKnowException;

@RunWith(RobolectricTestRunner.class)
public class SimpleHttpClientTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;

	/** A loopback server: /echo answers with the method, query and body; /status/N with status N; /slow late. */
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which base reads back. Backlog 0 takes the
		// system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Cutting off the eight characters of "/status/" leaves the code, so /status/503
			// answers 503. Every other path answers 200.
			int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
			if (path.equals("/slow")) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					return;
				}
			}
			// getRawQuery gives null when the URL has no query, and null concatenates as the text
			// "null", which is what the POST assertion expects.
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * fail throws AssertionError, which this catch does not take, so a call that returns normally
	 * fails the test. A UserHasToKnowException passes only if its message equals the text of the
	 * given resource.
	 */
	private void fails(SimpleHttpClient client, int message) throws Exception {
		try {
			client.loadResponse();
			fail("no UserHasToKnowException");
		} catch (UserHasToKnowException e) {
			assertEquals(context.getString(message), e.getMessage());
		}
	}

	@Test
	public void getAndPostReachTheServer() throws Exception {
		SimpleHttpClient get = new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_GET, base + "/echo?id=7", 3000);
		get.loadResponse();
		assertEquals(200, get.getResponseCode());
		assertEquals("GET id=7 ", get.getResponseText());

		SimpleHttpClient post = new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_POST, base + "/echo", 3000);
		post.addParam("q", "과학 뉴스");
		post.addParam("page", "2");
		post.loadResponse();
		// The parameters arrive form-encoded in UTF-8, with the space as + and joined by & in the
		// order they were added.
		assertEquals("POST null q=%EA%B3%BC%ED%95%99+%EB%89%B4%EC%8A%A4&page=2", post.getResponseText());

		// a reply without a body reads as empty text
		SimpleHttpClient head = new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_HEAD, base + "/echo", 3000);
		head.loadResponse();
		assertEquals(200, head.getResponseCode());
		assertEquals("", head.getResponseText());
	}

	@Test
	public void errorsReachTheUserWithTheLibrarysMessages() throws Exception {
		fails(new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_GET, base + "/status/404", 3000),
				R.string.user_message_error_unpredicted_exception);
		fails(new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_GET, base + "/status/503", 3000),
				R.string.user_message_error_unpredicted_exception);

		SimpleHttpClient slow = new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_GET, base + "/slow", 3000);
		// 300 ms on this client's own params is far below the handler's 1500 ms sleep, so the
		// socket read times out before any reply arrives.
		HttpConnectionParams.setSoTimeout(slow.params, 300); // init() fixes 60 s
		fails(slow, R.string.user_message_error_connection_time_out);

		// The reserved .invalid domain never resolves, so the lookup fails before any connection
		// is made, which gives the network I/O message.
		fails(new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_GET, "http://no-such-host.invalid/", 3000),
				R.string.user_message_error_network_io_failed);

		// another non-200 status is no error: its body is read
		SimpleHttpClient created = new SimpleHttpClient(context, SimpleHttpClient.HTTP_METHOD_PUT, base + "/status/201", 3000);
		created.loadResponse();
		assertEquals(201, created.getResponseCode());
	}
}

/*
 * Stand-in for the app's gateway server (network/UrlFactory.java, smart/ar/), which can't be had
 * here. It answers on loopback the two jobs the app sends, from the plain data file
 * stubs/gateway.properties read anew for every request:
 *   JC=2001  start-up configuration (InitRequestor / InitParser),
 *   JC=1004  alarm registration (AlarmRequestor via util/YTNUtil.java),
 * and serves the files in stubs/www/ that the configuration points at. Run it with
 *   java stubs/gateway/GatewayStub.java [port]
 * and start the app with -Dgateway.url=http://127.0.0.1:<port>/smart/ar/.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStub {
	public static final String ERROR_PARAMETER = "901", ERROR_JOB = "902";
	private static final String[] COMMON = {"AV", "DN", "OS", "MD"};
	private static final String[] INIT_TAGS = {"ResultCode", "ResultMsg", "SciDomain", "News_main", "Live_url",
			"Out_link1", "Out_link2", "Out_link3", "Market_ytn", "Market_weather", "Market_radio", "Alert_id",
			"Alert_subject", "Alert_content", "Alert_linktype", "Alert_link", "Alert_button", "AppIcon", "AppTitle",
			"AppDesc", "AppMarketUrl"};

	private final Path dataFile;
	private final Path www;
	private final HttpServer server;
	/** DN -> alarm on, as the last JC=1004 of that device said. */
	private final Map<String, Boolean> alarms = new ConcurrentHashMap<>();

	public GatewayStub(Path dataFile, Path www, int port) throws IOException {
		this.dataFile = dataFile;
		this.www = www.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/smart/ar/", this::gateway);
		server.createContext("/www/", this::file);
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String gatewayUrl() {
		return base() + "/smart/ar/";
	}

	public void stop() {
		server.stop(0);
	}

	private void gateway(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String jc = q.getOrDefault("JC", "");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
		String missing = missing(q, COMMON);
		if (missing != null) {
			header(xml, jc, ERROR_PARAMETER, "missing " + missing);
		} else if (jc.equals("2001")) {
			Properties data = data();
			header(xml, jc, data.getProperty("ResultCode", "000"), data.getProperty("ResultMsg", ""));
			xml.append("<body>\n");
			for (String tag : INIT_TAGS) {
				if (!tag.startsWith("Result")) {
					tag(xml, tag, data.getProperty(tag, "").replace("{base}", base()));
				}
			}
			xml.append("</body>\n");
		} else if (jc.equals("1004")) {
			String pushKind = q.getOrDefault("POPUPKIND", "");
			missing = missing(q, new String[]{"TKDATA", "POPUPKIND"});
			if (missing != null || !pushKind.matches("[01]{10}")) {
				header(xml, jc, ERROR_PARAMETER, missing != null ? "missing " + missing : "bad POPUPKIND");
			} else {
				alarms.put(q.get("DN"), pushKind.charAt(0) == '1');
				header(xml, jc, "000", "");
			}
		} else {
			header(xml, jc, ERROR_JOB, "unknown JC");
		}
		xml.append("</response>\n");
		System.out.println("[gateway] " + ex.getRequestURI().getRawQuery() + " alarms=" + alarms);
		send(ex, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		Path path = www.resolve(ex.getRequestURI().getPath().substring("/www/".length())).normalize();
		if (!path.startsWith(www) || !Files.isRegularFile(path)) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.toString().endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
		send(ex, 200, type, Files.readAllBytes(path));
	}

	private Properties data() throws IOException {
		Properties data = new Properties();
		try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data.load(in);
		}
		return data;
	}

	private static String missing(Map<String, String> q, String[] names) {
		for (String name : names) {
			if (q.getOrDefault(name, "").isEmpty()) {
				return name;
			}
		}
		return null;
	}

	private static void header(StringBuilder xml, String jc, String code, String msg) {
		xml.append("<header>\n");
		tag(xml, "JobCode", jc);
		tag(xml, "ResultCode", code);
		tag(xml, "ResultMsg", msg);
		tag(xml, "Updatetime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		tag(xml, "TotalCount", "0");
		xml.append("</header>\n");
	}

	private static void tag(StringBuilder xml, String name, String value) {
		String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		xml.append('<').append(name).append('>').append(text).append("</").append(name).append(">\n");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get("stubs");
		GatewayStub stub = new GatewayStub(dir.resolve("gateway.properties"), dir.resolve("www"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("gateway stand-in on " + stub.gatewayUrl());
	}
}

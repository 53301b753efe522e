// Stand-in for the analytics collector server (a server that can't be had here): a small working
// replacement on 127.0.0.1 that takes the event uploads, keeps and prints them, and answers the
// online config with the parameters that whoever starts it hands it. The SDK's URLs stay as they
// are: useAsProxy points the standard proxy setting (http.proxyHost, http.proxyPort) at it.
package cn.peltarex.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectorServer implements HttpHandler {

	/** The events received, in order. */
	public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

	private final Map<String, String> config;
	private final HttpServer server;

	public CollectorServer(Map<String, String> config) throws IOException {
		this.config = config;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/event/upload")) {
				JSONArray batch = new JSONArray(new String(body, "UTF-8"));
				for (int i = 0; i < batch.length(); i++) {
					events.add(batch.getJSONObject(i));
					System.out.println("collector <- " + batch.getJSONObject(i));
				}
				answer(exchange, 200, new byte[0]);
			} else if (path.equals("/config/update")) {
				DataInputStream request = new DataInputStream(new ByteArrayInputStream(body));
				String appKey = request.readUTF();
				int type = request.readInt();
				String etag = Integer.toHexString(config.hashCode());
				boolean current = etag.equals(request.readUTF());
				System.out.println("collector <- config " + appKey + " type " + type + (current ? ": not modified" : ": " + config));
				answer(exchange, current ? 304 : 200, current ? new byte[0] : configAnswer(etag));
			} else {
				answer(exchange, 404, new byte[0]);
			}
		} catch (Exception e) {
			answer(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** The etag, the count, each name and value; gzip-compressed, as the protocol sends it. */
	private byte[] configAnswer(String etag) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes));
		out.writeUTF(etag);
		out.writeInt(config.size());
		for (Map.Entry<String, String> entry : config.entrySet()) {
			out.writeUTF(entry.getKey());
			out.writeUTF(entry.getValue());
		}
		out.close();
		return bytes.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

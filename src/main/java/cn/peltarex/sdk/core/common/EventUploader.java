/*
 * Keeps events in a file in the app's files directory, one JSON text per line, and posts them as a
 * single JSON array. upload first has SdkCore flush its collected events into the file, then reads
 * the lines, posts them, and on a 200 answer removes exactly those lines. The static synchronized
 * methods guard the file, uploadLock lets one upload run at a time, and uploadNow runs uploads in
 * order on one worker thread.
 */
package cn.peltarex.sdk.core.common;

import android.content.Context;
import android.text.TextUtils;

import cn.peltarex.proto.OnlineConfigRequest;
import cn.peltarex.sdk.core.SdkCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Keeps the events on the device, one JSON text a line, and posts them to the collector; they
 * leave the device only when the collector has taken them.
 */
public class EventUploader {

	static final String UPLOAD_URL = "http://cf.analytics.example/event/upload";

	private static final String STORE = "dc_events";
	private static final Object uploadLock = new Object();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * Appends, so earlier kept events stay; the texts come from JSONObject.toString, which escapes
	 * line breaks, so the file holds one event per line.
	 */
	public static synchronized void store(Context context, List<String> events) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), STORE), true), "UTF-8");
		try {
			for (String event : events) {
				out.write(event + "\n");
			}
		} finally {
			out.close();
		}
	}

	private static synchronized List<String> stored(Context context) throws IOException {
		List<String> events = new ArrayList<String>();
		// A missing file means nothing is kept and gives an empty list.
		File file = new File(context.getFilesDir(), STORE);
		if (file.exists()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null; ) {
					events.add(line);
				}
			} finally {
				in.close();
			}
		}
		return events;
	}

	/**
	 * Rewrites the file without its first count lines, so lines stored after an upload read the
	 * file survive: with 5 posted and 2 more stored meanwhile, the file holds 7 and removeFirst(5)
	 * keeps the last 2.
	 */
	private static synchronized void removeFirst(Context context, int count) throws IOException {
		List<String> events = stored(context);
		new File(context.getFilesDir(), STORE).delete();
		store(context, events.subList(count, events.size()));
	}

	/** Uploads every kept event; throws when the collector can't be reached or refuses them. */
	public static void upload(Context context) throws IOException {
		synchronized (uploadLock) {
			SdkCore.flush();
			List<String> events = stored(context);
			if (events.isEmpty()) {
				return;
			}
			// The body is a JSON array of the kept texts: two events {..} and {..} go out as
			// [{..},{..}].
			HttpResponse response = post(UPLOAD_URL, ("[" + TextUtils.join(",", events) + "]").getBytes("UTF-8"));
			int status = response.getStatusLine().getStatusCode();
			// Reads the whole response body so the client's connection is released before the
			// status is acted on.
			EntityUtils.consume(response.getEntity());
			if (status != 200) {
				throw new IOException("collector answered " + status);
			}
			// Reached only on a 200 answer, so a refused post or a thrown exception leaves every
			// kept line for the next upload.
			removeFirst(context, events.size());
			SdkLogger.debug("Splus SDK uploaded " + events.size() + " events");
		}
	}

	/** Uploads in the background; a failed upload keeps the events for the next one. */
	public static void uploadNow(final Context context) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					upload(context);
				} catch (Exception e) {
					SdkLogger.debug("Splus SDK upload failed, events kept, reason:" + e.getMessage(), e);
				}
			}
		});
	}

	/** Keeps the events sent so far on the device at once, then uploads them. */
	public static void flush(Context context) {
		SdkCore.flush();
		uploadNow(context);
	}

	public static HttpResponse post(String url, OnlineConfigRequest request) throws IOException {
		return post(url, request.toByteArray());
	}

	/** Goes through the proxy that http.proxyHost and http.proxyPort name, if any. */
	private static HttpResponse post(String url, byte[] body) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// The connect timeout and the read timeout are both 10 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		String proxyHost = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(proxyHost)) {
			// Without http.proxyPort the port is 80; a port that is not a number throws
			// NumberFormatException.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new ByteArrayEntity(body));
		return client.execute(post);
	}
}

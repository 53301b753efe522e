/*
 * Gives the clock in seconds and in milliseconds, tells whether a network is connected, and
 * gunzips bytes.
 */
package cn.peltarex.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class DeviceUtils {

	public static long nowSeconds() {
		// Integer division truncates: 1999 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}

	/** In milliseconds. */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Undoes the collector's encoding of its answers, which are gzip-compressed.
	 */
	public static byte[] decode(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; data that is not gzip
		// throws IOException.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}

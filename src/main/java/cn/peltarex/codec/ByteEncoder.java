/*
 * Turns bytes into single-line Base64 text and back, so binary records fit in string settings.
 */
package cn.peltarex.codec;

import android.util.Base64;

/**
 * Bytes as text, for keeping them among the SDK's settings.
 */
public class ByteEncoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}

// Stand-in for Unity's player (a whole engine, not rebuilt here): it keeps the current activity
// and prints and keeps every message that the plug-in sends to Unity's scripts.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;

	/** What Unity heard, one "object.method: text" line a message. */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Unity calls that object's method; here it is only recorded.
	 */
	public static void UnitySendMessage(String object, String method, String text) {
		String line = object + "." + method + ": " + text;
		messages.add(line);
		System.out.println("Unity <- " + line);
	}
}

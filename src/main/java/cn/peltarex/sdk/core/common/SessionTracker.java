/*
 * A resumedAt of 0 means not resumed, so a pause without a resume, or a second pause, sends
 * nothing.
 */
package cn.peltarex.sdk.core.common;

/**
 * Time in the foreground: each pause after a resume sends it as an _DESelf_Online event.
 */
public class SessionTracker {

	private static long resumedAt = 0;

	public static void resume() {
		resumedAt = System.currentTimeMillis();
	}

	public static void pause() {
		if (resumedAt > 0) {
			EventSender.send("_DESelf_Online", System.currentTimeMillis() - resumedAt);
			resumedAt = 0;
		}
	}
}

/*
 * Returns the uid kept in settings, making and storing a random UUID when none is kept;
 * synchronized so two concurrent first calls cannot store different ids.
 */
package cn.peltarex.sdk.core.common;

import android.content.Context;
import android.text.TextUtils;

import cn.peltarex.sdk.core.SdkCore;

import java.util.UUID;

/**
 * The device's id in the SDK: made once and kept.
 */
public class UidProvider {

	public static synchronized String getUid() {
		Context context = SdkCore.getContext();
		String uid = SharedPrefs.getString(context, "DC_Uid", "");
		if (TextUtils.isEmpty(uid)) {
			uid = UUID.randomUUID().toString();
			SharedPrefs.putString(context, "DC_Uid", uid);
		}
		return uid;
	}
}

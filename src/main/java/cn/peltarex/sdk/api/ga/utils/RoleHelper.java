/*
 * Reads the enabled role back from settings, where it is kept as Base64 of Role.toByteArray, and
 * adds its ids and level to events. updateRoleLevel writes the changed role back in the same form.
 * Needs SdkCore.init first, since every read goes through SdkCore.getContext.
 */
package cn.peltarex.sdk.api.ga.utils;

import android.text.TextUtils;

import cn.peltarex.codec.ByteEncoder;
import cn.peltarex.codec.ByteReader;
import cn.peltarex.sdk.api.ga.DCRole;
import cn.peltarex.sdk.api.ga.data.Role;
import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.common.SharedPrefs;

import java.io.IOException;
import java.util.Map;

/**
 * The role that DCRole.enable keeps under DC_Role_Info, for the events that carry it.
 */
public class RoleHelper {

	private static final String KEY = "DC_Role_Info";

	/** True between DCRole.enable and DCRole.disable. */
	public static boolean isUsing = false;

	private static Role enabledRole() throws IOException {
		String kept = SharedPrefs.getString(SdkCore.getContext(), KEY, "");
		// Returns null both when no role is enabled and when nothing is kept, so callers check for
		// null rather than isUsing.
		if (!isUsing || TextUtils.isEmpty(kept)) {
			return null;
		}
		Role role = new Role();
		role.readFrom(new ByteReader(ByteEncoder.decode(kept)));
		return role;
	}

	public static void putRoleToEvent(Map params) {
		try {
			Role role = enabledRole();
			if (role != null) {
				params.put(DCRole.DESelf_Event_Key_RoleId, role.getRoleId());
				params.put(DCRole.DESelf_Event_Key_GameServer, role.getGameSvr());
				// A level of -1 (not set) or 0 is left off the event.
				if (role.getLevel() > 0) {
					params.put(DCRole.DESelf_Event_Key_RoleLevel, "" + role.getLevel());
				}
			}
		} catch (IOException e) {
			SdkLogger.warn("Splus SDK could not read the role, reason:" + e.getMessage(), e);
		}
	}

	public static void updateRoleLevel(int level) {
		try {
			Role role = enabledRole();
			if (role != null) {
				role.setLevel(level);
				SharedPrefs.putString(SdkCore.getContext(), KEY, ByteEncoder.encode(role.toByteArray()));
			}
		} catch (IOException e) {
			SdkLogger.warn("Splus SDK could not read the role, reason:" + e.getMessage(), e);
		}
	}
}

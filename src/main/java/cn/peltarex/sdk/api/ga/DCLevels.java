/*
 * Records the end of a level for a logged-in account. complete checks init, login and levelId,
 * maps its arguments to string fields, adds account and role details, and sends a level-end event.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.common.EventSender;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.stat.StatReporter;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

public class DCLevels {
	
	public static void complete(String levelId, String levelType, long useTime,
			boolean isSuccess, boolean isFirstPass, String remark) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCLevels.complete() fail , Splus SDK need init first!");
            return;
        }

		if (!AccountHelper.isLogined()) {
            SdkLogger.warn("Invoke DCLevels.complete() fail , invoke DCAccount.login first!");
            return;
        }
		
		if(TextUtils.isEmpty(levelId)){
            SdkLogger.warn("Invoke DCLevels.complete() fail , levelId is null !");
            return;
		}
		
		Map<String,Object>eventParam = new HashMap<String, Object>();
		
		eventParam.put("levelId", levelId);
		if (!TextUtils.isEmpty(levelType)) {
			eventParam.put("levelType", levelType);
		}
		// A negative useTime leaves spendTime out, so passing -1 sends no duration.
		if (useTime >= 0) {
			eventParam.put("spendTime", useTime + "");
		}
		// Booleans become "1" or "0".
		eventParam.put("result", (isSuccess ? 1 : 0) + "");
		eventParam.put("isFirst", (isFirstPass ? 1 : 0) + "");
		// failReason is sent only for a failed level with a non-empty remark. A successful level
		// with remark "timeout" sends none.
		if (!isSuccess && !TextUtils.isEmpty(remark)) {
			eventParam.put("failReason", remark+"");
		}

		AccountHelper.putAccountToEvent(eventParam);
		RoleHelper.putRoleToEvent(eventParam);		
		EventSender.send("_DESelf_Levels_End", eventParam);

		if (SdkCore.initialized) {
			StatReporter.report("DCLevels_complete");
		}
	}
}

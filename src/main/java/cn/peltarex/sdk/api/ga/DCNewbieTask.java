/*
 * Records tutorial progress for a logged-in account. setStep sends each step with a millisecond
 * timestamp, and complete sends a completion event with only account and role details. Both
 * require SDK init and a prior login.
 */
package cn.peltarex.sdk.api.ga;

import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.common.EventSender;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.stat.StatReporter;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

public class DCNewbieTask {

	public static void complete() {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCTask.complete() fail , Splus SDK need init first!");
            return;
        }

		if (!AccountHelper.isLogined()) {
            SdkLogger.warn("Invoke DCNewbieTask.complete() fail , invoke DCAccount.login first!");
            return;
        }
	
		Map<String,Object>eventParam = new HashMap<String, Object>();
		
		AccountHelper.putAccountToEvent(eventParam);
		RoleHelper.putRoleToEvent(eventParam);
		EventSender.send("_DESelf_NewbieTask_Complete", eventParam);

		// The stat is reported without a second init check, since the method has already returned
		// if the SDK was uninitialized.
		StatReporter.report("DCNewbieTask_complete");
	}

	public static void setStep(String stepId) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCNewbieTask.setSetp() fail , Splus SDK need init first!");
            return;
        }

		if (!AccountHelper.isLogined()) {
            SdkLogger.warn("Invoke DCNewbieTask.setStep() fail , invoke DCAccount.login first!");
            return;
        }

		Map<String,Object >eventParam = new HashMap<String, Object >();		
		// stepId is not checked, so a null or empty id is still sent.
		eventParam.put("stepId", stepId);
		// The timestamp is the send time in milliseconds as a string, unlike the seconds DCAccount
		// uses for login time.
		eventParam.put("timestamp", (System.currentTimeMillis()) + "");
	
		AccountHelper.putAccountToEvent(eventParam);
		RoleHelper.putRoleToEvent(eventParam);
		EventSender.send("_DESelf_NewbieTask_Step", eventParam);

		StatReporter.report("DCNewbieTask_setStep");
	}
}

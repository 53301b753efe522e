/*
 * Reports the end of a game task as a "_DESelf_Task_End" event. The call requires SDK
 * initialization, a logged-in account, a known task mode and a non-empty task id. It then adds
 * optional fields and account and role details from the helpers before sending.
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

public class DCTask {

	/**
	 * Only these two values pass the mode check in complete(); any other int is rejected.
	 */
	public static final int TaskMode_OnlyOnce = 0;
	public static final int TaskMode_Loop = 1;
	
	/**
	 * 任务结束统计
	 * @param taskID 任务ID
	 * @param taskMode 任务模式(TaskMode_OnlyOnce,TaskMode_Loop)
	 * @param taskType 任务类别
	 * @param spendTime 完成后花费时间
	 * @param result false 为未完成
	 * @param isFirst true 是否首次完成
	 * @param errorInfo 错误信息
	 */
	public static void complete(String taskID,int taskMode,String taskType,long spendTime,boolean result,boolean isFirst,String errorInfo){

		if(!SdkCore.initialized){
			SdkLogger.warn("Invoke DCTask.complete() fail , Splus SDK need init first!");
			return ;
		}

		if(!AccountHelper.isLogined()){
			SdkLogger.warn("Invoke DCTask.complete() fail , invoke DCAccount.login first!");
			return ;
		}

		// For example, taskMode 2 fails here and nothing is sent.
		if(taskMode!= TaskMode_OnlyOnce && taskMode != TaskMode_Loop){
			SdkLogger.warn("Invoke DCTask.complete() fail ,taskMode must TaskMode_OnlyOnce or TaskMode_Loop !");
			return;
		}
		if(TextUtils.isEmpty(taskID)){
			SdkLogger.warn("Invoke DCTask.complete() fail ,taskId is null !");
			return;
		}

		Map<String,String> params = new HashMap<String, String>();

		params.put("taskId", taskID);
		params.put("taskMode", ""+taskMode);
		if(!TextUtils.isEmpty(taskType)){
			params.put("taskType", taskType);
		}
		// A negative spendTime is left out instead of rejecting the event; 0 is kept.
		if(spendTime >= 0){
			params.put("spendTime", ""+spendTime);
		}
		// Booleans are sent as "1" or "0", not as "true" or "false".
		params.put("result", ""+(result?1:0));
		params.put("isFirst",""+(isFirst?1:0));
		// The failure reason is sent only for a failed task; with result true, errorInfo is
		// ignored.
		if(!result && !TextUtils.isEmpty(errorInfo)){
			params.put("failReason",""+errorInfo);
		}

		// Account and then role details are merged into the same map after the task fields.
		AccountHelper.putAccountToEvent(params);
		RoleHelper.putRoleToEvent(params);

		EventSender.send("_DESelf_Task_End",params);
		StatReporter.report("DCTask_complete");


	}
}

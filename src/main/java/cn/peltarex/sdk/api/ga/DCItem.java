/*
 * Records item gains and uses for a logged-in account. get and use check init and login, validate
 * their inputs, build a string-valued map, add account and role details, and send an item event
 * through EventSender. get requires more fields than use, which leaves type, reason and level
 * optional.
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

public class DCItem {
	
	/*
	 * itemid：道具ID，包含子道具信息的，需要编辑为一个完整的ID
	 * itemType:道具类型
	 * itemcount：购买道具数量包
	 * reason：购买的原因
	 * virtualCurrency：购买道具对应的货币数量
	 * coinName：道具购买的货币类型（如勾玉，积分等）
	 */
	public static void get(String itemId,String itemType,int itemCount,long virtualCurrency,String coinName,String reason,String levelId) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCItem.get() fail , Splus SDK need init first!");
            return;
        }

		if (!AccountHelper.isLogined()) {
            SdkLogger.warn("Invoke DCItem.get() fail , invoke DCAccount.login first!");
            return;
        }
		
		// All four text fields must be non-empty; any empty one drops the whole event.
		if(TextUtils.isEmpty(itemId)||TextUtils.isEmpty(itemType)||TextUtils.isEmpty(reason)||TextUtils.isEmpty(coinName)){
            SdkLogger.warn("Invoke DCItem.get() fail ,Paramters is null ");
            return;
		}
		
		// itemCount must be at least 1, so 0 or -2 is rejected.
		if(TextUtils.isEmpty(itemCount+"")||itemCount<=0){
            SdkLogger.warn("Invoke DCItem.get() fail , itemCnt <= 0 ");
            return;
		}
		
		// Only negatives are rejected, so zero virtual currency passes and is sent as "0".
		if(TextUtils.isEmpty(virtualCurrency+"")||virtualCurrency<0){
            SdkLogger.warn("Invoke DCItem.get() fail , vituralCurrency <= 0 ");
            return;
		}
		// The map is built only after every check passes, so a rejected call sends nothing and
		// reports no stat.
		Map<String,Object> eventParam = new HashMap<String, Object>();
		
		eventParam.put("itemId", itemId);
		eventParam.put("itemCnt", itemCount+"");
		eventParam.put("coinNum",virtualCurrency+"");
		// coinType holds the coin name given by the caller.
		eventParam.put("coinType", coinName+"");
		eventParam.put("itemType",itemType);
		eventParam.put("reason", reason);
		
		// levelId is optional and added only when non-empty.
		if (!TextUtils.isEmpty(levelId)) {
			eventParam.put("levelId", levelId);
		}
		//填加账户信息到事件参数
		AccountHelper.putAccountToEvent(eventParam);
		
		//填加角色信息到事件参数
		RoleHelper.putRoleToEvent(eventParam);
		
		EventSender.send("_DESelf_Item_Get", eventParam);
		
		if (SdkCore.initialized) {
			StatReporter.report("DCItem_get ");
		}
	}
	
	/*
	 * itemid：道具ID，包含子道具信息的，需要编辑为一个完整的ID
	 * cnt：消费道具的数量
	 * reason：消费的原因
	 * leveid;当前关卡
	 */
	public static void use(String itemId,String itemType,int itemCnt,String reason,String levelId) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCItem.use() fail , Splus SDK need init first!");
            return;
        }

		if (!AccountHelper.isLogined()) {
            SdkLogger.warn("Invoke DCItem.use() fail , invoke DCAccount.login first!");
            return;
        }
		
		if(TextUtils.isEmpty(itemId)){
            SdkLogger.warn("Invoke DCItem.use() fail , itemId is null!");
            return;
		}
		
		// A count of 0 or less is rejected, as in get.
		if(itemCnt<=0){
            SdkLogger.warn("Invoke DCItem.use() fail ,itemCnt <= 0!");
            return;
		}

		Map<String,Object> eventParam = new HashMap<String, Object>();

		eventParam.put("itemId", itemId);
		
		// Optional fields are left out when empty instead of being sent blank.
		if (!TextUtils.isEmpty(itemType)) {
			eventParam.put("itemType", itemType);
		}
		eventParam.put("itemCnt", itemCnt+"");
		if (!TextUtils.isEmpty(reason)) {
			eventParam.put("reason", reason);
		}

		if (!TextUtils.isEmpty(levelId)) {
			eventParam.put("levelId", levelId);
		}

		AccountHelper.putAccountToEvent(eventParam);
		RoleHelper.putRoleToEvent(eventParam);
		// The event is sent after account and role details are merged, so they travel in the same
		// map.
		EventSender.send("_DESelf_Item_Use", eventParam);
		
		if (SdkCore.initialized) {
			StatReporter.report("DCItem_use ");
		}
	}

}

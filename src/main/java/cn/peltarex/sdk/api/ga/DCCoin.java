/*
 * Records virtual currency events for a logged-in account. buy, get and use each check init and
 * login, build a string-valued parameter map, merge in account and role details through
 * AccountHelper and RoleHelper, and send a named event through EventSender. buy and get also call
 * DCAgent.uploadNow right after sending, while use leaves its event for a later upload.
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

public class DCCoin {

	/*
	 * count：金额数量
	 * currencyType:货币类型（CNY，USD，EUR...）
	 * coinname：游戏内兑换金额类型名称
	 * exchangevalue：游戏内兑换金额数量
	 */
	public static void buy(double count, String currencyType, String coinname, long exchangeValue, String levelId) {
		
		if(!SdkCore.initialized){
            SdkLogger.warn("Invoke DCCoin.gain() fail , Splus SDK need init first!");
            return;
        }

		if(!AccountHelper.isLogined()){
            SdkLogger.warn("Invoke DCCoin.buy() fail , invoke DCAccount.login first!");
            return;
        }
		
		//创建事件参数
		Map<String, Object> eventParam = new HashMap<String, Object>();
		
		// A call with an empty coin name or currency type is rejected, and no event is sent.
		if(TextUtils.isEmpty(coinname)||TextUtils.isEmpty(currencyType)||TextUtils.isEmpty(exchangeValue+"")){
            SdkLogger.warn("Invoke DCCoin.buy() fail , Parameters is Null!");
            return;
		}
		
		//充值及库币数量
		eventParam.put("currencyAmount", ""+count);
		eventParam.put("currencyType",""+currencyType);
		eventParam.put("coinType", coinname);
		eventParam.put("num", exchangeValue + "");
		
		// levelId is included only when non-empty; get and use follow the same rule.
		if (!TextUtils.isEmpty(levelId)) {
			eventParam.put("levelId", levelId);
		}

		//填加账户信息到事件参数
		AccountHelper.putAccountToEvent(eventParam);
		
		//填加角色信息到事件参数
		RoleHelper.putRoleToEvent(eventParam);		
		EventSender.send("_DESelf_Coin_Buy",eventParam);

		// Forces an upload of the queued event. uploadNow logs and returns if the SDK is no longer
		// initialized.
		DCAgent.uploadNow();
		if (SdkCore.initialized) {
			StatReporter.report("DCCoin_buy");
		}
	}
	
	/*
	 * Reason：获得货币的原因
	 * Number：获得货币的数量
	 * CoinName：获得货币对应的货币名称
	 */
	public static void get(String reason, String coinType, long num, String levelId) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCCoin.get() fail , Splus SDK need init first!");
            return;
        }

		if(!AccountHelper.isLogined()){
            SdkLogger.warn("Invoke DCCoin.get() fail , invoke DCAccount.login first!");
            return;
        }
		
		//创建事件参数
		Map<String, Object> eventParam = new HashMap<String, Object>();
				
		// reason is put as given, even when null or empty; only coinType and levelId are left out
		// when empty.
		eventParam.put("reason", reason);
        eventParam.put("num", num + "");

		if (!TextUtils.isEmpty(levelId)) {
			eventParam.put("levelId", levelId);
		}		
		if (!TextUtils.isEmpty(coinType)) {
			eventParam.put("coinType", coinType);
		}
		
		//填加账户信息到事件参数
		AccountHelper.putAccountToEvent(eventParam);
		
		//填加角色信息到事件参数
		RoleHelper.putRoleToEvent(eventParam);
		
		
		EventSender.send("_DESelf_Coin_Get", eventParam);

		DCAgent.uploadNow();
		if (SdkCore.initialized) {
			StatReporter.report("DCCoin_get");
		}
	}
	
	/*
	 * Reason:消耗货币的原因
	 * Number:消耗货币的数量
	 * CoinName:消耗货币对应的货币名称
	 */
	public static void use(String reason, String coinType, long num,
			String levelId) {
		if(!SdkCore.initialized){
            SdkLogger.warn("Invoke DCCoin.use() fail , Splus SDK need init first!");
            return;
        }

		if(!AccountHelper.isLogined()){
            SdkLogger.warn("Invoke DCCoin.use() fail , invoke DCAccount.login first!");
            return;
        }
		
		//创建事件参数
		Map<String, Object> eventParam = new HashMap<String, Object>();
				
		//消耗方式及库币数量
		eventParam.put("reason", reason);
		// num is not range checked, so 0 or a negative count is sent as is.
		eventParam.put("num", num + "");		
		
		if (!TextUtils.isEmpty(coinType)) {
			eventParam.put("coinType", coinType);
		}
		if (!TextUtils.isEmpty(levelId)) {
			eventParam.put("levelId", levelId);
		}
	
		//填加账户信息到事件参数
		AccountHelper.putAccountToEvent(eventParam);	
		
		//填加角色信息到事件参数
		RoleHelper.putRoleToEvent(eventParam);
		
		
		EventSender.send("_DESelf_Coin_Use", eventParam);

		if (SdkCore.initialized) {
			StatReporter.report("DCCoin_use");
		}
	}
}

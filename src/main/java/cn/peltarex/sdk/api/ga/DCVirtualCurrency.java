/*
 * Reports a successful virtual-currency payment as a "_DESelf_Payment" event. After checking
 * initialization, login and a positive amount, it builds a map from the non-empty arguments plus
 * the device time. It adds account and role details, sends the event, writes a trace line and
 * flushes queued events so the payment goes out right away.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.VersionManager;
import cn.peltarex.sdk.core.common.EventSender;
import cn.peltarex.sdk.core.common.EventUploader;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.stat.StatReporter;
import cn.peltarex.sdk.core.util.DeviceUtils;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 虚拟货币，提供自定义的虚拟货币购买统计
 */
public class DCVirtualCurrency
{

	/**
	 * 支付成功事件
	 *
	 * @param orderID  订单ID，该次购买所用订单ID
	 * @param iapID  商店中商品的ID，该次购买的商品ID
	 * @param currencyAmount 支付金额
	 * @param currencyType 货币类型
	 * @param paymentType  支付类型
	 * @param levelId 关卡ID
	 */
	public static void paymentSuccess (String orderID, String iapID,
			double currencyAmount, String currencyType, String paymentType,
			String levelId)
	{

		// Unlike the other checks, a missing init is logged at error level.
		if(!SdkCore.initialized){
			SdkLogger.error("Invoke DCVirtualCurrency.paymentSuccess fail , sdk need init first!");
			return ;
		}

		if(!AccountHelper.isLogined()){
			SdkLogger.warn("Invoke DCVirtualCurrency.paymentSuccess() fail , invoke DCAccount.login first!");
			return ;
		}

		// Zero as well as negative amounts are rejected; the attempt is still traced with status
		// "fail" before returning.
		if(currencyAmount<=0){
			SdkLogger.warn("Invoke DCVirtualCurrency.paymentSuccess() fail\uff0c currencyAmount<0 ");
			SdkLogger.trace(VersionManager.getAppId(SdkCore.getContext()), "pay",
					"paymentSuccess", "fail", orderID, currencyAmount, currencyType, 0, paymentType);
			return;
		}

		Map<String,String> params = new HashMap<String, String>();

		// The double is turned into text by Java, so an amount of 6 is sent as "6.0".
		params.put("currencyAmount",""+currencyAmount);
		if(!TextUtils.isEmpty(currencyType)){
			params.put("currencyType",currencyType);
		}
		if(!TextUtils.isEmpty(paymentType)){
			params.put("payType",paymentType);
		}
		params.put("paymentTime",""+ DeviceUtils.currentTime());
		// Order, product and level ids are each optional and are left out when empty.
		if(!TextUtils.isEmpty(iapID)){
			params.put("iapId",iapID);
		}
		if(!TextUtils.isEmpty(levelId)){
			params.put("levelId", levelId);
		}
		if(!TextUtils.isEmpty(orderID)){
			params.put("orderId",orderID);
		}

		AccountHelper.putAccountToEvent(params);
		RoleHelper.putRoleToEvent(params);
		EventSender.send("_DESelf_Payment",params);

		SdkLogger.trace(VersionManager.getAppId(SdkCore.getContext()), "pay",
				"paymentSuccess", "succ", orderID, currencyAmount, currencyType, 0, paymentType);
		// Flushes pending events at once instead of waiting for the uploader's usual schedule.
		EventUploader.flush(SdkCore.getContext());

		if(SdkCore.initialized){
			StatReporter.report("DCVirtualCurrency_paymentSuccess");
		}
	}
}

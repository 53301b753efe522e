/*
 * Records a player login. Static login checks SDK state and the account, stores the account id and
 * login time through AccountHelper, then sends a login event with the id, the time, optional
 * profile fields and a first-login flag, and uploads at once. DCAccountBuilder assembles the
 * account, whose fields have no setters. Its build returns null for an empty id, which login
 * rejects. The other ga calls check AccountHelper.isLogined, so login must come before them.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.common.EventSender;
import cn.peltarex.sdk.core.common.EventUploader;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.common.SharedPrefs;
import cn.peltarex.sdk.core.stat.StatReporter;
import cn.peltarex.sdk.core.util.DeviceUtils;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;

import java.util.HashMap;
import java.util.Map;

public class DCAccount {
	
	public static final String DESelf_Event_Key_AccountId = "_DES_AccountId";
	public static final String DESelf_Event_Key_LoginTime = "_DES_LoginTime";
	
	public DCAccount() {
	}
	
	private String accountId;
	private String accountType;
	private String gender;
	/**
	 * -1 marks age as unset; login adds "age" only for values of 0 or more.
	 */
	private int age = -1;
	
	private DCAccount(String accountId, String accountType, String gender, int age) {
		this.accountId = accountId;
		this.accountType = accountType;
		this.gender = gender;
		this.age = age;
	}

	public static void login(DCAccount account) {

        if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCAccount.login() fail , Splus SDK need init first!");
        } else if (account == null) {
            SdkLogger.warn("Invoke DCAccount.login() fail ,  account is null");
        } else if (TextUtils.isEmpty(account.accountId)) {
            SdkLogger.warn("Invoke DCAccount.login() fail ,  accountId is null");
        } else {
            // Login time is in seconds, and the same value goes to AccountHelper and into the
            // event, so both agree.
            long loginTime = DeviceUtils.nowSeconds();
            // The account is recorded and SdkCore flushed before the login event is built and
            // sent.
            AccountHelper.setAccount(account.accountId, loginTime);
            SdkCore.register(new AccountEventParams());
            SdkCore.flush();

            // put kv
            Map param = new HashMap();
            param.put(DESelf_Event_Key_AccountId, account.accountId + "");
            param.put(DESelf_Event_Key_LoginTime, loginTime + "");

            //put account
            if (!TextUtils.isEmpty(account.accountType)) {
                param.put("type", account.accountType);
            }

            if (!TextUtils.isEmpty(account.gender)) {
                param.put("gender", account.gender);
            }
            if (account.age >= 0) {
                param.put("age", account.age + "");
            }

            //是否首次登录
            final String key = "DCAccount_" + account.accountId + "_isFirstLogin";
            boolean isFirstLogin = SharedPrefs.get(SdkCore.getContext(), key, true);
            if (isFirstLogin) {
                SharedPrefs.put(SdkCore.getContext(), key, false);
            }

            param.put("isFirst", (isFirstLogin ? 1 : 0) + "");

            //发送登录事件
            EventSender.send("_DESelf_Account_Login", param);

            EventUploader.uploadNow(SdkCore.getContext());
            StatReporter.report("DCAccount_login");
        }
	}

	/**
	 * Repeats the init and id checks so it can return before building, since build would return
	 * null and log a second warning for an empty id.
	 */
	public static void login(String id, String type, String gender, int age) {
		if (!SdkCore.initialized) {
            SdkLogger.warn("Invoke DCAccount.login() fail , Splus SDK need init first!");
            return;
        }

		if (TextUtils.isEmpty(id)) {
            SdkLogger.warn("Invoke DCAccount.login() fail ,  accountId is null");
            return;
        }

		login(DCAccount.newBuilder()
				.setAccountId(id)
				.setType(type)
				.setGender(gender)
				.setAge(age)
				.build());

	}

	public static DCAccountBuilder newBuilder() {
		return new DCAccountBuilder();
	}
	
	public static class DCAccountBuilder {
		
		/**
		 * Empty defaults mean an unset type or gender is left out of the login event, because
		 * login skips empty values.
		 */
		public String accountId = "";
		public String type = "";
		public String gender = "";
		public int age = -1;
		
		private DCAccountBuilder() {}

		/**
		 * Returns null rather than throwing when the id is empty.
		 */
		public DCAccount build() {
			if (TextUtils.isEmpty(this.accountId)) {
                SdkLogger.warn("Invoke DCAccountBuilder.build fail,return null  , reason : accountId is null ");
                return null;
            } else {
                return new DCAccount(this.accountId, this.type, this.gender, this.age);
            }
		}

		public DCAccountBuilder setAccountId(String accountId) {
			this.accountId = accountId;
			return this;
		}

		public DCAccountBuilder setType(String type) {
			this.type = type;
			return this;
		}

		public DCAccountBuilder setGender(String gender) {
			this.gender = gender;
			return this;
		}

		public DCAccountBuilder setAge(int age) {
			this.age = age;
			return this;
		}
		
	}

}

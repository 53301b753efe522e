/*
 * Supplies the current account id and login time from AccountHelper as string parameters for
 * attaching to events.
 */
package cn.peltarex.sdk.api.ga;

import cn.peltarex.sdk.core.common.EventParams;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户参数，附加到事件中
 */
class AccountEventParams implements EventParams{


    @Override
    public Map getParams() {
        Map<String,String> params = new HashMap<String, String>();
        // String concatenation turns a null id into the text "null" instead of dropping the key.
        params.put("_DES_AccountId", "" + AccountHelper.getAccountId());
        params.put("_DES_LoginTime", "" + AccountHelper.getLoginTime());
        return params;
    }

}

/*
 * Turns a DCRole into event parameters that SdkCore attaches to later events. A null role or an
 * empty role id yields an empty map, and the remaining fields are added only when set.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.core.common.EventParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息扩展事件参数
 */
class RoleEventParams implements EventParams {


    /**
     * Null when created by DCRole.disable, which makes getParams return an empty map.
     */
    private final DCRole role;

    RoleEventParams(DCRole role) {
        this.role = role;
    }

    @Override
    public Map getParams() {
        Map<String,String> params = new HashMap<String, String>();
        if(role==null){
            return params;
        }

        // Without a role id, no other role field is sent either.
        if(TextUtils.isEmpty(role.getRoleId())){
            return params;
        }

        params.put(DCRole.DESelf_Event_Key_RoleId,""+role.getRoleId());
        // Level must be above 0 here, so level 0, which createRole does send, is left out of
        // attached events.
        if(role.getLevel()>0){
            params.put(DCRole.DESelf_Event_Key_RoleLevel,""+role.getLevel());
        }
        if(!TextUtils.isEmpty(role.getGameSvr())){
            params.put(DCRole.DESelf_Event_Key_GameServer,""+role.getGameSvr());
        }
        if(!TextUtils.isEmpty(role.getRace())){
            params.put("race",""+role.getRace());
        }
        if(!TextUtils.isEmpty(role.getCareer())){
            params.put("career",""+role.getCareer());
        }
        if(!TextUtils.isEmpty(role.getRoleName())){
            params.put("roleName",""+role.getRoleName());
        }
        // Returns a new map on every call.
        return params;
    }


}

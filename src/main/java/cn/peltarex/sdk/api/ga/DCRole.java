/*
 * Public entry points for role tracking: building a role, reporting role creation and level-ups,
 * and switching the active role on or off. Every static call first checks that SdkCore is
 * initialized and that VersionManager reports a role system. It then checks that an account is
 * logged in or has an id. On any failed check it logs a warning and returns without effect, so
 * DCAccount login must come first. createRole and levelUp build a string map and pass it to
 * EventSender under their own event names. enable stores the encoded role in SharedPrefs and
 * registers a RoleEventParams so later events carry the role fields, and disable undoes both. Each
 * call that gets through its checks is also counted through StatReporter.
 */
package cn.peltarex.sdk.api.ga;

import android.text.TextUtils;

import cn.peltarex.sdk.core.SdkCore;
import cn.peltarex.sdk.core.VersionManager;
import cn.peltarex.sdk.core.common.EventSender;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.common.SharedPrefs;
import cn.peltarex.sdk.core.stat.StatReporter;
import cn.peltarex.sdk.core.util.DeviceUtils;
import cn.peltarex.sdk.api.ga.data.Role;
import cn.peltarex.sdk.api.ga.utils.AccountHelper;
import cn.peltarex.sdk.api.ga.utils.RoleHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 玩家角色，将DCRole设置到RoleHelper中，会被其他事件统计上报,提供自定义的角色创建，角色升级。
 */
public class DCRole extends Role {

    /**
     * These keys are shared with RoleEventParams, so role fields use the same names whether sent
     * directly here or attached to other events.
     */
    public static final String DESelf_Event_Key_RoleId = "_DES_RoleId";
    public static final String DESelf_Event_Key_RoleLevel = "_DES_RoleLevel";
    public static final String DESelf_Event_Key_GameServer = "_DES_Gamesvr";


    /**
     * The builder's constructor is private, so this is the only way to obtain one.
     */
    public static DCRoleBuilder newBuilder(){
        return new DCRoleBuilder();
    }

    /**
     * 创建角色事件
     *
     * @param accountId 账户ID 会以_DES_AccountId参数上报
     * @param currRole 创建的角色
     */
    public static void createRole(final String accountId,final DCRole currRole){
        // The checks run in a fixed order, and the first one that fails decides which warning is
        // logged; nothing is sent unless all pass.
        if(!SdkCore.initialized){
            SdkLogger.warn("Invoke DCRole.create() fail , Splus SDK need init first!");
            return;
        }
        if(!VersionManager.hasRoleSystem(SdkCore.getContext())){
            SdkLogger.warn("Invoke DCRole.createRole() fail , hasRoleSystem = false !");
            return;
        }
        if(!AccountHelper.isLogined()){
            SdkLogger.warn("Invoke DCRole.createRole() fail , invoke DCAccount.login first!");
            return;

        }

        // The account id comes from the caller here, not from AccountHelper, so it may differ from
        // the logged-in account.
        if(TextUtils.isEmpty(accountId)){
            SdkLogger.warn("Invoke DCRole.create() fail , accountId is null");
            return;
        }

        if(currRole == null ){
            SdkLogger.warn("Invoke DCRole.create() fail , role is null");
            return;
        }


        // Role id and game server are always written; a role made through the builder has both
        // non-empty, but one made with the public no-arg constructor may not.
        Map<String,String> params = new HashMap<String, String>();
        params.put("_DES_AccountId",""+accountId);
        params.put(DESelf_Event_Key_RoleId,""+currRole.roleId);
        params.put(DESelf_Event_Key_GameServer, "" + currRole.gameSvr);


        // Optional descriptive fields are added only when non-empty, so the builder's "" defaults
        // leave them out.
        if(!TextUtils.isEmpty(currRole.roleName)){
            params.put("roleName", currRole.roleName);
        }

        if(!TextUtils.isEmpty(currRole.race)){
            params.put("race", currRole.race);
        }

        if(!TextUtils.isEmpty(currRole.career)){
            params.put("career", currRole.career);
        }

        // The builder's default level of -1 means unset; level 0 passes this test and is sent as
        // "0".
        if(currRole.level>-1){
            params.put(DESelf_Event_Key_RoleLevel,""+currRole.level);
        }
        // Creation time comes from the device clock at the moment of the call, not from the role.
        params.put("createTime", "" + DeviceUtils.currentTime());
        EventSender.send("_DESelf_Role_Create",params);

        StatReporter.report("DCRole_createRole");
    }

    public static void enable(DCRole role){
        if(!SdkCore.initialized){
            SdkLogger.warn("Invoke DCRole.enable() fail , Splus SDK need init first!");
            return;
        }
        if(!VersionManager.hasRoleSystem(SdkCore.getContext())){
            SdkLogger.warn("Invoke DCRole.enable() fail , hasRoleSystem = false !");
            return;
        }
        if(TextUtils.isEmpty(AccountHelper.getAccountId())){
            SdkLogger.warn("Invoke DCRole.enable fail , Please invoke DCAccount.login first ");
            return;
        }

        if(role == null){
            SdkLogger.warn("Invoke DCRole.enable() fail , role is null");
            return;
        }

        // Persists the role's byte form, encoded to a string, under "DC_Role_Info"; disable
        // removes the same key.
        SharedPrefs.putString(SdkCore.getContext(),"DC_Role_Info", cn.peltarex.codec.ByteEncoder.encode(role.toByteArray()));
        // Registers a provider that adds the role's fields to later events; see RoleEventParams
        // for which fields are included.
        SdkCore.addEventParams(new RoleEventParams(role));
        RoleHelper.isUsing = true;

        StatReporter.report("DCRole_enable");

    }

    public static void disable(){
        if(!SdkCore.initialized){
            SdkLogger.warn("Invoke DCRole.disable() fail , Splus SDK need init first!");
            return;
        }
        if(!VersionManager.hasRoleSystem(SdkCore.getContext())){
            SdkLogger.warn("Invoke DCRole.disable() fail , hasRoleSystem = false !");
            return;
        }
        if(TextUtils.isEmpty(AccountHelper.getAccountId())){
            SdkLogger.warn("Invoke DCRole.disable fail , Please invoke DCAccount.login first ");
            return;
        }

        SharedPrefs.remove(SdkCore.getContext(),"DC_Role_Info");
        // A RoleEventParams holding null returns an empty map, so events registered after this
        // carry no role fields.
        SdkCore.addEventParams(new RoleEventParams(null));
        RoleHelper.isUsing = false;

        StatReporter.report("DCRole_disable");
    }





    /**
     * 角色升级事件
     *
     * @param roleid 角色的游戏内ID
     * @param oldLevel 升级前角色的等级
     * @param newLevel 升级后角色的等级
     * @param duration 升级所用时长
     */
    public static void levelUp(String roleid, int oldLevel, int newLevel, long duration){
        if(!SdkCore.initialized){
            SdkLogger.warn("Invoke DCRole.levelUp() fail , Splus SDK need init first!");
            return;
        }

        if(!VersionManager.hasRoleSystem(SdkCore.getContext())){
            SdkLogger.warn("Invoke DCRole.levelUp() fail , hasRoleSystem = false !");
            return;
        }

        // Both the login flag and a non-empty account id are required; either alone fails the
        // call.
        if(!AccountHelper.isLogined()){
            SdkLogger.warn("Invoke DCRole.levelUp() fail , invoke DCAccount.login first!");
            return;
        }

        String accountId = AccountHelper.getAccountId();

        if(TextUtils.isEmpty(accountId)){
            SdkLogger.warn("Invoke DCRole.levelUp() fail  , please invoke DCAccount.login first!");
            return;
        }

        if(TextUtils.isEmpty(roleid)){
            SdkLogger.warn("Invoke DCRole.levelUp() fail  , roleId is null");
            return;
        }


        // The level must strictly increase: oldLevel 5 with newLevel 5 is rejected, and 5 to 6 is
        // accepted.
        if(newLevel<=oldLevel){
            SdkLogger.warn("Invoke DCRole.levelUp() fail  , endLevel smaller than startLevel");
            return;
        }

        // A duration of 0 is accepted; only negative durations are rejected.
        if(duration <0){
            SdkLogger.warn("Invoke DCRole.levelUp() fail  , upgradeTime < 0");
            return;
        }

        // The stored role level is updated before the event is built, even though the send follows
        // on the same path.
        RoleHelper.updateRoleLevel(newLevel);
        Map<String,String> params = new HashMap<String, String>();
        params.put("_DES_AccountId",accountId);
        params.put("_DES_LoginTime", "" + AccountHelper.getLoginTime());
        params.put(DESelf_Event_Key_RoleId, roleid);
        params.put(DESelf_Event_Key_RoleLevel, "" + newLevel);
        // Role details from RoleHelper are merged after the explicit account and role keys and
        // before the level range fields are added.
        RoleHelper.putRoleToEvent(params);
        params.put("startLevel",""+ oldLevel);
        params.put("endLevel",""+ newLevel);
        params.put("upgradeTime",""+ duration);
        EventSender.send("_DESelf_Role_LevelUp",params);
        StatReporter.report("DCRole_levelUp");

    }


    /**
     * Collects role fields through chained setters; public fields may also be set directly before
     * build().
     */
    public static class DCRoleBuilder{

        public String roleId ="";
        public String roleName="";
        public String career="";
        public String race="";
        public String gameSvr="";
        /**
         * -1 marks the level as unset; createRole sends the level only when it is above -1.
         */
        public int level = -1;

        private DCRoleBuilder(){
        }


        /**
         * Returns null, after logging a warning, when roleId or gameSvr is empty, with roleId
         * checked first; callers must check for null before passing the result on.
         */
        public DCRole build(){
            DCRole role = null;
            if(TextUtils.isEmpty(this.roleId)){
                SdkLogger.warn("Invoke DCRoleBuilder.build fail,return null  , reason : roleId  is null ");
            }else if(TextUtils.isEmpty(this.gameSvr)){
                SdkLogger.warn("Invoke DCRoleBuilder.build fail,return null  , reason : gameSvr is null ");
            }else{
                role = new DCRole(roleId,gameSvr,roleName,race,career,this.level);
            }
            return role;
        }

        public DCRoleBuilder setCareer(String career) {
            this.career = career;
            return this;
        }

        public DCRoleBuilder setGameServer(String gameServer) {
            this.gameSvr = gameServer;
            return this;
        }

        public DCRoleBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public DCRoleBuilder setRace(String race) {
            this.race = race;
            return this;
        }

        public DCRoleBuilder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public DCRoleBuilder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }
    }

    /**
     * Leaves every field at the Role defaults, with no check that roleId or gameSvr is set.
     */
    public DCRole(){

    }

    /**
     * Used only by DCRoleBuilder.build, after it has confirmed that roleId and gameSvr are
     * non-empty.
     */
    private DCRole(String roleId,String gameSvr,String roleName , String race , String career, int level){
        this.roleId = roleId;
        this.gameSvr =gameSvr;
        this.roleName = roleName;
        this.race = race ;
        this.career = career;
        this.level = level;
    }


}

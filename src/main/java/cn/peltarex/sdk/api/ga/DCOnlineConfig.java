/*
 * Caches online configuration in SharedPrefs per appId. saveConfig stores the etag and the whole
 * message as Base64, loadConfig decodes it back into the shared static cachedConfig, and
 * getCachedConfig reloads before returning that map. update checks its inputs and hands the fetch
 * to an OnlineConfigUpdateTask.
 */
package cn.peltarex.sdk.api.ga;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.peltarex.proto.OnlineConfigMessage;
import cn.peltarex.codec.ByteReader;
import cn.peltarex.sdk.core.common.SdkLogger;
import cn.peltarex.sdk.core.common.SharedPrefs;
import cn.peltarex.sdk.core.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

public class DCOnlineConfig {

    /**
     * Shared by all callers and replaced, not merged, on each successful load; it starts as an
     * empty map.
     */
    static Map cachedConfig = new HashMap();

    /**
     * Saves the etag and the whole message, Base64-encoded with the DEFAULT flag, under appId.
     * loadConfig can then rebuild it.
     */
    static void saveConfig(Context mContext, String appId, OnlineConfigMessage onlineConfigMessage) {
        SharedPrefs.put(mContext, appId, "DC_USER_ETAG", onlineConfigMessage.etag);
        SdkLogger.debug("OnlineConfig update success, new tag = " + onlineConfigMessage.etag);
        // for local save
        SharedPrefs.put(mContext, appId, "DC_USER_CONFIGPARAMS", Base64.encodeToString(onlineConfigMessage.toByteArray(), Base64.DEFAULT));

    }

    static String loadEtag(Context mContext, String appId) {
        // An empty string means no etag has been saved for this appId.
        return SharedPrefs.get(mContext, appId, "DC_USER_ETAG", "");
    }

    static void loadConfig(Context mContext, String appId) {
        // Any decode or parse error is logged at debug level and leaves cachedConfig as it was.
        try {
            String configParams = SharedPrefs.get(mContext, appId, "DC_USER_CONFIGPARAMS", "");
            // With nothing saved, cachedConfig keeps its previous contents.
            if (!TextUtils.isEmpty(configParams)) {
                byte[] byteArray = Base64.decode(configParams, Base64.DEFAULT);
                ByteReader reader = new ByteReader(byteArray);
                OnlineConfigMessage message = new OnlineConfigMessage();
                message.readFrom(reader);
                cachedConfig = message.config;
            }
        } catch (Throwable th) {
            SdkLogger.debug("SdkOnlineConfig loadConfig error , reason:" + th.getMessage() ,th);
        }
    }

    /**
     * 更新在线配置
     */
    public static void update(Context mContext, String appId, DCOnlineConfigUpdateListener listener) {
        if (mContext == null || TextUtils.isEmpty(appId)) {
            SdkLogger.warn("Invoke DCOnlineConfig.update fail , context is null or appId is null ");
            return;
        }

        OnlineConfigUpdateTask task = new OnlineConfigUpdateTask(appId, mContext, listener);
        task.execute();
    }

    /**
     * 获取本地缓存的在线参数
     */
    public Map getCachedConfig(Context mContext, String appId) {
        // Reloads from storage on every call, so a config saved by an update shows up on the next
        // read.
        StatReporter.report("DCOnlineConfig_getCachedConfig");
        loadConfig(mContext, appId);
        return cachedConfig;
    }
}

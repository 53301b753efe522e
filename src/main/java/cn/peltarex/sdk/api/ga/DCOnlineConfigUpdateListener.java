/*
 * Callback for DCOnlineConfig.update, given a success flag and the parameters map.
 */
package cn.peltarex.sdk.api.ga;

import java.util.Map;

public interface DCOnlineConfigUpdateListener {

	void onUpdateReceived(boolean success, Map config);
}

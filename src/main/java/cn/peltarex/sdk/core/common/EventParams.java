/*
 * Supplies key-value pairs that SdkCore merges into every event's values.
 */
package cn.peltarex.sdk.core.common;

import java.util.Map;

/**
 * Values that ride on every event sent after the params are registered with SdkCore.
 */
public interface EventParams {

	Map getParams();
}

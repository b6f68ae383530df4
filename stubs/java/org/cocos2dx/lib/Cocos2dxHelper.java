/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is native and not in this
 * repository). It keeps the activity it is handed and the engine's key/value store, whose values
 * last for the process.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cocos2dxHelper {
    private static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private static Activity activity;

    public static void setActivitys(Activity activity) {
        Cocos2dxHelper.activity = activity;
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static void setIntegerForKey(String key, int value) {
        values.put(key, value);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static void setBoolForKey(String key, boolean value) {
        values.put(key, value);
    }
}

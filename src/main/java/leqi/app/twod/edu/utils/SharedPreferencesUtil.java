/*
 * Reads and writes three settings in one private preferences file named "setting". Each setter
 * uses apply, which updates the in-memory values at once, so a following get sees the new value,
 * and writes to disk in the background.
 */
package leqi.app.twod.edu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import leqi.app.twod.edu.AppContext;

/**
 * The settings: sleep time in seconds, and the Wi-Fi-only flags for playing and downloading.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "setting";
    private static final String SLEEP_TIME = "sleepTime";
    private static final String SETTING_PLAY = "settingPlay";
    private static final String SETTING_DOWNLOAD = "settingDownload";

    private static SharedPreferences getPreferences() {
        return AppContext.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getSleepTime() {
        // 0 when the value was never stored.
        return getPreferences().getInt(SLEEP_TIME, 0);
    }

    public static void setSleepTime(int sleepTime) {
        getPreferences().edit().putInt(SLEEP_TIME, sleepTime).apply();
    }

    public static boolean getSettingPlay() {
        // false until the setting is first stored.
        return getPreferences().getBoolean(SETTING_PLAY, false);
    }

    public static void setSettingPlay(boolean onlyInWiFi) {
        getPreferences().edit().putBoolean(SETTING_PLAY, onlyInWiFi).apply();
    }

    public static boolean getSettingDownload() {
        // false until stored; DownloadTest shows that true makes a download off Wi-Fi ask first.
        return getPreferences().getBoolean(SETTING_DOWNLOAD, false);
    }

    public static void setSettingDownload(boolean onlyInWiFi) {
        getPreferences().edit().putBoolean(SETTING_DOWNLOAD, onlyInWiFi).apply();
    }
}

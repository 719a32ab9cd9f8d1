/*
 * Reads and writes string settings in the private config preferences through
 * MyApplication.instance, so every call needs the application to have started. Saves use apply,
 * which writes to disk in the background, and reading a key that was never saved gives null.
 */
package com.zaltatro.smartcity.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zaltatro.smartcity.MyApplication;

/**
 * 本地配置
 */
public class Preferences {
    private static SharedPreferences sp() {
        return MyApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getLocalVersion() {
        try {
            // This is versionCode, not the version name; 0 is returned only if the lookup of the
            // app's own package fails.
            return MyApplication.instance.getPackageManager().getPackageInfo(MyApplication.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * ServerMain builds every request URL by appending the request path to the value saved here.
     */
    public static void saveServerUrl(String serverUrl) {
        save("serverUrl", serverUrl);
    }

    public static String getServerUrl() {
        return sp().getString("serverUrl", null);
    }

    public static void saveToken(String token) {
        save("token", token);
    }

    public static void saveUserName(String userName) {
        save("userName", userName);
    }

    public static String getUserName() {
        return sp().getString("userName", null);
    }

    public static void savePassword(String password) {
        save("password", password);
    }

    public static String getPassword() {
        return sp().getString("password", null);
    }
}

/*
 * Wraps the private preferences file behind a process-wide singleton with typed getters and
 * setters. Each put commits through apply, so getters see the new value at once while the disk
 * write happens in the background.
 */
package com.obnelia.gp11_w.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in the preferences file "config".
 */
public class SharedPreferencesHelper {
    private static SharedPreferencesHelper instance;
    private final Context context;
    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** One helper per application context (a new one when the application was recreated). */
    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        // Storing the application context rather than the caller's activity keeps a finished
        // activity from being held by the static field.
        Context app = context.getApplicationContext();
        // Compared by identity: any application context other than the stored one replaces the
        // singleton, and the old helper is dropped.
        if (instance == null || instance.context != app) {
            instance = new SharedPreferencesHelper(app);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}

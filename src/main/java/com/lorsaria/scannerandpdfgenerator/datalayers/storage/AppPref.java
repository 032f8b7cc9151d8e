/*
 * Lazily creates one wrapper over a private preferences file, named after the package plus
 * "_pref", and reads booleans from it.
 */
package com.lorsaria.scannerandpdfgenerator.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, one instance for the whole process.
 */
public class AppPref {

    private static AppPref instance;

    private final SharedPreferences sharedPreferences;

    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_pref", Context.MODE_PRIVATE);
    }

    public static AppPref getInstance(Context context) {
        // Later calls return the first instance, whatever context they pass.
        if (instance == null) {
            // The application context, so the singleton holds no activity.
            instance = new AppPref(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getValue(String key, boolean defaultValue) {
        // Returns defaultValue when the key has never been stored.
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}

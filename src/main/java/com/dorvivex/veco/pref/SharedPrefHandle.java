package com.dorvivex.veco.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's email and UID, read from the app's SharedPreferences, where sign-in leaves
 * them.
 */
public class SharedPrefHandle {

    private static final String PREF_NAME = "veco_pref";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_UID = "uid";

    private final SharedPreferences preferences;

    public SharedPrefHandle(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, "");
    }

    public String getUID() {
        return preferences.getString(KEY_UID, "");
    }
}

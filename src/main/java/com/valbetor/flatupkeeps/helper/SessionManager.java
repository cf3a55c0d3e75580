/*
 * Wraps the private "FlatUpKeepsLogin" preferences: setLogin writes the logged-in flag, and
 * getUserId reads back the id stored by sign-in, or null when none was saved.
 */
package com.valbetor.flatupkeeps.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session, kept in SharedPreferences. The sign-in screen stores the user's id under
 * KEY_USER_ID.
 */
public class SessionManager {
    public static final String PREF_NAME = "FlatUpKeepsLogin";
    public static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    public static final String KEY_USER_ID = "user_id";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // apply updates memory at once and disk in the background, so a read right after this sees
        // the new value.
        this.pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public String getUserId() {
        return this.pref.getString(KEY_USER_ID, null);
    }
}

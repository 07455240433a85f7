/*
 * Stores the signed-in user as one JSON string in a private preferences file and reads it back
 * through Gson. The file name and key must match what the tests write.
 */
package com.alrovik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.alrovik.models.UserDetails;

public class MyPreferences {
    private static final String LOGGED_IN_USER_DETAILS = "loggedInUserDetails";
    private final SharedPreferences preferences;

    public MyPreferences(Context context) {
        preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    public UserDetails getLoggedInUserDetails() {
        // With no saved string, getString gives null and Gson maps that to null, so a guest reads
        // as null.
        return new Gson().fromJson(preferences.getString(LOGGED_IN_USER_DETAILS, null), UserDetails.class);
    }

    public void clearLoggedInUserDetails() {
        preferences.edit().remove(LOGGED_IN_USER_DETAILS).apply();
    }
}

/*
 * Holds the process-wide application object. On creation it publishes itself through the static
 * accessor, builds the shared preferences wrapper and initializes the Facebook SDK. Its logout
 * clears the stored user and restarts the main screen as a fresh task.
 */
package com.alrovik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.alrovik.activity.MainActivity;
import com.alrovik.utils.MyPreferences;

public class MyApp extends Application {
    /**
     * Null until onCreate has run.
     */
    private static MyApp instance;
    private MyPreferences myPreferences;
    public int chatCount;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myPreferences = new MyPreferences(this);
        FacebookSdk.sdkInitialize(this);
    }

    public MyPreferences getMyPreferences() {
        return myPreferences;
    }

    public void logout(Activity activity) {
        myPreferences.clearLoggedInUserDetails();
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back cannot return
        // to signed-in screens.
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}

/*
 * Launches MainActivity under Robolectric as a single test and prints, depth first, the text of
 * every TextView currently shown, giving a plain-text dump of the first screen.
 */
package com.alrovik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovik.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: runs MainActivity, as installed, and prints the texts the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.INTERNET);
        print(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also requires every ancestor to be visible, so text inside hidden containers is
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // The loop condition doubles as the type check, so a leaf view runs zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

/*
 * Drives the whole app under Robolectric. Each test writes a user JSON, or null for a guest, into
 * the preferences file that MyPreferences reads, then starts MainActivity. It then checks the
 * texts, visibility, started intents, toasts and dialogs that result. Helpers switch tabs, click a
 * view and catch the intent it starts, open that intent in TransportActivity, and drive the logout
 * dialog. The main looper is idled explicitly so that posted work runs before assertions.
 */
package com.alrovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrovik.activity.AuthActivity;
import com.alrovik.activity.MainActivity;
import com.alrovik.activity.TransportActivity;
import com.alrovik.utils.Constants;
import com.facebook.FacebookActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gson reads leniently, so the single quotes parse. The values 40, ABC12 and t0k recur in the
     * assertions below.
     */
    private static final String USER = "{'referral_code':'ABC12','total_earn_point':40,'token':'t0k'}";
    private final MyApp myApp = (MyApp) RuntimeEnvironment.getApplication();

    /** Signs the user in (null: a guest) and starts the app. */
    private Activity start(String user) {
        // commit writes synchronously, so the activity built next sees the new user. Putting null
        // removes the key, which is how a guest is made.
        myApp.getSharedPreferences("MyPreferences", 0).edit().putString("loggedInUserDetails", user).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Activity openSettings(String user) {
        Activity activity = start(user);
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navSettings);
        // Tab selection commits its fragment transaction asynchronously, and idling runs it so the
        // settings views exist.
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including posted callbacks and local
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view absent from the hierarchy reads as "" instead of throwing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Removes and returns the next intent this activity started, or null if the click started
        // none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(TransportActivity.class, intent).setup().get();
    }

    /** After Confirm, waits for the cart call's answer. */
    private void logout(Activity activity, int button) throws InterruptedException {
        activity.findViewById(R.id.llLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Polls only after Confirm: up to 100 rounds of 50 ms, about 5 seconds, until a toast
        // appears. The request runs on a background thread and its callback is posted to the main
        // looper, which idle drains.
        for (int i = 0; button == R.id.tvConfirm && i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private void assertSignedOut(Activity activity) {
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        // The stored user key is gone, so the read gives null.
        assertNull(myApp.getMyPreferences().getLoggedInUserDetails());
        // Sign-out must restart MainActivity with CLEAR_TASK set.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void rewardsShowPointsAndFillTheBarAtOneHundred() {
        Activity activity = start(USER);
        assertEquals("Use code: ABC12", text(activity, R.id.tvReferralCode));
        assertEquals("You have 40 points", text(activity, R.id.tvRewardPoints));
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.pbPoints)).getProgress());
        assertEquals("Earn 60 points more to get 10% off", text(activity, R.id.tvRewardPointsInfo));

        // At 40 points the bar showed 40 and the text said 100 - 40 = 60 points were left. At 120
        // the bar is capped at 100 and the text switches to the redemption message.
        activity = start("{'total_earn_point':120}");
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pbPoints)).getProgress());
        assertEquals("Get 10% off on loyalty points redemption", text(activity, R.id.tvRewardPointsInfo));
    }

    @Test
    public void guestSeesTheRewardsLayoutDefaults() {
        Activity activity = start(null);
        // With no stored user, the default texts stay and 100 - 0 = 100 points remain.
        assertEquals("Use code: -", text(activity, R.id.tvReferralCode));
        assertEquals("Earn 100 points more to get 10% off", text(activity, R.id.tvRewardPointsInfo));
        assertEquals(Intent.ACTION_CHOOSER, click(activity, R.id.fabShare).getAction());
    }

    @Test
    public void sharesTheReferralMessageOrSaysWhatsAppIsMissing() {
        shadowOf(myApp).grantPermissions(android.Manifest.permission.INTERNET);
        Activity activity = start(USER);
        Intent whatsapp = click(activity, R.id.fabWhatsapp);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        String message = whatsapp.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.startsWith("Signup with my referral code ABC12 on App."));

        Intent chooser = click(activity, R.id.fabShare);
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals(message, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FacebookActivity.class.getName(), click(activity, R.id.fabFacebook).getComponent().getClassName());

        // From here, started intents must resolve to an installed activity, so the WhatsApp intent
        // fails and the app shows its toast instead.
        shadowOf(myApp).checkActivities(true);
        click(activity, R.id.fabWhatsapp);
        assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheWebsiteAndTheReferralScreens() {
        Activity activity = start(USER);
        assertEquals(Uri.parse("https://www.foodshop.example/"), click(activity, R.id.tvWebsite).getData());
        // The how-it-works row opens TransportActivity, whose content holds a single WebView; the
        // test checks the last URL it loaded.
        ViewGroup content = open(click(activity, R.id.llHowReferralWorks)).findViewById(android.R.id.content);
        assertEquals("https://www.foodshop.example/users/referralWorks",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        assertEquals("Referral History", open(click(activity, R.id.llReferralHistory)).getTitle());
    }

    @Test
    public void settingsShowVersionBadgeAndLogoutOnlyWhenSignedIn() {
        // Set before the tab opens, so the badge must read this field when the settings view is
        // built.
        myApp.chatCount = 3;
        Activity activity = openSettings(USER);
        assertEquals("Settings", text(activity, R.id.tvScreenTitle));
        assertEquals("App Version 7.3", text(activity, R.id.tvAppVersion));
        assertEquals("3", text(activity, R.id.tvHelpCount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLogout).getVisibility());
        assertEquals(View.GONE, openSettings(null).findViewById(R.id.llLogout).getVisibility());
    }

    @Test
    public void chatCountBroadcastUpdatesTheBadgeAndZeroHidesIt() {
        Activity activity = openSettings(null);
        // Tries 5 and then 0. The badge shows for a positive count and hides at zero, yet keeps
        // its last text "5".
        for (int count : new int[] {5, 0}) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Constants.CHAT_COUNT_UPDATE).putExtra("count", count));
            idle();
            assertEquals(count > 0, activity.findViewById(R.id.tvHelpCount).isShown());
        }
        assertEquals("5", text(activity, R.id.tvHelpCount));
    }

    @Test
    public void logoutAsksThenDeletesTheCartWithTheTokenAndSignsOut() throws Exception {
        // A one-slot array, because the handler lambda cannot assign a local variable; it records
        // the method and the Authorization header.
        String[] request = new String[1];
        int port = Uri.parse(myApp.getString(R.string.base_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/cart", exchange -> {
            request[0] = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization");
            // Length 2 matches the "{}" body, which must parse as a JSON object for the request to
            // count as a success.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            Activity activity = openSettings(USER);
            logout(activity, R.id.tvCancel);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // After Cancel the dialog is closed and the stored user is untouched.
            assertEquals("ABC12", myApp.getMyPreferences().getLoggedInUserDetails().referral_code);
            logout(activity, R.id.tvConfirm);
            assertEquals("DELETE t0k", request[0]);
            assertSignedOut(activity);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedCartDeleteStillSignsOut() throws Exception {
        // No local server listens in this test, so the DELETE fails, and sign-out must still
        // happen.
        Activity activity = openSettings(USER);
        logout(activity, R.id.tvConfirm);
        assertSignedOut(activity);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndSendGuestsToSignIn() {
        Activity activity = openSettings(null);
        assertEquals("Help", open(click(activity, R.id.llHelp)).getTitle());
        assertEquals("about", click(activity, R.id.llAbout).getStringExtra("destination"));
        assertEquals("Become a partner", click(activity, R.id.llBecomePartner).getStringExtra("name"));
        // Feedback and notifications send a guest to AuthActivity.
        assertEquals(AuthActivity.class.getName(), click(activity, R.id.llFeedback).getComponent().getClassName());
        assertEquals(AuthActivity.class.getName(), click(activity, R.id.llNotifications).getComponent().getClassName());

        // When signed in, notifications open TransportActivity with its toolbar hidden.
        TransportActivity notifications = (TransportActivity) open(click(openSettings(USER), R.id.llNotifications));
        assertFalse(notifications.getSupportActionBar().isShowing());
    }

    @Test
    public void feedbackResultShowsItsMessage() {
        // Each message runs on a fresh activity, and the result's message extra should appear as
        // the snackbar text.
        for (String message : new String[] {"Thanks", ""}) {
            Activity activity = openSettings(USER);
            activity.findViewById(R.id.llFeedback).performClick();
            // The feedback row starts an activity for result, and its recorded intent is needed to
            // deliver a result back.
            Intent feedback = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(feedback, Activity.RESULT_OK, new Intent().putExtra("message", message));
            idle();
            assertEquals(message, text(activity, com.google.android.material.R.id.snackbar_text));
        }
    }
}

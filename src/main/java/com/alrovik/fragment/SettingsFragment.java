/*
 * Settings screen with rows for help, feedback, about, partnering, notifications and logout, plus
 * the app version and an unread-chat badge on the help row. Guests have no logout row, and tapping
 * feedback or notifications sends them to sign in. Logout goes from a confirm dialog to a server
 * cart-delete request, then logs out when that request succeeds or fails. The badge starts from
 * the app's stored count and is updated by local broadcasts while the receiver is registered, from
 * onResume to onStop. A feedback result sent back with a message is shown as a snackbar.
 */
package com.alrovik.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.alrovik.R;
import com.alrovik.activity.AuthActivity;
import com.alrovik.activity.TransportActivity;
import com.alrovik.base.BaseFragment;
import com.alrovik.common.Validators;
import com.alrovik.network.ApiUtils;
import com.alrovik.utils.Constants;
import com.alrovik.utils.LogUtils;
import com.alrovik.utils.ToastUtils;

import org.json.JSONObject;

public class SettingsFragment extends BaseFragment {

    private LinearLayout llLogout;
    private LinearLayout llNotification;
    private TextView tvAppVersion, tvHelpCount;
    private LinearLayout llHelp, llFeedback, llAbout, llBecomePartner;
    /**
     * Created in setListener during onViewCreated, which runs before onResume registers it.
     */
    private BroadcastReceiver chatCountBroadCastReceiver;

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners come first, then updateViews; both rely on views that initViews has already
        // looked up.
        setListener();
        updateViews();
    }

    private void updateViews() {
        if (myApp.getMyPreferences().getLoggedInUserDetails() == null) {
            // A null user means a guest, who has nothing to log out of.
            llLogout.setVisibility(View.GONE);
        }

        // Starts from the app-wide count, because broadcasts sent while this screen was not
        // registered are never received.
        updateChatCount(myApp.chatCount);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        tvUserName = view.findViewById(R.id.tvUserName);

        TextView tvScreenTitle = view.findViewById(R.id.tvScreenTitle);
        tvScreenTitle.setVisibility(View.VISIBLE);
        tvScreenTitle.setText("Settings");

        llLogout = view.findViewById(R.id.llLogout);
        llHelp = view.findViewById(R.id.llHelp);
        llFeedback = view.findViewById(R.id.llFeedback);
        llAbout = view.findViewById(R.id.llAbout);
        llBecomePartner = view.findViewById(R.id.llBecomePartner);
        llNotification = view.findViewById(R.id.llNotifications);
        tvAppVersion = view.findViewById(R.id.tvAppVersion);

        tvHelpCount = view.findViewById(R.id.tvHelpCount);
        // The version label is a fixed literal, not read from the installed package.
        tvAppVersion.setText("App Version 7.3");
    }

    /**
     * A count of 3 shows the badge with "3"; zero or a negative count hides it.
     */
    private void updateChatCount(int count) {
        if (count > 0) {
            tvHelpCount.setVisibility(View.VISIBLE);
            tvHelpCount.setText(String.valueOf(count));
        } else {
            tvHelpCount.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        llLogout.setOnClickListener(v -> askForLogout());

        llHelp.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), TransportActivity.class)
                    .putExtra("destination", "help_main")
                    .putExtra("name", "Help"));
        });

        llFeedback.setOnClickListener(v -> {

            // Guests are sent to sign in instead of the feedback screen.
            if (myApp.getMyPreferences().getLoggedInUserDetails() == null) {
                startActivity(new Intent(getActivity(), AuthActivity.class));
            } else {
                // Started through the activity with CODE_MESSAGE, the code that onActivityResult
                // below checks for.
                getActivity().startActivityForResult(new Intent(getActivity(), TransportActivity.class)
                        .putExtra("destination", "feedback")
                        .putExtra("name", "Feedback"), Constants.CODE_MESSAGE);
            }
        });

        llAbout.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), TransportActivity.class)
                    .putExtra("destination", "about")
                    .putExtra("name", "About"));
        });

        llBecomePartner.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), TransportActivity.class)
                    .putExtra("destination", "becomepartner")
                    .putExtra("name","Become a partner"));
        });

        llNotification.setOnClickListener(v -> {

            // Guests must sign in before they can see notifications.
            if (myApp.getMyPreferences().getLoggedInUserDetails() == null) {
                startActivity(new Intent(getActivity(), AuthActivity.class));
            } else {
                startActivity(new Intent(getActivity(), TransportActivity.class)
                        .putExtra("destination", "notification")
                        .putExtra("name", "Notifications")
                        .putExtra("hideToolbar", true));
            }
        });

        // Updates the help badge when a new unread chat count is broadcast
        chatCountBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without "count" falls back to 0, which hides the badge.
                int count = intent.getIntExtra("count", 0);
                updateChatCount(count);
            }
        };
    }

    private void askForLogout() {

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Makes the window background transparent so only the inflated logout layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_logout, null);
        popupView.findViewById(R.id.tvCancel).setOnClickListener(v -> alertDialog.dismiss());
        // Confirm closes the dialog first, then starts the cart deletion that leads to logout.
        popupView.findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            alertDialog.dismiss();
            deleteCartOnline("");
        });

        alertDialog.setView(popupView);
        // Back presses and taps outside do not close the dialog, so only Cancel or Confirm ends
        // it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void deleteCartOnline(String message) {
        // Both callbacks call doLogout, so a failed cart delete still logs the user out; the
        // response is only logged.
        ApiUtils.deleteCartOnline().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.e("Delete Cart Online: ", new Gson().toJson(response));
                doLogout();
            }

            @Override
            public void onError(ANError anError) {
                LogUtils.e("Delete cart online error: " + anError.getErrorBody());
                doLogout();
            }
        });
    }

    private void doLogout() {
        // Session clearing and any navigation are left to the app object, which is given the
        // current activity.
        myApp.logout(getActivity());
        ToastUtils.makeToast(getActivity(), "Logout successfully");
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                chatCountBroadCastReceiver, new IntentFilter(Constants.CHAT_COUNT_UPDATE));
    }

    @Override
    public void onStop() {
        // Unregisters before super so no badge update arrives after the fragment stops.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatCountBroadCastReceiver);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the feedback request finishing with RESULT_OK; a null or empty message
        // shows nothing.
        if (requestCode == Constants.CODE_MESSAGE) {
            if (resultCode == Activity.RESULT_OK) {
                String message = data.getStringExtra("message");
                if (!Validators.isNullOrEmpty(message)) {
                    LogUtils.e(message);
                    ToastUtils.makeSnackToast(getActivity(), message);
                }
            }
        }
    }

}

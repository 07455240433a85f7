/*
 * Shows the signed-in user's referral code and reward points, and lets them share that code or
 * open referral pages. The user is read once from preferences in initViews; updateViews and
 * setListeners then run from onViewCreated and use that saved user and the views initViews found.
 * A points total fills a progress bar toward a 100-point goal, and one referral message is built
 * once for the share buttons to reuse. Results that come back to this fragment are passed on to
 * the Facebook callback manager created with the share dialog.
 */
package com.alrovik.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrovik.R;
import com.alrovik.activity.TransportActivity;
import com.alrovik.base.BaseFragment;
import com.alrovik.common.Validators;
import com.alrovik.models.UserDetails;
import com.alrovik.utils.ToastUtils;

public class RewardsFragment extends BaseFragment {
    /**
     * Set once in initViews from saved preferences; null for a guest, in which case updateViews
     * leaves the code, points and bar as the layout shows them.
     */
    private UserDetails loggedInUser;
    private TextView tvReferralCode,tvRewardPoints,tvWebsite;
    private ProgressBar pbPoints;
    private TextView tvRewardPointsInfo;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Stays null until setListeners builds it, and is not rebuilt if the user changes later.
     */
    public String message;
    private LinearLayout llReferralHistory,llReferralWorks;
    private FloatingActionButton fabFacebook,fabShare,fabWhatsapp;

    /**
     * Attaches an empty argument bundle, so nothing is passed in; all data comes from preferences.
     */
    public static RewardsFragment getInstance() {
        RewardsFragment fragment = new RewardsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewards, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created on every view creation; onActivityResult hands results to it, and the share
        // dialog is bound to the hosting activity.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(getActivity());

        updateViews();
        setListeners();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        loggedInUser = myApp.getMyPreferences().getLoggedInUserDetails();


        tvReferralCode = view.findViewById(R.id.tvReferralCode);
        tvRewardPoints = view.findViewById(R.id.tvRewardPoints);
        tvWebsite = view.findViewById(R.id.tvWebsite);
        pbPoints = view.findViewById(R.id.pbPoints);
        tvRewardPointsInfo = view.findViewById(R.id.tvRewardPointsInfo);
        llReferralHistory = view.findViewById(R.id.llReferralHistory);
        llReferralWorks = view.findViewById(R.id.llHowReferralWorks);
        fabFacebook = view.findViewById(R.id.fabFacebook);
        fabWhatsapp = view.findViewById(R.id.fabWhatsapp);
        fabShare = view.findViewById(R.id.fabShare);
    }

    /**
     * With 37 points the bar is set to 37 and the hint reads "Earn 63 points more to get 10% off";
     * with 150 points the bar is capped at 100 and the discount text is shown instead.
     */
    private void updateViews() {
        if(loggedInUser != null) {

            tvReferralCode.setText("Use code: " + loggedInUser.referral_code);
            tvRewardPoints.setText("You have " + loggedInUser.total_earn_point + " points");
            // String.valueOf on the int total gives its digits, such as "0" for zero.
            if(!Validators.isNullOrEmpty(String.valueOf(loggedInUser.total_earn_point))) {
                // 100 is the goal, so reaching it exactly also counts as complete.
                if(loggedInUser.total_earn_point >= 100) {
                    pbPoints.setProgress(100);
                    tvRewardPointsInfo.setText("Get 10% off on loyalty points redemption");
                }
                else {
                    pbPoints.setProgress(loggedInUser.total_earn_point);
                    tvRewardPointsInfo.setText("Earn " + (100 - loggedInUser.total_earn_point) + " points more to get 10% off");
                }
            }
            else {
                pbPoints.setProgress(0);
            }
        }
    }

    private void setListeners() {

        // Built once here and reused by the WhatsApp, generic share and Facebook actions, so the
        // code shown in every share comes from the user read when the view was created. A guest
        // has no code, so a guest's message stays null and the listeners are still set.
        if(loggedInUser != null) {
            message = "Signup with my referral code "+loggedInUser.referral_code+" on App." +
                    "\niOS: https://apps.apple.com/app/id0000000000" +
                    "\nAndroid: https://play.google.com/store/apps/details?id=com.example.referralapp";
        }

        tvWebsite.setOnClickListener(v -> {
            // Opens the website address from string resources in whatever app handles a view
            // intent for it.
            Intent openWebsiteIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.complete_website)));
            startActivity(openWebsiteIntent);
        });

        fabFacebook.setOnClickListener(v -> {
            ShareToFaceBook();
        });

        fabWhatsapp.setOnClickListener(v -> {
            Intent txtIntent = new Intent(Intent.ACTION_SEND);
            txtIntent.setType("text/plain");
            // Limits the send to that one package; if it is not installed, startActivity throws
            // ActivityNotFoundException, which the catch below turns into a toast.
            txtIntent.setPackage("com.whatsapp");
            txtIntent.putExtra(Intent.EXTRA_TEXT, message);

            try {
                startActivity(txtIntent);
            } catch (ActivityNotFoundException ex) {
                ToastUtils.makeToast(getActivity(), "WhatsApp is not installed.");
            }
        });

        fabShare.setOnClickListener(v -> {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT,message);
                // The chooser lists every app that takes plain text, so the user picks where the
                // message goes.
                startActivity(Intent.createChooser(share, "Share using"));
        });

        llReferralWorks.setOnClickListener(v -> {
            // TransportActivity picks its screen from the "destination" extra; this one also
            // passes the page url to load.
            startActivity(new Intent(getActivity(), TransportActivity.class)
                    .putExtra("destination","webview")
                    .putExtra("url","https://www.foodshop.example/users/referralWorks"));
        });

        llReferralHistory.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), TransportActivity.class)
                    .putExtra("destination","referral_history")
                    .putExtra("name","Referral History"));
        });
    }

    /**
     * Does nothing if the SDK reports it cannot show link content. Otherwise it shares the store
     * link with the referral message as the quote.
     */
    private void ShareToFaceBook() {

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.referralapp"))
                    .setQuote(message)
                    .build();
            shareDialog.show(linkContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super so the callback manager gets the same request code, result code and
        // data the fragment got.
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }
}

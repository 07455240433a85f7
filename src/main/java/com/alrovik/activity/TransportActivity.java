package com.alrovik.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Only "webview" is held here; the larger program's other screens open with their title alone. */
public class TransportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        // The toolbar stays shown unless the caller sets this extra.
        if (getIntent().getBooleanExtra("hideToolbar", false)) {
            getSupportActionBar().hide();
        }
        // The literal comes first, so a missing "destination" extra just fails the check; any
        // other value leaves the activity with no content view.
        if ("webview".equals(getIntent().getStringExtra("destination"))) {
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }
}

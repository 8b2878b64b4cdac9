/*
 * start opens this screen for a result, with the link and its message's fp as extras; onCreate
 * makes a WebView the whole content and loads the url extra.
 */
package com.welrorio.base.view.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.ComponentActivity;

/** Shows a link of a chat message ("url", from message "msgFp") in a WebView. */
public class ChatLinkActivity extends ComponentActivity {

    public static void start(Activity activity, int requestCode, String url, String msgFp) {
        activity.startActivityForResult(new Intent(activity, ChatLinkActivity.class).putExtra("url", url).putExtra("msgFp", msgFp), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

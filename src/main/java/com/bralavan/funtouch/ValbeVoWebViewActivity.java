/*
 * Loads the page named by the launching intent's "url" extra into the layout's WebView. The back
 * button gets a LoginClickListener in mode 3.
 */
package com.bralavan.funtouch;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import app.valbevo.LoginClickListener;

public class ValbeVoWebViewActivity extends ValbeVoBaseActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_valbevo_webview);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(url);
        ImageView backView = findViewById(R.id.backBtn);
        backView.setOnClickListener(new LoginClickListener(this, 3));
    }
}

/*
 * Shows the privacy policy page in a WebView under a toolbar whose navigation button closes the
 * screen. initView loads the page first, then clears the toolbar title and installs the toolbar as
 * the action bar.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.jx.sleepzuoyou.R;

public class PolicyActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.tb_policy);
        webView = (WebView) findViewById(R.id.web_html);

        // Loaded with the WebView's default settings; no WebViewClient or JavaScript setting is
        // applied here.
        webView.loadUrl("http://www.policy.example/zuoyouPrivacy.html");

        // The title is emptied before the toolbar becomes the support action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyActivity.this.finish();
            }
        });
    }
}

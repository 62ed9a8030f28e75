package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;

/**
 * The user agreement page.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        ProgressBar pb = findViewById(R.id.pb);
        WebView wv_agreement = findViewById(R.id.wv_agreement);
        wv_agreement.setWebViewClient(new WebViewClient());
        wv_agreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        wv_agreement.loadUrl(getString(R.string.app_user_agreement_url));
    }
}

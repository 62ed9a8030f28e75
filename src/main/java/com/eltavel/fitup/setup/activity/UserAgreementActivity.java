/*
 * Loads the user agreement from the URL in the string resources into a WebView, with a progress
 * bar driven by the chrome client's progress callback. When the main page fails, the web client
 * swaps the WebView for an error text. A tap on the content area while that text shows calls
 * load() again, which restores the WebView before reloading.
 */
package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;

/**
 * The user agreement page, with its progress; a page that fails to load shows the error, and a
 * tap on it loads it again.
 */
public class UserAgreementActivity extends BaseActivity {
    private WebView wv_agreement;
    private TextView tv_load_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        ProgressBar pb = findViewById(R.id.pb);
        wv_agreement = findViewById(R.id.wv_agreement);
        tv_load_error = findViewById(R.id.tv_load_error);
        wv_agreement.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resources such as images or scripts can fail and the page stays shown; only
                // a failed main document counts as a failed load.
                if (!request.isForMainFrame()) {
                    return;
                }
                wv_agreement.setVisibility(View.INVISIBLE);
                tv_load_error.setVisibility(View.VISIBLE);
            }
        });
        wv_agreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again on the next load as
                // progress starts over.
                pb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.rl_content).setOnClickListener(v -> {
            // Taps are ignored while the page is shown, so clicks on a loaded page never reload
            // it.
            if (tv_load_error.getVisibility() == View.VISIBLE) {
                load();
            }
        });
        load();
    }

    private void load() {
        // Visibility is reset before loading so a retry after an error shows the page again; if it
        // fails again, the error callback hides it once more.
        wv_agreement.setVisibility(View.VISIBLE);
        tv_load_error.setVisibility(View.GONE);
        wv_agreement.loadUrl(getString(R.string.app_user_agreement_url));
    }
}

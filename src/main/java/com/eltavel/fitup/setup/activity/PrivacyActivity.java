/*
 * Shows the privacy policy in a WebView and lets the user accept it. The page URL is picked from
 * string resources by the device's primary language, and English is used for unknown languages or
 * empty entries. isLoading, the progress bar and the error text track each load. The agree button
 * is enabled only when a load ends without a main-frame error. Tapping the content area retries
 * when no load is running, and agreeing reports the grant to MobSDK, sets result 3 and finishes.
 */
package com.eltavel.fitup.setup.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.MobSDK;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.wind.me.xskinloader.SkinManager;

/**
 * @packageName ：com.eltavel.fitup.setup.activity
 * @describe：隐私权政策展示页；
 **/
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_back;
    private ProgressBar pb;
    private RelativeLayout rl_content;
    private WebView wv_privacy;
    private TextView tv_load_error;
    private Button btn_agree;

    /**
     * True from load() until the page finishes, progress hits 100 or a main-frame error arrives;
     * it keeps content taps from restarting a running load.
     */
    private boolean isLoading;
    /**
     * Policy URLs per language, filled from resources in initData before the first load; the
     * English one is the fallback for every branch in load().
     */
    private String PRIVACY_POLICY_ZH = "";
    private String PRIVACY_POLICY_EN = "";
    private String PRIVACY_POLICY_DE = "";
    private String PRIVACY_POLICY_ES = "";
    private String PRIVACY_POLICY_FR = "";
    private String PRIVACY_POLICY_IT = "";
    private String PRIVACY_POLICY_JA = "";
    private String PRIVACY_POLICY_KO = "";
    private String PRIVACY_POLICY_PT = "";
    private String PRIVACY_POLICY_RU = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        pb = findViewById(R.id.pb);
        rl_content = findViewById(R.id.rl_content);
        wv_privacy = findViewById(R.id.wv_privacy);
        tv_load_error = findViewById(R.id.tv_load_error);
        btn_agree = findViewById(R.id.btn_agree);

    }

    private void initData() {

        PRIVACY_POLICY_ZH = getString(R.string.app_private_policy_zh);
        PRIVACY_POLICY_EN = getString(R.string.app_private_policy_en);
        PRIVACY_POLICY_DE = getString(R.string.app_private_policy_de);
        PRIVACY_POLICY_ES = getString(R.string.app_private_policy_es);
        PRIVACY_POLICY_FR = getString(R.string.app_private_policy_fr);
        PRIVACY_POLICY_IT = getString(R.string.app_private_policy_it);
        PRIVACY_POLICY_JA = getString(R.string.app_private_policy_ja);
        PRIVACY_POLICY_KO = getString(R.string.app_private_policy_ko);
        PRIVACY_POLICY_PT = getString(R.string.app_private_policy_pt);
        PRIVACY_POLICY_RU = getString(R.string.app_private_policy_ru);

        // Error text starts hidden; onReceivedError shows it and load() hides it again.
        tv_load_error.setVisibility(View.INVISIBLE);
        WebSettings settings = wv_privacy.getSettings();
        // DOM storage, content access and form saving are off while JavaScript and automatic
        // window opening are on.
        settings.setDomStorageEnabled(false);
        settings.supportMultipleWindows();
        settings.setAllowContentAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        wv_privacy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link is loaded inside this same WebView, and returning true stops
                // it being handed elsewhere.
                view.loadUrl(url);
                return true;
            }

            /**
             * @param view：WebView
             * @param url：String
             * @describe：网页加载完成
             **/
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both this callback and progress 100 end loading and enable the agree button
                // unless the error text is shown.
                super.onPageFinished(view, url);
                // Agree is enabled only when no error text is showing, so a failed load keeps it
                // disabled.
                isLoading = false;
                btn_agree.setEnabled(tv_load_error.getVisibility() != View.VISIBLE);
                pb.setVisibility(View.GONE);
            }

            /**
             * @param view：WebView
             * @param request：WebResourceRequest
             * @param error：WebResourceError
             * @describe：网页加载失败
             **/
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed main page load hides the page, shows the error text and disables agree.
                // Tapping the content area then calls load() again.
                super.onReceivedError(view, request, error);
                // Errors from images, scripts and other subresources are ignored; only a main page
                // failure switches to the error state.
                if (!request.isForMainFrame()) {
                    return;
                }
                isLoading = false;
                wv_privacy.setVisibility(View.INVISIBLE);
                tv_load_error.setVisibility(View.VISIBLE);
                btn_agree.setEnabled(false);
            }
        });
        wv_privacy.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress 100 ends loading the same way onPageFinished does; lower values keep
                // the bar visible and update it.
                if (newProgress == 100) {
                    isLoading = false;
                    btn_agree.setEnabled(tv_load_error.getVisibility() != View.VISIBLE);
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        });

        load();
    }

    private void load() {
        // Resets the view to the loading state before choosing a URL, so a retry hides any earlier
        // error text.
        isLoading = true;
        wv_privacy.setVisibility(View.VISIBLE);
        tv_load_error.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
        pb.setProgress(0);
        String language = null;
        Configuration configuration = getResources().getConfiguration();
        // From API 24 the first entry of the locale list is used; older versions read the single
        // configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = configuration.getLocales().get(0).getLanguage();
        } else {
            language = getResources().getConfiguration().locale.getLanguage();
        }
        if (language != null) {
            // Matches on the language code prefix. For example, "de" loads the German URL, or the
            // English one if that resource is empty; a code such as "nl" falls to the final else
            // and loads English.
            if (language.startsWith("zh")) {
                if (PRIVACY_POLICY_ZH != null && !PRIVACY_POLICY_ZH.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_ZH);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("de")) {
                if (PRIVACY_POLICY_DE != null && !PRIVACY_POLICY_DE.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_DE);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("es")) {
                if (PRIVACY_POLICY_ES != null && !PRIVACY_POLICY_ES.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_ES);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("fr")) {
                if (PRIVACY_POLICY_FR != null && !PRIVACY_POLICY_FR.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_FR);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("it")) {
                if (PRIVACY_POLICY_IT != null && !PRIVACY_POLICY_IT.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_IT);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("ja")) {
                if (PRIVACY_POLICY_JA != null && !PRIVACY_POLICY_JA.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_JA);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("ko")) {
                if (PRIVACY_POLICY_KO != null && !PRIVACY_POLICY_KO.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_KO);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("pt")) {
                if (PRIVACY_POLICY_PT != null && !PRIVACY_POLICY_PT.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_PT);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else if (language.startsWith("ru")) {
                if (PRIVACY_POLICY_RU != null && !PRIVACY_POLICY_RU.isEmpty()) {
                    wv_privacy.loadUrl(PRIVACY_POLICY_RU);
                } else {
                    wv_privacy.loadUrl(PRIVACY_POLICY_EN);
                }
            } else {
                wv_privacy.loadUrl(PRIVACY_POLICY_EN);
            }
        } else {
            // With no language code, English is loaded.
            wv_privacy.loadUrl(PRIVACY_POLICY_EN);
        }

    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        // The content area acts as the retry target after an error.
        rl_content.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_content:
                // Ignores taps while a load is running.
                if (!isLoading) {
                    load();
                }
                break;
            case R.id.btn_agree:
                // Reports a granted result of true to MobSDK with a null second argument before
                // returning.
                MobSDK.submitPolicyGrantResult(true, null);
                // Result code 3 is what the caller receives when the user agrees; back gives no
                // explicit result.
                setResult(3);
                finish();
        }
    }
}

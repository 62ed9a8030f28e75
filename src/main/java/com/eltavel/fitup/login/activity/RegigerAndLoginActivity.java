package com.eltavel.fitup.login.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;

/**
 * Sign-in (enterIndent 0) and registration (enterIndent 1).
 */
public class RegigerAndLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        int enterIndent = getIntent().getIntExtra("enterIndent", 0);
        String title = getString(enterIndent == 1 ? R.string.app_register : R.string.app_login);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((Button) findViewById(R.id.btn_commit)).setText(title);
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
    }
}

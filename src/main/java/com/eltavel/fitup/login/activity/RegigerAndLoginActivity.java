/*
 * Shows one form for both sign-in and registration, titled by the enterIndent extra, and sends its
 * account and password to FitupHttpUtil.login. The callback shows progress on start, parses the
 * reply with Gson on success and hands a reply with result code 0 to signedIn; every other outcome
 * closes the progress and shows a toast. signedIn records the user in the application, the
 * database and the preferences, then replaces the task with the main screen.
 */
package com.eltavel.fitup.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.utils.SpUtil;
import com.google.gson.Gson;

/**
 * Sign-in (enterIndent 0) and registration (enterIndent 1): the account and password go to the
 * sign-in service, which creates an account on its first sign-in. The signed-in user is stored
 * and becomes the current user, then the main screen opens in a new task.
 */
public class RegigerAndLoginActivity extends BaseActivity {
    private EditText et_account;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        // Any value but 1, a missing extra included, gives the sign-in title.
        int enterIndent = getIntent().getIntExtra("enterIndent", 0);
        String title = getString(enterIndent == 1 ? R.string.app_register : R.string.app_login);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        Button btn_commit = findViewById(R.id.btn_commit);
        btn_commit.setText(title);
        btn_commit.setOnClickListener(v -> login());
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces around the password stay part
        // of it.
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString();
        // An account of only spaces is empty after the trim and is stopped here, before any
        // request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showInfoToast(getString(R.string.app_please_input_account));
            return;
        }
        FitupHttpUtil.getInstance((MyApplication) getApplication()).login(account, password, new HttpCallBack() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onSuccess(String response) {
                // Gson gives null for an empty body, hence the null check before the result code
                // is read.
                UserInfoResultBean uirb = new Gson().fromJson(response, UserInfoResultBean.class);
                dismissProgress();
                if (uirb != null && uirb.getResult_code() == 0) {
                    signedIn(uirb);
                } else {
                    showInfoToast(getString(R.string.app_login_fail));
                }
            }

            @Override
            public void onFail(String msg) {
                // A service failure is handled just like a network error: the same dismissal and
                // toast.
                onNetWorkError();
            }

            @Override
            public void onNetWorkError() {
                dismissProgress();
                showInfoToast(getString(R.string.app_net_work_error));
            }
        });
    }

    private void signedIn(UserInfoResultBean uirb) {
        ((MyApplication) getApplication()).setUirb(uirb);
        new UserInfoResultDao(this).insert(uirb);
        SpUtil.setCurUserID(this, uirb.getUserID());
        Intent intent = new Intent(this, MainActivityNew.class);
        // CLEAR_TASK with NEW_TASK empties the task first, so back from the main screen does not
        // return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

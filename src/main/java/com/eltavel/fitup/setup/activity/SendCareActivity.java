package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.model.FindUserInfo;
import com.eltavel.fitup.setup.model.SendCareBean;
import com.google.gson.Gson;
import com.wind.me.xskinloader.SkinManager;

/**
 * Shows the chosen user ("cared") and sends the signed-in user's care request for them; a sent
 * request closes the screen.
 */
public class SendCareActivity extends BaseActivity {
    private FindUserInfo cared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_care);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        cared = getIntent().getParcelableExtra("cared");
        ((TextView) findViewById(R.id.tv_name)).setText(cared.getName());
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_send).setOnClickListener(v -> sendCare());
    }

    private void sendCare() {
        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
        SendCareBean scb = new SendCareBean();
        scb.setSessionID(uirb.getSessionID());
        scb.setUserID(uirb.getUserID());
        scb.setCaredUserID(cared.getUserID());
        FitupHttpUtil.getInstance((MyApplication) getApplication()).sendCare(scb, new HttpCallBack() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onSuccess(String response) {
                BaseResultBean brb = new Gson().fromJson(response, BaseResultBean.class);
                runOnUiThread(() -> {
                    dismissProgress();
                    if (brb != null && brb.getResult_code() == 0) {
                        showSuccessToast(getString(R.string.app_send_care_success));
                        finish();
                    } else {
                        showInfoToast(getString(R.string.app_send_care_fail));
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(() -> {
                    dismissProgress();
                    showInfoToast(getString(R.string.app_send_care_fail));
                });
            }

            @Override
            public void onNetWorkError() {
                runOnUiThread(() -> {
                    dismissProgress();
                    showInfoToast(getString(R.string.app_net_work_error));
                });
            }
        });
    }
}

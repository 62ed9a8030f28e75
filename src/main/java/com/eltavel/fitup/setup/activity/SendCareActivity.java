package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.setup.model.FindUserInfo;
import com.eltavel.fitup.setup.model.SendCareBean;
import com.wind.me.xskinloader.SkinManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the chosen user ("cared") and hands the signed-in user's care request for them back to
 * the contact list, which sends it; the screen closes.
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

    /** PhoneContractActivity sends the request and marks the contact's row. */
    private void sendCare() {
        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
        SendCareBean scb = new SendCareBean();
        scb.setSessionID(uirb.getSessionID());
        scb.setUserID(uirb.getUserID());
        scb.setCaredUserID(cared.getUserID());
        EventBus.getDefault().post(scb);
        finish();
    }
}

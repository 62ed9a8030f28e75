/*
 * Lets the user pick the app language from a list whose source depends on the bound device's
 * state, and marks the language currently in use. On a pick, the choice is saved and sent to the
 * device if it is connected. The activity stack is then torn down and either the main screen or
 * the launcher is reopened, chosen by the enterType intent extra. MyHandler sends message codes 1
 * and 2 to the two go overloads through a weak reference to this activity.
 */
package com.eltavel.fitup.setup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.model.DLanguage;
import com.eltavel.fitup.deviceopt.model.DeviceLanguage;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.adapter.LanguageAdapter;
import com.eltavel.fitup.setup.model.AppLanguage;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.CommonConfigSPUtils;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "LanguageSettingActivity";
    /**
     * Created in initData; it holds the activity only weakly, so queued messages do not keep it
     * alive.
     */
    private MyHandler handler;

    private ImageButton ib_back;
    private RecyclerView rcy_language;

    /**
     * Never null once initData finishes, because every source falls back to the full local list.
     */
    private List<AppLanguage> languages;
    private LanguageAdapter adapter;
    private int enterType = 0;//0 代表从启动页，1代表从主界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        SkinManager.get().setWindowStatusBarColor(this.getWindow(), R.color.nor_cl_normal_status_bar);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        rcy_language = findViewById(R.id.rcy_language);
    }

    private void initData() {
        // Defaults to 0 when the extra is absent, so a bare launch behaves like the launcher path.
        enterType = getIntent().getIntExtra("enterType", 0);
        handler = new MyHandler(LanguageSettingActivity.this);
        Devices devices = MyApplication.getInstance().getMyDevices();
        // There are three sources. With no bound device or an empty MAC, the full local list is
        // used. A connected device gets a list built from its name and device number. A bound but
        // disconnected device gets the list saved for the last device.
        if (devices == null || TextUtils.isEmpty(devices.getMac())) {
            languages = LanguageUtil.getLocalAllLanguage(this);
        } else if (devices.isConnect()) {
            languages = LanguageUtil.getLanguageList(this, devices.getName(), devices.getDevNum());
        } else {
            languages = CommonConfigSPUtils.getLastDeviceLanguage();
        }
        // Covers the case where no device list has been saved yet.
        if (languages == null) {
            languages = LanguageUtil.getLocalAllLanguage(this);
        }
        adapter = new LanguageAdapter(this, languages);
        rcy_language.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rcy_language.setAdapter(adapter);
        // The current app language is matched against the list by its property index, not by
        // object identity.
        AppLanguage selectLanguage = LanguageUtil.getSelectLanguage(LanguageSettingActivity.this);
        Logger.i(LanguageSettingActivity.this, tag, "selectLanguage = " + selectLanguage.toString());
        // Stays -1 when no entry matches. If several entries share the index, the last one wins,
        // but all of them carry the same value.
        int selectIndex = -1;
        for (AppLanguage item : languages) {
            if (item.getProperty().index == selectLanguage.getProperty().index) {
                selectIndex = item.getProperty().index;
            }

        }
        adapter.setSelectIndex(selectIndex);
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        adapter.setListener(new LanguageAdapter.LanguageSelectedListener() {
            @Override
            public void onSelect(AppLanguage language) {
                // The choice is saved before the restart so the screen opened by clearAndGo can
                // read it. The typeface flag is set only for property index 1.
                CommonConfigSPUtils.saveLastSelectLanguage(language);
                TypeFaceUtil.getInstance(getApplicationContext()).setChinses(language.getProperty().index==1);
                Devices myDevices = ((MyApplication) getApplication()).getMyDevices();
                // The device is updated only while connected. The app still switches either way,
                // because clearAndGo runs unconditionally.
                if(myDevices!=null && myDevices.isConnect()){
                    setLanguage(language);
                }
                clearAndGo(myDevices);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void setLanguage(AppLanguage appLanguage){
        // Wraps the plain DLanguage in the DeviceLanguage command object the device manager
        // expects.
        DLanguage language = appLanguage.getProperty().language;
        DeviceLanguage dl = new DeviceLanguage();
        dl.setLanguage(language);
        setLanguage(dl);
    }

    private void setLanguage(DeviceLanguage language) {
        // The synced flag is set only inside the device's reply callback. Without a reply it keeps
        // its previous value.
        DeviceOptManager.getInstance(this).setLanguage(language,
                new DeviceLanguageListener() {
                    @Override
                    public void onLanguage(DeviceLanguage deviceLanguage) {
                        DeviceDataManager.getInstance().setSyncedLangue(true);
                    }
                });
    }

    /**
     * @param updateUserInfoBean
     * @description 同步用户信息
     */
    private void updateUserInfo(UpdateUserInfoBean updateUserInfoBean) {
        // Every callback is empty, so the outcome of the upload has no effect on this screen.
        FitupHttpUtil.getInstance(((MyApplication) getApplication())).updateUserInfo(updateUserInfoBean, new HttpCallBack() {
            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onSuccess(String msg) {

            }
        });
    }


    private void clearAndGo(Devices myDevices) {
        // The language-change time is recorded first. This activity is then popped from the
        // application's stack and exit is called, and only after that does go start the next
        // screen.
        MyApplication.getInstance().setUpdateLanguageTime();
        ((MyApplication) getApplication()).pop(this);
        ((MyApplication) getApplication()).exit();
        go();
    }

    private void go() {
        // For example, enterType 1 opens MainActivityNew with a zoom transition. With 0, the
        // language-change event is posted and any live launcher is finished so a fresh one is
        // started. Any other value opens nothing.
        if (enterType == 1) {
            startActivity(new Intent(this, MainActivityNew.class));
            overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
        } else if (enterType == 0) {
            EventBus.getDefault().post("event_change_language");
            if(LauncherActivity1.instance!=null){
                LauncherActivity1.instance.finish();
            }
            startActivity(new Intent(LanguageSettingActivity.this, LauncherActivity1.class));
        }
        // Reached in every branch, including an unknown enterType.
        finish();
    }

    private void go(Intent intent) {
        // With a null intent the method only logs and returns, leaving the activity open.
        // Otherwise it hides the progress indicator and finishes without starting the intent.
        if (intent == null) {
            Logger.d(this, "LanguageSettingActivity", "intent为空");
            return;
        }
        dismissProgress();
        finish();
    }


    /**
     * description 断开连接
     */
    private void disconnect() {
        // The reply callback resets connection state and clears cached device data before
        // rebuilding the device record.
        DeviceOptManager.getInstance(LanguageSettingActivity.this).disconnect(new DisconnectListener() {
            @Override
            public void onDisconnected() {
                Logger.d(LanguageSettingActivity.this, "UkUkOptManager", "Language disConnect 断开连接调用成功");

                DeviceDataManager.getInstance().setConnecting(false);
                DeviceDataManager.getInstance().clearDeviceData();
                if (MainActivityNew.instance != null) {
                    // Passes -1 so the main screen redraws its device status after the disconnect.
                    MainActivityNew.instance.refreshDeviceStatus(-1);
                }
                // Reuses the application's device record, or creates a new one, then refills it
                // from the stored name, MAC and RSSI and marks it disconnected.
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices == null) {
                    devices = new Devices();
                }
                String name = SpUtil.getDeviceName(getApplicationContext());
                String mac = SpUtil.getDeviceMac(getApplicationContext());
                String rssi = SpUtil.getDeviceRssi(getApplicationContext());
                devices.setName(name);
                devices.setMac(mac);
                devices.setRssi(rssi);
                devices.setConnect(false);
                ((MyApplication) getApplication()).setMyDevices(devices);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes sure no progress dialog outlives the activity.
        dismissProgress();
    }

    private static class MyHandler extends Handler {
        private final WeakReference<LanguageSettingActivity> reference;

        public MyHandler(LanguageSettingActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 runs the navigation with no arguments. Code 2 expects msg.obj to hold an
            // Intent and passes it to the overload that checks it for null.
            if (msg.what == 1) {
                reference.get().go();
            } else if (msg.what == 2) {
                Intent intent = (Intent) msg.obj;
                reference.get().go(intent);
            }
        }
    }
}

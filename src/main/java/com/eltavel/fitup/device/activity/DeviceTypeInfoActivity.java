/*
 * Shows a picture for one scanned watch type and a list of the scanned watches of that type, and
 * binds the watch the user taps. A tap runs connectDevice and then connect, which drops old
 * listeners and links and posts a delayed message; MyHandler turns that message into doConnect.
 * The device layer then reports through the ConnectListener held in listener. Its onPwd either
 * saves the watch in every store and ends the screen, or asks for a password and retries through
 * confirmPwd. The fields result, pwd, myDevices, isConnect and isPause carry state between these
 * steps and the lifecycle methods, while watchListener waits for the previously saved watch and
 * closes the screen if that watch connects.
 */
package com.eltavel.fitup.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.DeviceScanBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.network.DeviceInformation;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.adapter.DeviceScanAdapter;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.BitmapUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.DevicePwdDialog;
import com.eltavel.fitup.widget.TipDialog;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the back button only; every other click is wired through
 * anonymous listeners on the dialogs and on the list adapter.
 */
public class DeviceTypeInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = "DeviceTypeInfoActivity";
    private ImageButton ib_back;
    private ImageView iv_device_type;
    private RecyclerView rcv_device;
    private DevicePwdDialog dialog;
    private ConnectListener watchListener;
    /**
     * The scanned watch type passed in the launch intent, with its type name and its list of found
     * watches; when it is null, no picture is set and no list is shown.
     */
    private DeviceScanBean device;
    private TipDialog tipDialog, tipDialog2, tipDialog3;
    /**
     * True from onPause until onResume. onPwd reads it so that a failed password check on a paused
     * screen disconnects quietly instead of opening the password dialog.
     */
    private boolean isPause;
    /**
     * Set to true by doConnect once a connection is requested, and cleared by each failure
     * callback, by onPwd and by disConnect. The back key and onDestroy drop the link only while it
     * is true.
     */
    private boolean isConnect;
    private UserInfoResultDao uDao;
    /**
     * The activity's own copy of the scanned list. The adapter and the item click handler both
     * index into this same list, so a clicked position always matches the item shown.
     */
    private List<DeviceInfoBean> results;
    /**
     * The watch picked from the list. doConnect, onPwd and onResume all read it, so it must be set
     * before connect runs.
     */
    private DeviceInfoBean result;
    /**
     * The application-wide record of the current watch. connectDevice loads it or makes a
     * placeholder, onPwd and onDisconnect rewrite it, and each change is pushed back with
     * setMyDevices.
     */
    private Devices myDevices;
    private Handler handler;
    private DeviceListDao dld;
    private TipDialog bindDialog;
    private boolean flag;

    /**
     * Comes from the intent extra "type", default 0, and is read only by LoginSuccess to choose
     * the result code. The local variable of the same name in initData does not change it.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_type);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // getData must run before initData, because initData reads device. initView must also run
        // first, because initData puts the picture and the list on those views.
        getData();
        initView();
        initData();
        addListener();
    }

    /**
     * Reads the launch extras: the int "type" (0 when missing) and the parcelable "device". With
     * no intent or no extras, both fields keep their defaults.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            Bundle data = intent.getExtras();
            if (data != null) {
                device = data.getParcelable("device");
            }
        }
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        iv_device_type = findViewById(R.id.iv_device_type);
        rcv_device = findViewById(R.id.rcv_device);
    }

    private void initData() {
        flag = false;
        handler = new MyHandler(this);
        // The main callback for the picked watch. connectDevice in doConnect and checkPwd in
        // confirmPwd both receive it, and onResume registers it again after a pause.
        listener = new ConnectListener() {

            @Override
            public void onBindError() {
                // Each failure path clears the connecting mark in DeviceDataManager and isConnect,
                // so the back key and onDestroy no longer try to drop a link.
                DeviceDataManager.getInstance().setConnecting(false);
                isConnect = false;
                dismissProgress();
                // The bind dialog cannot be cancelled, and its only button disconnects, so a bind
                // error ends the attempt once the user confirms it.
                showBindDialog();
                flag = false;
            }

            @Override
            public void onConnectFail() {
                Logger.i(tag, "connect fail");
                DeviceDataManager.getInstance().setConnecting(false);
                isConnect = false;
                dismissProgress();
                showInfoToast(getString(R.string.app_connect_fail));
                flag = false;
            }

            @Override
            public void onConnectSuccess() {
                // A live link alone binds nothing; the watch is stored only in onPwd, after a
                // password check passes.
                Logger.i(tag, "connect success");
            }

            @Override
            public void onDisconnect() {
                DeviceDataManager.getInstance().setConnecting(false);
                DeviceDataManager.getInstance().clearDeviceData();
                Logger.i(tag, "onDisconnect");
                isConnect = false;
                dismissProgress();
                // The shared record is marked as not connected and published again, so other code
                // that reads it from MyApplication sees the drop.
                myDevices.setConnect(false);
                ((MyApplication) getApplication()).setMyDevices(myDevices);
                flag = false;
            }

            @Override
            public void onSwitchSetting(SwitchSetting m) {
                if (m != null) {
                    DeviceDataManager.getInstance().setCustomSettingData(m);
                }
            }

            @Override
            public void onDeviceFunction(DeviceFunction m) {
                Logger.i(tag, "on device function");
                if (m != null) {
                    DeviceDataManager.getInstance().setFunctionDeviceSupportData(m);
                }
            }

            @Override
            public void onSocial(SocialMsg m) {
                if (m != null) {
                    DeviceDataManager.getInstance().setFunctionSocailMsgData(m);
                }
            }

            @Override
            public void onPwd(PwdInfo m) {
                // Cleared for every password outcome, so from here on the back key finishes the
                // screen without calling disConnect2.
                isConnect = false;

                if (m != null) {
                    EPwdStatus state = m.getmStatus();
                    // The two success statuses are handled alike. Any other status, or a null
                    // PwdInfo, goes to the password branches at the end, which either disconnect
                    // or open the password dialog.
                    if (state == EPwdStatus.CHECK_SUCCESS || state == EPwdStatus.CHECK_AND_TIME_SUCCESS) {
                        Logger.i(tag, "check success and pwdInfo =" + m.toString());
                        int num = m.getDeviceNumber();
                        // A passing check is not enough: the reported device number must also be
                        // in DeviceDataManager's list of numbers. Otherwise the attempt ends with
                        // a toast and disConnect on the UI thread.
                        if (DeviceDataManager.getInstance().getDeviceNums().contains(num)) {
                            Logger.i(tag, "contains ");
                            DeviceDataManager.getInstance().setConfirmed(true);
                            DeviceDataManager.getInstance().setPwdData(m);
                            // Compares the MAC held before this bind with the picked one. With the
                            // placeholder from connectDevice the old MAC is empty, so a first bind
                            // takes this branch: it sets today as the bind date and calls
                            // initHrControl with the new name. Binding the same watch again calls
                            // only setHrControl.
                            if (!myDevices.getMac().equals(result.getMac())) {
                                Logger.i(tag, "mac1 = " + myDevices.getMac() + "mac2 = " + result.getMac());
                                //更换手表之后，设置
                                SpUtil.setBindDate(getApplicationContext(), DateUtil.getTodayDate());
                                DeviceOptManager.getInstance(getApplicationContext()).initHrControl(result.getName(), new HrDetectListener() {
                                    @Override
                                    public void onSuccess(HrDetect m) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });//开始检测心率设置，切换设备时调用
                            } else {
                                DeviceOptManager.getInstance(getApplicationContext()).setHrControl(new HrDetectListener() {//开始检测心率设置
                                    @Override
                                    public void onSuccess(HrDetect m) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            }
                            // The DAO is created on the first successful bind and reused after
                            // that.
                            if (dld == null) {
                                dld = new DeviceListDao(DeviceTypeInfoActivity.this);
                            }
                            //保存设备信息
                            dld.delete(result.getMac());
                            dld.insert(result);
                            //保存设备密码
                            SpUtil.saveDevicePwd(getApplicationContext(), pwd);
                            //保存设备信息
                            SpUtil.saveDevice(getApplicationContext(), result.getName(), result.getMac(), result.getRssi() + "");
                            //设置自动重连
                            SpUtil.setAutoConnect(getApplicationContext(), true);
                            // The logged-in user's record gets the watch name, MAC and pair flag
                            // 1. Without one, the visitor record from UserManager gets the same
                            // three fields. A record whose UserInfo is null is left unchanged.
                            UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
                            if (uirb != null) {
                                UserInfo userInfo = uirb.getUserinfo();
                                if (userInfo != null) {
                                    userInfo.setDeviceName(result.getName());
                                    userInfo.setDeviceMac(result.getMac());
                                    userInfo.setDeviceIsPair(1);
                                    ((MyApplication) getApplication()).setUirb(uirb);
                                }
                            } else {
                                VisitInfoResultBean virb = UserManager.getInstance(DeviceTypeInfoActivity.this).getVirb();
                                if (virb != null) {
                                    UserInfo userInfo = virb.getVisitInfo();
                                    if (userInfo != null) {
                                        userInfo.setDeviceName(result.getName());
                                        userInfo.setDeviceMac(result.getMac());
                                        userInfo.setDeviceIsPair(1);
                                        UserManager.getInstance(DeviceTypeInfoActivity.this).setVirb(virb);
                                    }
                                }
                            }
                            // Rewrites the shared record with the new watch, the device number
                            // from the password reply, the firmware string and the connected flag.
                            myDevices.setMac(result.getMac());
                            myDevices.setName(result.getName());
                            myDevices.setRssi(result.getRssi() + "");
                            myDevices.setDevNum(num);
                            myDevices.setConnect(true);
                            myDevices.setDevFm(m.getDeviceVersion());
                            //保存内存
                            ((MyApplication) getApplication()).setMyDevices(myDevices);
                            // The "connect" command goes to BlueToothConnectService only after the
                            // new record is stored in MyApplication.
                            Intent intent = new Intent(DeviceTypeInfoActivity.this, BlueToothConnectService.class);
                            intent.putExtra("cmd", "connect");
                            startService(intent);
                            Logger.i(tag, "type = " + type);
                            // The device upload carries the MAC, the device number and both
                            // version forms from the password reply.
                            DeviceInformation deviceInformation = new DeviceInformation();
                            deviceInformation.setDevMac(result.getMac());
                            deviceInformation.setDevNum(num);
                            deviceInformation.setDevVer(m.getDeviceVersionNumber());
                            deviceInformation.setDevVerStr(m.getDeviceVersion());
                            if (uDao == null) {
                                uDao = new UserInfoResultDao(DeviceTypeInfoActivity.this);
                            }
                            // Only a logged-in user gets a profile update and a user ID on the
                            // device upload; for a visitor the device info is uploaded without a
                            // user ID.
                            UserInfoResultBean uirb2 = ((MyApplication) getApplication()).getUirb();
                            if (uirb2 != null) {
                                UserInfo userInfo = uirb2.getUserinfo();
                                if (userInfo == null) {
                                    userInfo = new UserInfo();
                                }
                                // Changes go to a clone. Its name is set to null so the request
                                // carries no name, and the device number is set to num; the second
                                // set writes the same value.
                                UserInfo clone = (UserInfo) userInfo.clone();
                                clone.setDeviceNumber(num);
                                clone.setName(null);//不传姓名
                                clone.setDeviceNumber(num);//更新deviceNumber
                                UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
                                updateUserInfoBean.setSessionID(uirb2.getSessionID());
                                updateUserInfoBean.setUserID(uirb2.getUserID());
                                updateUserInfoBean.setUserinfo(clone);
                                updateUserInfo(updateUserInfoBean);
                                deviceInformation.setUserID(uirb2.getUserID());
                            }
                            // Neither upload's callback does more than log or nothing, so ending
                            // the screen does not depend on their outcome.
                            updateDeviceInfo(deviceInformation);
                            dismissProgress();
                            // LoginSuccess either opens the upgrade dialog for a DFU-named watch
                            // or sets a result code and finishes.
                            LoginSuccess(result, m);
                        } else {
                            Logger.i(tag, "not contains ");
                            dismissProgress();
                            // The toast and the disconnect are posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInfoToast(getString(R.string.app_connect_fail));
                                    disConnect();
                                }
                            });
                        }
                    } else {
                        Logger.i(tag, "pwd error");
                        // When the screen is paused the attempt is dropped; otherwise the progress
                        // is hidden and the user is asked for the password of the picked watch.
                        if (isPause) {
                            disConnect();
                        } else {
                            dismissProgress();
                            showDevicePwdDialog(result);
                        }
                    }
                } else {
                    Logger.i(tag, "pwd error");
                    if (isPause) {
                        disConnect();
                    } else {
                        dismissProgress();
                        showDevicePwdDialog(result);
                    }
                }
            }
        };
        // Before any pick: if MyApplication holds a saved watch that is not connected,
        // watchListener is registered for its name and MAC, so that if the watch connects this
        // screen closes.
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        if (devices != null) {//手环未保持连接
            if (!devices.isConnect()) {
                DeviceInfoBean info = new DeviceInfoBean();
                info.setName(devices.getName());
                info.setMac(devices.getMac());
                if (watchListener == null) {
                    // Created once. Apart from logging, its only actions are to finish on connect
                    // success, clear device data on disconnect and store switch settings.
                    watchListener = new ConnectListener() {

                        @Override
                        public void onBindError() {
                            Logger.i(tag, "bind fail");
                        }

                        @Override
                        public void onConnectFail() {
                            Logger.i(tag, "connect fail");
                        }

                        @Override
                        public void onConnectSuccess() {
                            Logger.i(tag, "connect success");
                            finish();
                        }

                        @Override
                        public void onDisconnect() {
                            Logger.i(tag, "disconnect");
                            DeviceDataManager.getInstance().setConnecting(false);
                            DeviceDataManager.getInstance().clearDeviceData();
                        }

                        @Override
                        public void onSwitchSetting(SwitchSetting m) {

                            if (m != null) {
                                DeviceDataManager.getInstance().setCustomSettingData(m);
                            }
                        }

                        @Override
                        public void onDeviceFunction(DeviceFunction m) {

                        }

                        @Override
                        public void onSocial(SocialMsg m) {

                        }

                        @Override
                        public void onPwd(PwdInfo m) {

                        }
                    };
                }
                DeviceOptManager.getInstance(this).addConnectListener(info, watchListener);
            }
        }

        // The local type shadows the field and only selects the picture. The match is an exact,
        // case-sensitive string switch: "v06s" gives 2 and so img_product_v06s, "v12c" gives 12,
        // and a name that is not listed gives -1, which falls to the default band picture.
        int type = 0;
        if (device != null) {
            String tn = device.getTypeName();
            if (tn != null) {
                switch (tn) {
                    case "v05c":
                        type = 0;
                        break;
                    case "v06s":
                        type = 2;
                        break;
                    case "v06c":
                        type = 3;
                        break;
                    case "v07s":
                        type = 4;
                        break;
                    case "v08":
                        type = 5;
                        break;
                    case "v08s":
                        type = 6;
                        break;
                    case "v09":
                        type = 7;
                        break;
                    case "v09s":
                        type = 8;
                        break;
                    case "v10":
                        type = 9;
                        break;
                    case "v11":
                        type = 10;
                        break;
                    case "v12c":
                        type = 12;
                        break;
                    case "v12":
                        type = 11;
                        break;
                    case "v06pro":
                        type = 1;
                        break;
                    case "gt1":
                        type = 18;
                        break;
                    case "v15":
                        type = 13;
                        break;
                    case "v16":
                        type = 14;
                        break;
                    case "v17":
                        type = 15;
                        break;
                    case "v18":
                        type = 16;
                        break;
                    case "v19":
                        type = 17;
                        break;
                    case "gt3":
                        type = 28;
                        break;
                    case "v08pro":
                        type = 19;
                        break;
                    case "v15c":
                        type = 20;
                        break;
                    case "v100":
                        type = 21;
                        break;
                    case "v10s":
                        type = 22;
                        break;
                    case "v11s":
                        type = 23;
                        break;
                    case "gt2":
                        type = 29;
                        break;
                    case "v16s":
                        type = 24;
                        break;
                    case "v17s":
                        type = 25;
                        break;
                    case "v18s":
                        type = 26;
                        break;
                    case "v100s":
                        type = 27;
                        break;
                    case "gt1pro":
                        type = 32;
                        break;
                    case "v101":
                        type = 30;
                        break;
                    case "v200":
                        type = 31;
                        break;
                    case "gt5":
                        type = 33;
                        break;
                    default:
                        type = -1;
                        break;
                }
                Bitmap bitmap;
                // Each case decodes its drawable and passes it to BitmapUtil.resizeBitmap with the
                // factor 0.6f. If the resized bitmap is null, the image view is left as it is.
                switch (type) {
                    case 0:
                        Bitmap bitmapV05c = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v05c);
                        bitmap = BitmapUtil.resizeBitmap(bitmapV05c, 0.6f);
                        break;
                    case 1:
                        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v06pro);
                        bitmap = BitmapUtil.resizeBitmap(bitmap1, 0.6f);
                        break;
                    case 2:
                        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v06s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap2, 0.6f);
                        break;
                    case 3:
                        Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v06c);
                        bitmap = BitmapUtil.resizeBitmap(bitmap3, 0.6f);
                        break;
                    case 4:
                        Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v07s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap4, 0.6f);
                        break;
                    case 5:
                        Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v08);
                        bitmap = BitmapUtil.resizeBitmap(bitmap5, 0.6f);
                        break;
                    case 6:
                        Bitmap bitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v08s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap6, 0.6f);
                        break;
                    case 7:
                        Bitmap bitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v09);
                        bitmap = BitmapUtil.resizeBitmap(bitmap7, 0.6f);
                        break;
                    case 8:
                        Bitmap bitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v09s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap8, 0.6f);
                        break;
                    case 9:
                        Bitmap bitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v10);
                        bitmap = BitmapUtil.resizeBitmap(bitmap9, 0.6f);
                        break;
                    case 10:
                        Bitmap bitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v11);
                        bitmap = BitmapUtil.resizeBitmap(bitmap10, 0.6f);
                        break;
                    case 11:
                        Bitmap bitmap11 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v12);
                        bitmap = BitmapUtil.resizeBitmap(bitmap11, 0.6f);
                        break;
                    case 12:
                        Bitmap bitmap12 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v12c);
                        bitmap = BitmapUtil.resizeBitmap(bitmap12, 0.6f);
                        break;
                    case 13:
                        Bitmap bitmap13 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v15);
                        bitmap = BitmapUtil.resizeBitmap(bitmap13, 0.6f);
                        break;
                    case 14:
                        Bitmap bitmap14 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v16);
                        bitmap = BitmapUtil.resizeBitmap(bitmap14, 0.6f);
                        break;
                    case 15:
                        Bitmap bitmap15 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v17);
                        bitmap = BitmapUtil.resizeBitmap(bitmap15, 0.6f);
                        break;
                    case 16:
                        Bitmap bitmap16 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v18);
                        bitmap = BitmapUtil.resizeBitmap(bitmap16, 0.6f);
                        break;
                    case 17:
                        Bitmap bitmap17 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v19);
                        bitmap = BitmapUtil.resizeBitmap(bitmap17, 0.6f);
                        break;
                    case 18:
                        Bitmap bitmap18 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_gt1);
                        bitmap = BitmapUtil.resizeBitmap(bitmap18, 0.6f);
                        break;
                    case 19:
                        Bitmap bitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v08pro);
                        bitmap = BitmapUtil.resizeBitmap(bitmap19, 0.6f);
                        break;
                    case 20:
                        Bitmap bitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v15c);
                        bitmap = BitmapUtil.resizeBitmap(bitmap20, 0.6f);
                        break;
                    case 21:
                        Bitmap bitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v100);
                        bitmap = BitmapUtil.resizeBitmap(bitmap21, 0.6f);
                        break;
                    case 22:
                        Bitmap bitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v10s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap22, 0.6f);
                        break;
                    case 23:
                        Bitmap bitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v11);
                        bitmap = BitmapUtil.resizeBitmap(bitmap23, 0.6f);
                        break;
                    case 24:
                        Bitmap bitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v16s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap24, 0.6f);
                        break;
                    case 25:
                        Bitmap bitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v17s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap25, 0.6f);
                        break;
                    case 26:
                        Bitmap bitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v18s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap26, 0.6f);
                        break;
                    case 27:
                        Bitmap bitmap27 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v100s);
                        bitmap = BitmapUtil.resizeBitmap(bitmap27, 0.6f);
                        break;
                    case 28:
                        Bitmap bitmap28 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_gt3);
                        bitmap = BitmapUtil.resizeBitmap(bitmap28, 0.6f);
                        break;
                    case 29:
                        Bitmap bitmap29 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_gt2);
                        bitmap = BitmapUtil.resizeBitmap(bitmap29, 0.6f);
                        break;
                    case 30:
                        Bitmap bitmap30 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v101);
                        bitmap = BitmapUtil.resizeBitmap(bitmap30, 0.6f);
                        break;
                    case 31:
                        Bitmap bitmap31 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_v200);
                        bitmap = BitmapUtil.resizeBitmap(bitmap31, 0.6f);
                        break;
                    case 32:
                        Bitmap bitmap32 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_gt1pro);
                        bitmap = BitmapUtil.resizeBitmap(bitmap32, 0.6f);
                        break;
                    case 33:
                        Bitmap bitmap33 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_gt5);
                        bitmap = BitmapUtil.resizeBitmap(bitmap33, 0.6f);
                        break;
                    default:
                        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_band);
                        bitmap = BitmapUtil.resizeBitmap(bitmap0, 0.6f);
                        break;
                }
                if (bitmap != null) {
                    iv_device_type.setImageBitmap(bitmap);
                }
                // Copies the scanned results into this.results, reusing the list if it exists. A
                // null result list installs no adapter, so nothing is listed.
                List<DeviceInfoBean> results = device.getResults();
                if (results != null) {
                    if (this.results == null) {
                        this.results = new ArrayList<>();
                    } else {
                        this.results.clear();
                    }
                    this.results.addAll(results);
                    DeviceScanAdapter adapter = new DeviceScanAdapter(this, this.results);
                    rcv_device.setLayoutManager(new LinearLayoutManager(this));
                    rcv_device.setAdapter(adapter);
                    adapter.setListener(new DeviceScanAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Stores the tapped watch in result before starting the connect flow,
                            // which reads it.
                            result = DeviceTypeInfoActivity.this.results.get(position);
                            connectDevice();
                        }
                    });
                }
            } else {
                // Reached when the type name is null: the generic band picture is shown and no
                // list is built.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_product_band);
                Bitmap bitmap1 = BitmapUtil.resizeBitmap(bitmap, 0.6f);
                if (bitmap1 != null) {
                    iv_device_type.setImageBitmap(bitmap1);
                }
            }
        }
        // Runs on every onCreate, so the battery prompt can appear each time the screen opens.
        checkBackground();
    }

    private void checkBackground() {
        // The battery optimization exemption and its request action exist only from API 23 (M), so
        // older systems skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isBatteryEnabled = PermissionUtils.isBatteryEnabled(this);
            if (!isBatteryEnabled) {
                showInfoDialog();
            }
        }
    }

    /**
     * The dialog is built once. Its button closes it and then opens the system request to ignore
     * battery optimizations for this package.
     */
    private void showInfoDialog() {
        if (tipDialog3 == null) {
            tipDialog3 = new TipDialog(this);
            tipDialog3.setContent(getString(R.string.app_connect_background_des));
            tipDialog3.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInfoDialog();
                    requestIgnoreBatteryOptimizations();
                }
            });
        }
        tipDialog3.show();
    }

    private void dismissInfoDialog() {
        if (tipDialog3 != null) {
            tipDialog3.dismiss();
        }
    }

    public void requestIgnoreBatteryOptimizations() {
        // startActivity can throw, for example ActivityNotFoundException when no settings screen
        // handles the action; the exception is only printed and nothing else happens.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once and not cancellable, so only its button closes it, and that button also
     * disconnects.
     */
    private void showBindDialog() {
        if (bindDialog == null) {
            bindDialog = new TipDialog(this);
            bindDialog.setCancelable(false);
            bindDialog.setContent(getString(R.string.app_bind_device_error));
            bindDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBindDialog();
                    disConnect();
                }
            });
        }
        bindDialog.show();
    }

    private void dismissBindDialog() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
    }

    /**
     * Watches whose name equals "dfulang" ignoring case, or starts with "DFU", "dfu" or "Dfu", go
     * to the upgrade dialog and the screen stays open. For any other watch, the same type-to-code
     * mapping runs whether or not the arguments are null.
     */
    private void LoginSuccess(DeviceInfoBean result, PwdInfo pwdInfo) {
        if (result != null && pwdInfo != null) {
            String name = result.getName();
            if (name != null) {
                if (name.equalsIgnoreCase("dfulang") || name.startsWith("DFU") || name.startsWith("dfu") || name.startsWith("Dfu")) {
                    showUpgradeDialog(result.getMac(), name, pwdInfo.getDeviceNumber(), pwdInfo.getDeviceVersionNumber(),
                            pwdInfo.getDeviceVersion(), pwdInfo.getDeviceTestVersion());
                    return;
                }
            }
            // Result codes from the launch type: 0, 1 and 2 give 2, 3 gives 3, 4 gives 4, and
            // everything else gives 5. For example, type 7 finishes with code 5.
            if (type == 0 || type == 1 || type == 2) {
                setResult(2);
                finish();
            } else if (type == 3) {
                setResult(3);
                finish();
            } else if (type == 4) {
                setResult(4);
                finish();
            } else {
                setResult(5);
                finish();
            }
        } else {
            if (type == 0 || type == 1 || type == 2) {
                setResult(2);
                finish();
            } else if (type == 3) {
                setResult(3);
                finish();
            } else if (type == 4) {
                setResult(4);
                finish();
            } else {
                setResult(5);
                finish();
            }
        }
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
    }

    /**
     * Entry point for a tapped item; result must already be set.
     */
    private void connectDevice() {
        if (DeviceOptManager.getInstance(getApplicationContext()).isOpenBt()) {
            myDevices = ((MyApplication) getApplication()).getMyDevices();
            if (myDevices == null) {
                // The placeholder has an empty MAC and RSSI "0". The empty MAC differs from any
                // picked non-empty MAC, which sends onPwd down the changed-watch branch.
                myDevices = new Devices();
                myDevices.setMac("");
                myDevices.setName("");
                myDevices.setRssi("0");
                myDevices.setConnect(false);
            }
            List<SubUserInfo> userInfos = UserManager.getInstance(this).getSubUserInfos();
            if (userInfos != null && userInfos.size() > 0) {
                // Refuses a watch that another sub-user already has: a sub-user that is not
                // selected, has pair flag 1 and has the same MAC shows the has-bind dialog with
                // that sub-user's name, and no connection starts.
                for (SubUserInfo item : userInfos) {
                    if (!item.isSelectFlag()) {
                        if (item.getDeviceIsPair() == 1) {
                            String mac = item.getDeviceMac();
                            if (mac.equals(result.getMac())) {
                                dismissProgress();
                                showHasBindDialog(item.getName());
                                return;
                            }
                        }
                    }
                }
            }
            // The progress is shown before connect, and the outcome callbacks or the back key hide
            // it.
            showProgress(getString(R.string.app_connecting));
            connect();
        } else {
            // With Bluetooth off, only the system enable request is shown (request code 1); no
            // connection is attempted in this call.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
    }

    private void showUpgradeDialog(final String mac, final String name, final int number, final int versionCode,
                                   final String version, final String testVersion) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setContent(getString(R.string.app_firm_check));
        }
        // The button listener is set again on every call, even when the dialog is reused, so it
        // captures this call's MAC, name and version values.
        tipDialog.setOpt(getString(R.string.app_firm_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTipDialog();
                Intent intent = new Intent();
                intent.setClass(DeviceTypeInfoActivity.this, UpgradeActivity.class);
                intent.putExtra("mac", mac);
                intent.putExtra("name", name);
                intent.putExtra("number", number);
                intent.putExtra("versionCode", versionCode);
                intent.putExtra("version", version);
                intent.putExtra("testVersion", testVersion);
                intent.putExtra("isOadMode", true);
                // Result code 6 hands the caller the extras needed to open UpgradeActivity, with
                // isOadMode set to true, instead of opening it here.
                setResult(6, intent);
                DeviceTypeInfoActivity.this.finish();
            }
        });
        tipDialog.show();
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    private void showHasBindDialog(String name) {
        if (tipDialog2 == null) {
            tipDialog2 = new TipDialog(this);
            tipDialog2.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissHasBindDialog();
                }
            });
        }
        // The message is rebuilt on every call as the first string, then the sub-user's name, then
        // the second string.
        String povStr = getString(R.string.app_has_bind_des1);
        String nameStr = getString(R.string.app_has_bind_des2);
        tipDialog2.setContent(povStr + name + nameStr);
        tipDialog2.show();
    }

    private void dismissHasBindDialog() {
        if (tipDialog2 != null && tipDialog2.isShowing()) {
            tipDialog2.dismiss();
        }
    }

    /**
     * Registers the main listener for the given watch; onResume uses it to restore what onPause
     * removed.
     */
    private void watchConnectStatus(DeviceInfoBean bean) {
        DeviceOptManager.getInstance(DeviceTypeInfoActivity.this).addConnectListener(bean, listener);
    }

    /**
     * Resets the flags and removes both listeners so that callbacks from an earlier attempt stop
     * arriving. It then drops any current link directly and sends "cancelScan" to the service.
     * These steps are requested before the new attempt starts.
     */
    private void connect() {
        flag = false;
        isConnect = false;
        if (watchListener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(watchListener);
        }
        if (listener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
        }
        disConnect2();
        Intent intent = new Intent(this, BlueToothConnectService.class);
        intent.putExtra("cmd", "cancelScan");
        startService(intent);
        // The attempt itself starts 1000 ms later, when MyHandler receives message 1 and calls
        // doConnect; onDestroy removes a pending message.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Chooses the password: if the picked MAC equals the MAC saved by SpUtil, the saved password
     * is used, otherwise "0000". If result is null, pwd keeps its last value.
     */
    private void doConnect() {
        if (result != null) {
            String mac = result.getMac();
            if (mac.equals(SpUtil.getDeviceMac(getApplicationContext()))) {
                pwd = SpUtil.getDevicePwd(getApplicationContext());
            } else {
                pwd = "0000";
            }
        }
        // Passes the phone's 24-hour setting along with the password; the outcome arrives through
        // listener.
        DeviceOptManager.getInstance(this).connectDevice(result, pwd, PhoneSystemUtil.is24Hour(getApplicationContext()), listener);
        isConnect = true;
        // These marks are set after the request is made and are cleared by the callbacks,
        // disConnect or onPwd.
        DeviceDataManager.getInstance().setConnecting(true);
    }

    private ConnectListener listener;

    /**
     * A new dialog is built only when none is showing, so repeated failed checks do not stack
     * password dialogs.
     */
    private void showDevicePwdDialog(DeviceInfoBean result) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new DevicePwdDialog(this, R.style.centerDialog);
            dialog.setListener(new DevicePwdDialog.DevicePwdCallBack() {
                @Override
                public void onCancel() {
                    // Cancelling the password prompt ends the attempt through disConnect.
                    dismissDialog();
                    disConnect();
                }

                @Override
                public void onSure(String pwd) {
                    // An empty entry is ignored and the dialog stays open. Any other entry closes
                    // the dialog and checks the password against the picked watch.
                    if (!pwd.isEmpty()) {
                        dismissDialog();
                        confirmPwd(result, pwd, PhoneSystemUtil.is24Hour(getApplicationContext()));
                    }
                }
            });
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Drops the link through BlueToothConnectService with the "disconnect" command, marks the
     * shared record as not connected and clears the connecting mark and the device data.
     * disConnect2, by contrast, calls DeviceOptManager directly and changes no app state.
     */
    private void disConnect() {
        isConnect = false;
        Intent intent = new Intent(DeviceTypeInfoActivity.this, BlueToothConnectService.class);
        intent.putExtra("cmd", "disconnect");
        startService(intent);
        Devices devices = ((MyApplication) DeviceTypeInfoActivity.this.getApplication()).getMyDevices();
        if (devices != null) {
            devices.setConnect(false);
        }
        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();
    }

    /**
     * Disconnects through DeviceOptManager with a listener that does nothing, so nothing waits for
     * the link to go down.
     */
    private void disConnect2() {
        DeviceOptManager.getInstance(DeviceTypeInfoActivity.this).disconnect(new DisconnectListener() {
            @Override
            public void onDisconnected() {

            }
        });
    }

    /**
     * The password for the current attempt: "0000" until doConnect or confirmPwd sets it. onPwd
     * saves it when a check passes.
     */
    private String pwd = "0000";

    /**
     * Stores the typed password before the check, so a passing check in onPwd saves the password
     * the user typed, for example "1234", and later connects to this MAC reuse it.
     */
    private void confirmPwd(DeviceInfoBean result, String pwd, boolean is24Hour) {
        Logger.i(tag, "check pwd");
        this.pwd = pwd;
        DeviceOptManager.getInstance(DeviceTypeInfoActivity.this).checkPwd(pwd, is24Hour, listener);
    }

    /**
     * Sends the profile update; every outcome is ignored, so a failed update does not change the
     * bind result.
     */
    private void updateUserInfo(UpdateUserInfoBean m) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateUserInfo(m, new HttpCallBack() {
            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * Uploads the device info; each outcome is only logged.
     */
    private void updateDeviceInfo(DeviceInformation m) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateDevice(m, new HttpCallBack() {
            @Override
            public void onNetWorkError() {
                Logger.i(tag, "upload device network error");
            }

            @Override
            public void onStart() {
                Logger.i(tag, "upload device start");
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(tag, "upload device success");
            }

            @Override
            public void onFail(String response) {
                Logger.i(tag, "upload device fail");
            }
        });
    }

    /**
     * The back button finishes directly without disconnecting, unlike the back key.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i(tag, "on key code = " + keyCode);
        // The back key drops a link that is still being set up, hides the progress and finishes;
        // the key is then passed on to the superclass as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConnect) {
                disConnect2();
                dismissProgress();
            }
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // What onPause took away comes back: the picked watch's listener, or before any pick the
        // wait for the saved watch.
        if (result != null) {
            watchConnectStatus(result);
        } else if (watchListener != null) {
            Devices devices = ((MyApplication) getApplication()).getMyDevices();
            // The DeviceInfoBean is built from the saved watch's name and MAC, with 0 for the two
            // numeric arguments.
            DeviceOptManager.getInstance(this).addConnectListener(new DeviceInfoBean(devices.getName(), 0, devices.getMac(), 0), watchListener);
        }
    }

    /**
     * Removes both listeners while the screen is hidden. isPause makes a failed password check
     * disconnect instead of opening a dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (watchListener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(watchListener);
        }
        if (listener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing message 1 stops a pending doConnect from running after the screen is gone.
        handler.removeMessages(1);
        // An attempt still in progress is dropped with disConnect2 and the progress is hidden.
        if (isConnect) {
            disConnect2();
            dismissProgress();
        }
    }

    /**
     * Holds the activity through a WeakReference, so a delayed message does not keep a closed
     * screen in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DeviceTypeInfoActivity> reference;

        public MyHandler(DeviceTypeInfoActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceTypeInfoActivity activity = reference.get();
            // Only message 1 is handled, and only while the activity still exists and is not
            // finishing; otherwise the message is dropped and no connection starts.
            if (msg.what == 1 && activity != null && !activity.isFinishing()) {
                activity.doConnect();
            }
        }
    }
}

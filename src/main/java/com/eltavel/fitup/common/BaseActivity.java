/*
 * Serves as the base for the app's screens, setting up shared behavior when created and undoing it
 * when destroyed. onCreate installs the skin inflater factory, locks portrait, pushes the activity
 * onto MyApplication's stack, enables left-edge swipe-back, registers with EventBus and registers
 * the image-permission launchers; onDestroy unregisters and pops them again. The locale from
 * LanguageUtil is applied on every resume, font scale is held at the default through getResources,
 * and the "event_change_language" event recreates the screen. Subclasses also get themed toasts,
 * two independent progress dialogs, SMS, phone and Bluetooth permission prompts answered in
 * onRequestPermissionsResult, and an image-picking flow (permission check, explain dialog,
 * launcher, picker) that ends in the onImageSelected hook.
 */
package com.eltavel.fitup.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.SmsInfo;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.TipDialog2;
import com.wind.me.xskinloader.SkinInflaterFactory;
import com.wind.me.xskinloader.SkinManager;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类
 */
public class BaseActivity extends SwipeBackActivity {
    /**
     * Log tag passed to Logger by the instance methods; SmsHandler uses its own literal tag.
     */
    private String tag = "BaseActivity";
    /**
     * Static, so one slot is shared by every subclass; it becomes null when the activity it points
     * to is destroyed, even if older activities are still alive.
     */
    public static BaseActivity instance;

    //蓝牙权限请求码
    public final static int REQUEST_CODE_REQ_BLE_PERMISSION = 51;
    /**
     * Created lazily on the first showReqBlePermissionDialog call and reused afterwards, so its
     * texts and listeners are bound only once.
     */
    private ConfirmDialog2 mRequestBlePermissionDialog;   //蓝牙扫描、连接、广播权限提示对话框

    protected int selectLanguage;
    /**
     * Backs showProgress/dismissProgress and is dismissed again in onDestroy.
     */
    private Dialog progressDialog;
    /**
     * Backs the showProgress2 family; it is built with the centerDialog2 style and can be shown
     * alongside progressDialog.
     */
    private Dialog progressDialog2;
    /**
     * Points at the message view of whichever progress dialog was built last; later text updates
     * look the view up through the dialog itself instead.
     */
    private TextView tv_progress_msg;

    /**
     * Shared by showSuccessToast and showInfoToast, so a new call replaces the icon and text of
     * the same toast instead of queueing another one.
     */
    private Toast customToast;
    /**
     * Shared by showWarningToast and showWarningSuccessToast; whichever runs first picks the
     * layout and duration that both then keep.
     */
    private Toast warningToast;
    private View view_custom_toast;
    private View warningView;
    private ImageView iv_toast;
    private TextView tv_custom_toast;
    /**
     * Theme index read from SpUtil in onResume and showWarningToast; 0 selects dark status bar
     * icons.
     */
    private int theme;
    private List<SmsInfo> smsInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置皮肤加载的工厂
        SkinInflaterFactory.setFactory(this);
        // The skin factory is set before super.onCreate so it is in place before any inflation the
        // superclass does; a LayoutInflater accepts a factory only once.
        super.onCreate(savedInstanceState);
        // Holds the most recently created activity; onDestroy clears it if it is still this one.
        instance = this;
        //设置屏幕固定为竖屏，不随手机旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Guarded because the application instance may not be set yet; onDestroy pops with the
        // same guard.
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().push(this);
        }
        setSwipeBackEnable(true);
        SwipeBackLayout slidr = getSwipeBackLayout();
        slidr.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //设置边缘滑动的触发范围
        slidr.setEdgeSize(50);
        // EventBus requires at least one @Subscribe method on the registered object, which
        // onEventMessage provides; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // registerForActivityResult must run before the activity is started, so the launchers are
        // created here rather than when an image is first requested.
        registerLauncher();
    }

    /**
     * Runs on the main thread for every String posted to the default EventBus, so each live
     * BaseActivity receives the same event and handles it independently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String message) {
        switch (message) {
            case "event_change_language":
                // The new locale is written into the resources first, then recreate rebuilds the
                // views so every string is loaded again in the new language.
                changeAppLanguage();
                recreate();
                Logger.d(this,tag,"onEventMessage");
                break;

        }
    }

    /**
     * Writes the LanguageUtil locale into the live configuration returned by getResources, which
     * may already have reset the font scale on the way.
     */
    public void changeAppLanguage() {
        Resources resources = getResources();
        // 获取屏幕配置设置
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // 语言
        configuration.locale = LanguageUtil.getLanguageLocale(BaseActivity.this);
        resources.updateConfiguration(configuration, dm);
        Locale local1 = configuration.locale;
        Logger.d(this, tag, "newLocal=" + local1.toString());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(this, tag, "更换语言后调用config" +newConfig);
    }

    /**
     * Every resource lookup in the activity goes through here; if the system font scale is not 1,
     * the whole configuration is replaced by setToDefaults values. Example: with system text size
     * at 1.3 the first call resets fontScale to 1.0, so later calls skip the branch until the
     * configuration changes again.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //字体大小保持默认，不跟随系统字体大小设置
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            Logger.d(this, tag, "更换语言后调用res");
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //init language
        Logger.d(this, "onResume", "BaseActivity onresume");
        // Reapplied on each resume so returning to an older screen picks up a language chosen
        // elsewhere.
        initLanguageFont();
        //app status bar follow the open or closed mode of the theme
        theme = SpUtil.getSelectTheme(getApplicationContext());
        // Theme 0 sets the light-status-bar flag, which draws dark icons; any other theme clears
        // it.
        if (theme == 0) {
            setStatusBarDark(true);
        } else {
            setStatusBarDark(false);
        }
        //设置虚拟按键颜色
        //底部虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The navigation bar color is set through SkinManager so it follows the active skin
            // instead of a fixed color value.
            SkinManager.get().setWindowNavigationBarColor(getWindow(), R.color.nor_cl_bottom_opt);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(this, tag, "onDestroy");
        // Teardown mirrors onCreate: the launchers, the application stack entry and the EventBus
        // subscription are all released here.
        unRegisterLauncher();
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().pop(this);
        }
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        // Both progress dialogs are dismissed here whether or not the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }


    /**
     * set dark status bar
     *
     * @param dark is dark
     */
    public void setStatusBarDark(boolean dark) {
        // setSystemUiVisibility replaces the whole flag set rather than adding to it, so each call
        // leaves only the one flag it passes; below API 23 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 设置语言和字体
     */
    protected void initLanguageFont() {
        // Uses super.getResources to skip the font-scale override above; the fresh Configuration
        // gets only the locale before being applied.
        Resources resources = super.getResources();// 获得res资源对象
        DisplayMetrics metrics = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Configuration config = new Configuration();
        setLangue(config);
        resources.updateConfiguration(config, metrics);
    }

    private void setLangue(Configuration config) {
        // setLocale also sets the layout direction to match the locale, so right-to-left languages
        // flip the layout as well.
        config.setLocale(LanguageUtil.getLanguageLocale(BaseActivity.this));
    }


    /**
     * show success toast
     */
    public void showSuccessToast(String msg) {
        // The toast and its view are built once per activity; later calls only rebind the icon and
        // text.
        if (customToast == null) {
            customToast = new Toast(BaseActivity.this);
            //1、引入Toast 布局
            view_custom_toast = LayoutInflater.from(this).inflate(R.layout.view_custom_toast, null);
            // iv_toast and tv_custom_toast are shared with the warning toast, so each call points
            // them back into its own toast view before setting icon and text.
            iv_toast = (ImageView) view_custom_toast.findViewById(R.id.iv_toast);
            tv_custom_toast = (TextView) view_custom_toast.findViewById(R.id.tv_custom_toast);
            customToast.setView(view_custom_toast);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            //用于指定Toast 显示的时间
            customToast.setDuration(Toast.LENGTH_SHORT);
        }
        iv_toast = (ImageView) view_custom_toast.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) view_custom_toast.findViewById(R.id.tv_custom_toast);
        // SkinManager loads the icon so it follows the current skin.
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.icon_toast_success);
        tv_custom_toast.setText(msg);
        //显示Toast
        customToast.show();
    }

    /**
     * show info toast
     */
    public void showInfoToast(String msg) {
        // Same reuse path as showSuccessToast on the same customToast, differing only in the icon.
        if (customToast == null) {
            customToast = new Toast(BaseActivity.this);
            view_custom_toast = LayoutInflater.from(this).inflate(R.layout.view_custom_toast, null);
            iv_toast = (ImageView) view_custom_toast.findViewById(R.id.iv_toast);
            tv_custom_toast = (TextView) view_custom_toast.findViewById(R.id.tv_custom_toast);
            customToast.setView(view_custom_toast);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_SHORT);
        }
        iv_toast = (ImageView) view_custom_toast.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) view_custom_toast.findViewById(R.id.tv_custom_toast);
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.icon_toast_info);
        tv_custom_toast.setText(msg);
        customToast.show();
    }

    /**
     * show notice toast
     */
    public void showWarningToast(String msg) {
        // The layout is chosen once, when the toast is first built: themes 0 and 1 get the white
        // layout and any other value the dark one, and later theme changes do not swap it inside
        // this activity.
        if (warningToast == null) {
            //get app theme color
            theme = SpUtil.getSelectTheme(getApplicationContext());
            warningToast = new Toast(BaseActivity.this);
            if (theme == 0 || theme == 1) {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast_white, null);
            } else {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast, null);
            }
            iv_toast = (ImageView) warningView.findViewById(R.id.iv_toast);
            tv_custom_toast = (TextView) warningView.findViewById(R.id.tv_custom_toast);
            warningToast.setView(warningView);
            warningToast.setGravity(Gravity.CENTER, 0, 0);
            // Warnings stay up for LENGTH_LONG when this method creates the shared toast.
            warningToast.setDuration(Toast.LENGTH_LONG);
        }
        iv_toast = (ImageView) warningView.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) warningView.findViewById(R.id.tv_custom_toast);
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.img_remind1);
        tv_custom_toast.setText(msg);
        warningToast.show();
    }

    /**
     * Reuses warningToast, so if showWarningToast created it first this call keeps its layout and
     * long duration. When this method creates it, it reads the cached theme field instead of
     * SpUtil and only theme 0 picks the white layout, with a short duration.
     */
    public void showWarningSuccessToast(String msg) {
        if (warningToast == null) {
            warningToast = new Toast(BaseActivity.this);
            if (theme == 0) {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast_white, null);
            } else {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast, null);
            }
            iv_toast = (ImageView) warningView.findViewById(R.id.iv_toast);
            tv_custom_toast = (TextView) warningView.findViewById(R.id.tv_custom_toast);
            warningToast.setView(warningView);
            warningToast.setGravity(Gravity.CENTER, 0, 0);
            warningToast.setDuration(Toast.LENGTH_SHORT);
        }
        iv_toast = (ImageView) warningView.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) warningView.findViewById(R.id.tv_custom_toast);
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.img_remind2);
        tv_custom_toast.setText(msg);
        warningToast.show();
    }

    //显示进度条
    public void showProgress(String msg) {
        // Does nothing while the activity is finishing. If the dialog is already visible only its
        // text changes; otherwise a new dialog is built, which the back key can cancel but an
        // outside touch cannot.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            ((TextView) progressDialog.findViewById(R.id.tv_progress_msg)).setText(msg);
        } else {
            progressDialog = new Dialog(this, R.style.centerDialog);
            View root = LayoutInflater.from(this).inflate(R.layout.view_progress_dialog, null);
            tv_progress_msg = (TextView) root.findViewById(R.id.tv_progress_msg);
            progressDialog.setContentView(root);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            tv_progress_msg.setText(msg);
            progressDialog.show();
        }
    }

    /**
     * Checks the finishing state of the given activity, not of this one, and catches any exception
     * so callers on closing screens do not crash.
     */
    public void showProgress(Activity activity, String msg) {
        try {
            if (!activity.isFinishing()) {
                showProgress(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while finishing; onDestroy dismisses a dialog still showing at that point.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissProgress(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示进度条
    public void showProgress2(String msg) {
        // Same flow as showProgress but on progressDialog2, so both dialogs can be shown and
        // dismissed separately.
        if (isFinishing()) {
            return;
        }
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            ((TextView) progressDialog2.findViewById(R.id.tv_progress_msg)).setText(msg);
        } else {
            progressDialog2 = new Dialog(this, R.style.centerDialog2);
            View root = LayoutInflater.from(this).inflate(R.layout.view_progress_dialog, null);
            tv_progress_msg = (TextView) root.findViewById(R.id.tv_progress_msg);
            progressDialog2.setContentView(root);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setCancelable(true);
            tv_progress_msg.setText(msg);
            progressDialog2.show();
        }
    }

    public void showProgress2(Activity activity, String msg) {
        try {
            if (!activity.isFinishing()) {
                showProgress2(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress2() {
        if (progressDialog2 != null && progressDialog2.isShowing() && !isFinishing()) {
            progressDialog2.dismiss();
        }
    }

    public void dismissProgress2(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                dismissProgress2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only the first progress dialog; progressDialog2 is not considered.
     */
    public boolean isShowProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }


    /**
     * Show power dialog
     */
    public void showPermissions(int code, int indent) {
        //indent: 1= read sms message ,2= read phone call
        if (indent == 1) {
            // When PermissionUtils reports SMS access only a log is written; otherwise RECEIVE_SMS
            // and READ_CONTACTS are requested with the caller's code, and the answer arrives in
            // onRequestPermissionsResult. An indent other than 1 or 2 does nothing.
            if (PermissionUtils.isSmsEnabled(this)) {
                Logger.d(this, tag, "有短信权限，发送通知");
            } else {
                Logger.d(this, tag, "没有短信权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_CONTACTS}, code);

            }
        } else if (indent == 2) {
            // Same pattern for call access: four permissions are requested under the caller's code
            // when PermissionUtils reports them missing.
            if (PermissionUtils.isPhoneEnabled(this)) {
                Logger.d(this, tag, "有电话权限，发送通知");
            } else {
                Logger.d(this, tag, "没有电话权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
                        Manifest.permission.READ_CONTACTS}, code);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked, so a request counts as granted when its
        // first permission is granted even if later ones were denied. An empty array, as when the
        // request is interrupted, only logs for codes 16 and 9 but shows the failure toast for
        // Bluetooth; other codes are left to the superclass and subclasses.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许授权
                    Logger.d(this, tag, "获取权限，发送短信通知");
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {
                Logger.d(this, tag, "grantResults.length == 0");
            }

        } else if (requestCode == 9) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(this, tag, "获取权限，发送电话通知");
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                    Logger.d(this, tag, "grantResults = " + grantResults.toString());
                }
            } else {
                Logger.d(this, tag, "grantResults.length == 0");
            }

        } else if (requestCode == REQUEST_CODE_REQ_BLE_PERMISSION) {
            // 请求扫描蓝牙设备权限
            //granted
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Subclasses continue their Bluetooth work by overriding this hook.
                    onBlePermissionGranted();
                } else { //reject
                    showInfoToast(getResources().getString(R.string.app_get_permission_fail));

                }
            } else {
                showInfoToast(getResources().getString(R.string.app_get_permission_fail));
            }

        }
    }


    /**
     * request permissions for Bluetooth(扫描、连接、广播)
     */
    public void showReqBlePermissionDialog() {
        // Built once and reused; the isShowing check stops repeated calls from opening it twice.
        if (mRequestBlePermissionDialog == null) {
            mRequestBlePermissionDialog = new ConfirmDialog2(this);
            mRequestBlePermissionDialog.setContent(getResources().getString(R.string.app_blue_permission));
            mRequestBlePermissionDialog.setActiveOpt(getString(R.string.app_argee), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt is dismissed before the system permission dialog opens; the
                    // answer comes back under REQUEST_CODE_REQ_BLE_PERMISSION.
                    dismissBlueToothDialog();
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.BLUETOOTH_ADVERTISE},
                            REQUEST_CODE_REQ_BLE_PERMISSION);
                }
            });
            mRequestBlePermissionDialog.setNegativeOpt(getString(R.string.app_rank_disagree), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dismissBlueToothDialog();
                }
            });
        }
        if (!mRequestBlePermissionDialog.isShowing()) {
            mRequestBlePermissionDialog.show();
        }
    }

    /**
     * Empty by default; called only after the first Bluetooth permission in the request was
     * granted.
     */
    public void onBlePermissionGranted() {

    }

    private void dismissBlueToothDialog() {
        if (mRequestBlePermissionDialog != null && mRequestBlePermissionDialog.isShowing()) {
            mRequestBlePermissionDialog.dismiss();
        }
    }

    /**
     * show tip dialog
     *
     * @param content
     */
    private void showProDialog(String content, int code, int indent) {
        // A new AlertDialog is built on every call; its single button closes it and requests the
        // permission set chosen by indent under the given code.
        View dialog_layout = LayoutInflater.from(this).inflate(R.layout.view_tip_dialog2, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialog_layout).create();
        TextView tv_title = (TextView) dialog_layout.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog_layout.findViewById(R.id.tv_content);
        Button btn_sure = (Button) dialog_layout.findViewById(R.id.btn_sure);
        tv_title.setText(getResources().getString(R.string.app_permission_pro));
        tv_content.setText(content);
        btn_sure.setText(getResources().getString(R.string.app_spo2_i_get));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (indent == 1) {
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.RECEIVE_SMS}, code);
                } else if (indent == 2) {
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS}, code);
                }
            }
        });
        // 判断SDK版本是否>=23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            } else {
                Logger.d(this, tag, "没有悬浮窗权限");
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            }
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results under REQUEST_CODE_SELECT_IMAGE with RESULT_OK and data are handled;
        // the paths come from the "result" string list extra.
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            // A missing or empty list is dropped, so onImageSelected always receives at least one
            // path.
            if (pathList != null && !pathList.isEmpty()) {
                onImageSelected(pathList);
            }
        }
    }

    /**
     * Empty hook that subclasses override to use the picked file paths.
     */
    public void onImageSelected(List<String> pathList) {
    }


    /**
     * Static, so it holds no implicit reference to an activity, only the Context passed in; that
     * context's ContentResolver runs the SMS updates. The no-argument Handler constructor binds to
     * the creating thread's Looper, so it must be built on a thread that has one.
     */
    public static class SmsHandler extends Handler {
        private Context mcontext;

        public SmsHandler(Context context) {
            mcontext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an SmsInfo; any other object fails the cast and a null one fails at
            // toString.
            SmsInfo obj = (SmsInfo) msg.obj;
            Logger.d(mcontext, "BaseActivity", obj.toString());
            // action: 1 = mark thread as read, 2 = delete message
            if (obj.action != 0) {
                if (obj.action == 1) {
                    ContentValues cv = new ContentValues();
                    cv.put("read", "1");
                    // Matching by thread_id marks every inbox message in that conversation as
                    // read, not just one message.
                    mcontext.getContentResolver().update(Uri.parse("content://sms/inbox"), cv, "thread_id=?", new String[]{obj.thread_id});
                } else if (obj.action == 2) {
                    Uri deleteUri = Uri.parse("content://sms/");
                    // Deletes only the single row whose _id matches.
                    mcontext.getContentResolver().delete(deleteUri, "_id=?", new String[]{obj._id});
                }
            }


        }
    }


    /**
     * Passed to ISNav when the picker opens and checked again in onActivityResult to recognise its
     * result.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 52;

    /**
     * Single-permission launcher used from API 30, for READ_EXTERNAL_STORAGE or READ_MEDIA_IMAGES.
     */
    private ActivityResultLauncher<String> imagesPermissionRequest;

    /**
     * Multi-permission launcher used below API 30, where write and read storage access are asked
     * for together.
     */
    private ActivityResultLauncher<String[]> imagesPermissionRequest2;

    /**
     * Holds the config given to selectImage so startSelectImage can still use it after the
     * asynchronous permission request returns.
     */
    private ISListConfig isListConfig;

    private void unRegisterLauncher() {
        if (imagesPermissionRequest != null) {
            imagesPermissionRequest.unregister();
        }
        if (imagesPermissionRequest2 != null) {
            imagesPermissionRequest2.unregister();
        }
    }


    private void registerLauncher() {
        // android 11（sdk30）， 申请读取SD卡权限(READ_EXTERNAL_STORAGE)；
        // android 13（sdk33）， 申请图片（READ_MEDIA_IMAGES）权限与sdk30申请权限是不同的；
        imagesPermissionRequest = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onImagesPermissionResult);

        // Both storage permissions must be present and true; a null or empty map, or a missing
        // entry, counts as denied.
        imagesPermissionRequest2 = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> {
            boolean result = false;
            if (map != null && !map.isEmpty()) {
                Boolean writeResult = map.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Boolean readResult = map.get(Manifest.permission.READ_EXTERNAL_STORAGE);
                result = writeResult != null && writeResult && readResult != null && readResult;
            }
            onImagesPermissionResult(result);
        });
    }


    /**
     * Defaults to one picked image without cropping, with crop settings of 1:1 and 400 by 400
     * output.
     */
    public void selectImage() {
        ISListConfig config = setupISListConfig(false, 1, 1, 400, 400);
        selectImage(config);
    }

    public void selectImage(ISListConfig config) {
        // Stored before the permission check because the grant path reaches startSelectImage
        // without this argument.
        isListConfig = config;
        boolean hasPermission = false;
        // API 33 and up check READ_MEDIA_IMAGES, API 30 to 32 READ_EXTERNAL_STORAGE, and older
        // versions need both write and read storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                hasPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
            } else {
                hasPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        if (!hasPermission) {
            // An explanation dialog comes first; the system request is launched only from its
            // button, and closing it any other way requests nothing.
            TipDialog2 dialog = new TipDialog2(this);
            dialog.setContent(getString(R.string.app_permission5_des));
            dialog.setOpt(getString(R.string.app_spo2_i_get), getResources().getString(R.string.app_permission_pro), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestImagesPermission();
                }
            });
            dialog.show();
        } else {
            startSelectImage();
        }
    }

    public void requestImagesPermission() {
        // Mirrors the version branches in selectImage so the launcher asks for exactly the
        // permission that was checked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            imagesPermissionRequest.launch(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                imagesPermissionRequest.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                imagesPermissionRequest2.launch(perms);
            }
        }
    }

    /**
     * Both launchers end here; subclasses may override it, and a denial only shows the failure
     * toast.
     */
    public void onImagesPermissionResult(boolean result) {
        if (!result) {
            showInfoToast(getString(R.string.app_get_permission_fail));
        } else {
            startSelectImage();
        }
    }

    public void startSelectImage() {
        // Falls back to the default config when startSelectImage is called without selectImage
        // first.
        if (isListConfig == null) {
            isListConfig = setupISListConfig(false, 1, 1, 400, 400);
        }
        // 跳转到选择图片
        ISNav.getInstance().toListActivity(BaseActivity.this, isListConfig, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Builds the picker settings: single selection, no remembered picks, no camera, and titles and
     * colors taken from app resources. The crop size is always set but only used when crop is
     * true.
     */
    private ISListConfig setupISListConfig(boolean crop, int aspectX, int aspectY, int outputX, int outputY) {
        ISListConfig config = new ISListConfig.Builder(BaseActivity.this)
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.GRAY)
                // “确定”按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 使用沉浸式状态栏
                .statusBarColor(getResources().getColor(R.color.nor_cl_normal_status_bar))
                // 返回图标ResId
                .backResId(R.drawable.movement_button_back_2)
                // 标题
                .title(getResources().getString(R.string.app_style_tab_text3))
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(getResources().getColor(R.color.nor_cl_normal_status_bar))
                // 裁剪比例与输出尺寸
                .cropSize(aspectX, aspectY, outputX, outputY)
                .allImagesText(getResources().getString(R.string.app_all_photo))
                .needCrop(crop)
                // 不显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(9)
                .build();
        return config;

    }

}

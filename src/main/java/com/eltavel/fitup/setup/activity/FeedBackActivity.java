/*
 * Collects a problem report (description, name, contact email, a phone number on Chinese-locale
 * phones, optional photos and optionally today's log files) and submits it to the feedback server.
 * Tapping commit validates the fields, disables the button and shows progress, then either sends
 * one feedback directly or first uploads each log file and sends one feedback per uploaded log
 * naming that log. sendFeedback(String, boolean) chooses the photo path: photos are uploaded on
 * background threads, a latch waits for all of them, and MyHandler brings control back to the main
 * thread to run sendFeed. sendFeed assembles the request with device and app details plus the
 * collected attachment URLs. Only a submission flagged finish closes the screen on success, and
 * the failure paths re-enable the button.
 */
package com.eltavel.fitup.setup.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.network.SendFeedbackRequest;
import com.eltavel.fitup.network.UploadFileResult;
import com.eltavel.fitup.setup.adapter.FeedPicAdapter;
import com.eltavel.fitup.setup.model.FeedbackPic;
import com.eltavel.fitup.setup.model.UploadLogRequest;
import com.eltavel.fitup.utils.AppInfoUtil;
import com.eltavel.fitup.utils.BitmapUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.RegexValidateUtil;
import com.eltavel.fitup.widget.PhotoShellDialog;
import com.eltavel.fitup.widget.TipDialog2;
import com.wind.me.xskinloader.SkinManager;
import com.renrilin.ukprotocollibary.util.SDKLogger;
import com.renrilin.ukprotocollibary.v2.JWCallback;
import com.renrilin.ukprotocollibary.v2.common.executor.JWArchTaskExecutor;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_back;
    private EditText et_problem_des;
    private RecyclerView rcy_pic;
    private FeedPicAdapter adapter;
    /**
     * Same list instance the adapter displays, so adding or removing here and then calling
     * notifyDataSetChanged keeps the photo grid in sync.
     */
    private List<FeedbackPic> pics;

    private ImageButton ib_name_clear;
    private EditText et_name;

    private ImageButton ib_email_clear;
    private EditText et_email;

    private RelativeLayout rl_phone_num;
    private ImageButton ib_phone_num_clear;
    private EditText et_phone_number;

    private CheckBox cb_log;

    private Button btn_commit;

    /**
     * Set once in initData; it decides whether the phone row is shown, which validation branch
     * commit uses, and whether the phone number is added to the contact string.
     */
    private boolean isChinese;
    /**
     * Captured when commit is tapped and read later by sendFeed and by the log upload callbacks,
     * some of which run on other threads.
     */
    private String des;
    private String name, contract_email, contract_number;

    private ImageView iv_test, iv_test2;

    private PhotoShellDialog photoDialog;

    private Uri photoUri;
    private File file;

    /**
     * Attachment URLs filled by the uploadFile threads, hence the synchronized list; created on
     * the first photo submission and cleared on each later one.
     */
    private List<String> results;
    /**
     * A MyHandler built in initData on the main thread, used to move from the photo-upload thread
     * back to the main thread.
     */
    private Handler handler;
    private String tag = "FeedBackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        et_problem_des = findViewById(R.id.et_problem_des);
        rcy_pic = findViewById(R.id.rcy_pic);

        ib_name_clear = findViewById(R.id.ib_name_clear);
        et_name = findViewById(R.id.et_name);

        ib_email_clear = findViewById(R.id.ib_email_clear);
        et_email = findViewById(R.id.et_email);

        rl_phone_num = findViewById(R.id.rl_phone_num);
        ib_phone_num_clear = findViewById(R.id.ib_phone_num_clear);
        et_phone_number = findViewById(R.id.et_phone_number);

        cb_log = findViewById(R.id.cb_log);
        btn_commit = findViewById(R.id.btn_commit);


        iv_test = findViewById(R.id.iv_test);
        iv_test2 = findViewById(R.id.iv_test2);

        // The button stays enabled until a submission starts; the failure paths in
        // sendFeedback(request) turn it back on.
        btn_commit.setEnabled(true);
    }

    private void initData() {
        // Registers Glide as the picker library's image loader before any camera or gallery screen
        // can be opened from this activity.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        handler = new MyHandler(this);

        // Stores the locale check and, for non-Chinese phones, hides the whole phone row so no
        // number can be entered.
        if (!(isChinese = PhoneSystemUtil.isChinese(this))) {
            rl_phone_num.setVisibility(View.GONE);
        }
        pics = new ArrayList<>();

        // The cast holds because pics was just created as an ArrayList, and the adapter shares
        // that same instance.
        adapter = new FeedPicAdapter(this, (ArrayList<FeedbackPic>) pics);
        // Photo thumbnails are laid out four per row.
        rcy_pic.setLayoutManager(new GridLayoutManager(this, 4));
        rcy_pic.setAdapter(adapter);
    }

    private void addListener() {

        adapter.setListener(new FeedPicAdapter.FeedPicListener() {
            @Override
            public void onItemClick(int pos) {

            }

            @Override
            public void onItemDelete(int pos) {

                // Ignores positions that are no longer in the list, so a stale delete tap cannot
                // throw.
                if (pics == null || pos >= pics.size()) {
                    return;
                }

                pics.remove(pos);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onAdd() {

                showPhotoDialog();
            }
        });

        ib_back.setOnClickListener(this);
        ib_name_clear.setOnClickListener(this);
        ib_email_clear.setOnClickListener(this);
        ib_phone_num_clear.setOnClickListener(this);
        // Each watcher shows its clear button only while the field has text; INVISIBLE keeps the
        // button's space so the layout does not shift.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    ib_name_clear.setVisibility(View.VISIBLE);

                } else {
                    ib_name_clear.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    ib_email_clear.setVisibility(View.VISIBLE);

                } else {
                    ib_email_clear.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    ib_phone_num_clear.setVisibility(View.VISIBLE);

                } else {
                    ib_phone_num_clear.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the camera permission requested through showInfoDialog; granting it
        // opens the camera right away.
        if (requestCode == 1) {

            // An empty result array, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    takePhoto(1);
                } else {

                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {

                showInfoToast(getString(R.string.app_get_permission_fail));
            }
        }
    }

    private TipDialog2 tipDialog;

    /**
     * Explains the permission before the system prompt; while a dialog exists, its first content,
     * permissions and request code are kept, and later calls only show it again.
     */
    private void showInfoDialog(String content, final String[] permissions, final int requestCode) {

        if (tipDialog == null) {
            tipDialog = new TipDialog2(this);
            tipDialog.setContent(content);
            tipDialog.setOpt(getString(R.string.app_spo2_i_get), getString(R.string.app_permission_pro), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismissInfoDialog();
                    // The explanation is dismissed first, so the system permission prompt appears
                    // alone.
                    ActivityCompat.requestPermissions(FeedBackActivity.this, permissions, requestCode);
                }
            });
        }
        tipDialog.show();
    }

    /**
     * Clearing the field is what lets the next showInfoDialog call build a fresh dialog with new
     * content.
     */
    private void dismissInfoDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result for request code 1 carries the photo path in the "result" extra; no
        // orientation is read for camera shots, so direction is fixed at 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        String pic = data.getStringExtra("result");
                        if (!TextUtils.isEmpty(pic)) {
                            FeedbackPic feedbackPic = new FeedbackPic();
                            feedbackPic.setDirection(0);
                            feedbackPic.setPath(pic);
                            pics.add(feedbackPic);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Logger.d(this, tag, "拍照返回为空");
                    }
                    break;
            }
        }
    }

    private void showPhotoDialog() {

        // Built once and reused, so its listener is attached only on the first call.
        if (photoDialog == null) {
            photoDialog = new PhotoShellDialog(this);
            photoDialog.setListener(new PhotoShellDialog.PhotoShellListener() {
                @Override
                public void onTakePhoto() {

                    // Below Android M there is no runtime permission check, so the camera opens
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            //没有权限，请求权限
                            showInfoDialog(getString(R.string.app_permission10_des), new String[]{Manifest.permission.CAMERA}, 1);
                        } else {

                            takePhoto(1);
                        }
                    } else {

                        takePhoto(1);
                    }
                }

                @Override
                public void onChoosePhoto() {

                    selectImage();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        photoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.ib_name_clear:

                et_name.setText("");
                break;


            case R.id.ib_email_clear:

                et_email.setText("");
                break;

            case R.id.ib_phone_num_clear:

                et_phone_number.setText("");
                break;

            case R.id.btn_commit:

                // Name is checked before the description, and both are checked only for emptiness.
                des = et_problem_des.getText().toString();

                name = et_name.getText().toString();
                if (name == null || name.isEmpty()) {

                    showInfoToast(getString(R.string.app_please_input_name));
                    return;
                }

                if (des == null || des.isEmpty()) {

                    showInfoToast(getString(R.string.app_feed_back_hint));
                    return;
                }
                contract_email = et_email.getText().toString().trim();
                contract_number = et_phone_number.getText().toString().trim();

                // Chinese phones accept either contact: with no email a valid phone is required,
                // and with an email the email must be valid and any phone given must be valid too.
                // Other phones require a valid email and ignore the phone field.
                if (isChinese) {
                    if (contract_email == null || contract_email.isEmpty()) {

                        if (contract_number == null || contract_number.isEmpty()) {

                            showInfoToast(getString(R.string.app_please_input_email));
                            return;

                        } else {

                            if (!RegexValidateUtil.checkMobileNumber(contract_number)) {

                                showInfoToast(getString(R.string.app_please_input_right_phone));
                                return;
                            }
                        }

                    } else {

                        if (!RegexValidateUtil.checkEmail(contract_email)) {
                            showInfoToast(getString(R.string.app_please_input_right_email));
                            return;
                        }


                        if (contract_number != null && !contract_number.isEmpty()) {

                            if (!RegexValidateUtil.checkMobileNumber(contract_number)) {

                                showInfoToast(getString(R.string.app_please_input_right_phone));
                                return;
                            }
                        }
                    }
                } else {
                    if (contract_email == null || contract_email.isEmpty()) {

                        showInfoToast(getString(R.string.app_please_input_email));
                        return;
                    } else {

                        if (!RegexValidateUtil.checkEmail(contract_email)) {
                            showInfoToast(getString(R.string.app_please_input_right_email));
                            return;
                        }
                    }
                }

                // Disabled so repeated taps cannot start parallel submissions while requests are
                // running.
                btn_commit.setEnabled(false);

                boolean isRequest = cb_log.isChecked();
                showProgress("");
                if (isRequest) {

                    String today = DateUtil.getTodayDate();
                    // Log files live in the app cache directory, and their names start with
                    // today's date string.
                    String path = getCacheDir().getAbsolutePath() + "/WoFit/logger/";

                    // Both log senders run in turn; SDK files are read on the disk IO executor,
                    // while app log files are read here on the main thread.
                    sendSDKLog(path, today);
                    sendAppLog(path, today);
                } else {

                    // Without logs, a single submission flagged finish is sent, so its success
                    // closes the screen.
                    sendFeedback("", true);
                }
                break;
        }
    }

    private void sendSDKLog(String path, String today) {

        // With SDK logging off no SDK files are looked for; the app logs are still handled by
        // sendAppLog.
        if (!SDKLogger.isIsOpenLog()) {

            return;
        }

        List<File> sdkList = new ArrayList<>();
        // Files are numbered from 0 and the scan stops at the first missing index, at most 100
        // files: with SDKLog_0 and SDKLog_1 present and SDKLog_2 absent, two files are taken even
        // if SDKLog_3 exists.
        for (int i = 0; i < 100; i++) {

            String str = path + today + "SDKLog_" + i + ".txt";
            File file = new File(str);

            if (file.exists()) {

                sdkList.add(file);
            } else {

                break;
            }
        }

        final File[] sdkFiles = sdkList.toArray(new File[sdkList.size()]);

        int size = sdkFiles.length;
        for (int i = 0; i < size; i++) {

            String logPath = sdkFiles[i].getAbsolutePath();
            final int index = i;
            // Each file is read and uploaded on the disk IO executor, so several uploads can be in
            // flight at once.
            JWArchTaskExecutor.getInstance().executeOnDiskIO(() -> {

                String log = FileUtil.readFile2(logPath);

                if (!TextUtils.isEmpty(log)) {
                    UploadLogRequest uploadLogRequest = new UploadLogRequest();
                    uploadLogRequest.setDatestr(today);
                    // The upload name is the user's name plus SDK_ and the file index, so each
                    // file is stored separately, and the feedback later refers to it as date/name.
                    uploadLogRequest.setUsername(name + "SDK_" + index);
                    uploadLogRequest.setContent(log);
                    uploadLogRequest.setMode("OVERWRITE");

                    sendLog(uploadLogRequest, new JWCallback() {
                        @Override
                        public void onSuccess() {

                            // Passing false means a successful SDK submission never dismisses
                            // progress or closes the screen; that is left to the app-log path.
                            sendFeedback(today + "/" + name + "SDK_" + index, false);
                        }

                        // A failed SDK upload sends no feedback for that file.
                        @Override
                        public void onError(int errorCode, String reason) {

                        }
                    });
                }
            });

        }

    }

    private void sendAppLog(String path, String today) {

        List<File> appList = new ArrayList<>();
        for (int i = 0; i < 100; i++) {

            // Same consecutive numbering and 100-file cap as the SDK scan, using the app log name
            // constant.
            String str = path + today + AppConstants.LOG_NAME + "_" + i + ".txt";
            File file = new File(str);

            if (file.exists()) {

                appList.add(file);
            } else {

                break;
            }
        }

        final File[] appFiles = appList.toArray(new File[appList.size()]);

        int size = appFiles.length;
        // With no app log to attach, the feedback goes without one and closes the progress.
        if (size == 0) {
            sendFeedback("", true);
        }
        // Only the callback for the highest index passes finish as true: with three files, only
        // the one for i = 2 does. This depends on the index, not on the order in which callbacks
        // arrive.
        for (int i = 0; i < size; i++) {

            String log = FileUtil.readFile2(appFiles[i].getAbsolutePath());

            if (!log.isEmpty()) {

                UploadLogRequest uploadLogRequest = new UploadLogRequest();
                uploadLogRequest.setDatestr(today);
                uploadLogRequest.setUsername(name + "APP_" + i);
                uploadLogRequest.setContent(log);
                uploadLogRequest.setMode("OVERWRITE");

                final int index = i;
                sendLog(uploadLogRequest, new JWCallback() {
                    @Override
                    public void onSuccess() {

                        sendFeedback(today + "/" + name + "APP_" + index, index == size - 1);
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        // A log that failed to upload is left out; the feedback still goes.
                        sendFeedback("", index == size - 1);
                    }
                });

            } else if (i == size - 1) {

                // When the last file is empty, a log-free feedback is sent with finish set, so the
                // screen can still close.
                sendFeedback("", true);
            }
        }
    }

    /**
     * Routes each submission: with photos, the photos are uploaded first and sendFeed runs later
     * through the handler; without photos, sendFeed runs at once. Each call resets results, so it
     * starts with an empty URL list.
     */
    private void sendFeedback(final String logFileName, final boolean finish) {

        Log.e("WWWWW", "logFileName = " + logFileName);

        if (pics != null && pics.size() > 0) {

            if (results == null) {

                results = Collections.synchronizedList(new ArrayList<>());
            } else {

                results.clear();
            }

            sendFeedbackWithPic(logFileName, finish);
        } else {

            sendFeed(logFileName, finish);
        }
    }

    private void sendFeed(final String logFileName, final boolean finish) {

        SendFeedbackRequest sendFeedbackRequest = new SendFeedbackRequest();
        sendFeedbackRequest.setUserInput(des);

        String msg = name + "\n";
        msg += ("Email: " + contract_email);
        if (isChinese) {

            msg += ("+" + contract_number);
        }
        sendFeedbackRequest.setContact(msg);

        // The collected info reads app name-version, then the device firmware version and device
        // name-mac when present, then mode and Android version, then the log file name on its own
        // line.
        StringBuilder sb = new StringBuilder(getString(R.string.app_name));
        String versionName = AppInfoUtil.getAppVersionName(this);
        sb.append("-").append(versionName);
        PwdInfo info = DeviceDataManager.getInstance().getPwdData();
        if (info != null) {

            String version = info.getDeviceVersion();
            sb.append("-").append(version);
        }

        MyApplication myApplication = (MyApplication) getApplication();
        Devices devices = myApplication.getMyDevices();
        if (devices != null) {

            sb.append("-").append(devices.getName());
            String mac = devices.getMac();
            sb.append("-").append(mac);
        }

        String mode = AppInfoUtil.getMode();
        sb.append("-").append(mode);

        String androidVersion = AppInfoUtil.getAndroidVersion();
        sb.append("-").append(androidVersion);

        sb.append("\n").append("Log file name: \n").append(logFileName);

        sendFeedbackRequest.setCollectedInfo(sb.toString());
        // The app_type string resource must hold only digits; otherwise Integer.parseInt throws
        // here.
        sendFeedbackRequest.setAppName(Integer.parseInt(getString(R.string.app_type)));

        if (devices != null) {

            sendFeedbackRequest.setBluetoothName(devices.getName());
            sendFeedbackRequest.setDevNum(devices.getDevNum());
        }


        // Attachments are set only when some uploads returned URLs; photos whose upload failed are
        // simply left out.
        if (results != null && results.size() > 0) {

            sendFeedbackRequest.setAttachmentUrls(results.toArray(new String[results.size()]));
        }

        Logger.d(this, tag, "CollectedInfo-->" + sb.toString() + "\t" + "sendFeedBack-->" + sendFeedbackRequest.toString());
        sendFeedback(sendFeedbackRequest, finish);
    }

    /**
     * A background thread starts one upload per photo and waits on a latch sized to the photo
     * count, and each upload callback counts it down once. The finally block posts the message
     * even if the wait is interrupted, carrying the log name in obj and the finish flag in arg1.
     */
    private void sendFeedbackWithPic(final String logFileName, final boolean finish) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The count is taken once, so photos added during the upload are not included in
                // this submission.
                int count = pics.size();
                CountDownLatch countDownLatch = new CountDownLatch(count);

                for (int i = 0; i < count; i++) {

                    String path = pics.get(i).getPath();

                    uploadFile(path, countDownLatch);
                }

                try {
                    countDownLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    Message message = new Message();
                    message.what = 1;
                    message.obj = logFileName;
                    message.arg1 = finish ? 1 : 0;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Static with a weak reference, so a pending message does not keep a closed activity alive;
     * messages are dropped once the activity is gone or finishing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FeedBackActivity> reference;

        public MyHandler(FeedBackActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            FeedBackActivity activity = reference.get();

            if (activity == null || activity.isFinishing()) {

                return;
            }

            int what = msg.what;
            switch (what) {

                case 1:

                    String logFileName = (String) msg.obj;
                    // Runs on the main thread, where sendFeed builds the request from the fields
                    // captured at commit time.
                    activity.sendFeed(logFileName, msg.arg1 == 1);
                    break;
            }
        }
    }

    /**
     * Callbacks may arrive off the main thread, so every UI change is posted to it. A result_code
     * of 0 counts as accepted; a null response, unparsable result or other code is treated like a
     * failure.
     */
    private void sendFeedback(SendFeedbackRequest sendFeedbackRequest, final boolean finish) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).sendFeedback(sendFeedbackRequest, new HttpCallBack() {
            @Override
            public void onNetWorkError() {

                Logger.i(FeedBackActivity.this, tag, "send feedback net error");
                JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                    dismissProgress();
                    btn_commit.setEnabled(true);
                    showInfoToast(getString(R.string.app_net_work_error));
                });
            }

            @Override
            public void onFail(String errorMsg) {

                Logger.i(FeedBackActivity.this, tag, "send feedback fail");
                JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                    dismissProgress();
                    btn_commit.setEnabled(true);
                    showInfoToast(getString(R.string.app_feed_fail));
                });
            }

            @Override
            public void onSuccess(String response) {

                Logger.i(FeedBackActivity.this, tag, "send feedback response = " + response);
                JWArchTaskExecutor.getInstance().postToMainThread(() -> {
                    if (response != null) {

                        Gson gson = new Gson();
                        BaseResultBean baseResultBean = gson.fromJson(response, BaseResultBean.class);

                        if (baseResultBean != null && baseResultBean.getResult_code() == 0) {
                            // With finish false nothing visible happens, so progress stays up
                            // until a submission flagged finish succeeds or any submission fails.
                            if (finish) {

                                dismissProgress();
                                showSuccessToast(getString(R.string.app_feed_success));
                                finish();
                            }

                        } else {

                            dismissProgress();
                            btn_commit.setEnabled(true);
                            showInfoToast(getString(R.string.app_feed_fail));
                        }
                    } else {
                        dismissProgress();
                        btn_commit.setEnabled(true);
                        showInfoToast(getString(R.string.app_feed_fail));
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Adapts the HTTP callback to a JWCallback: onSuccess fires only for a response parsing to
     * result_code 0, and network errors, failures, null responses and other codes all become
     * onError with code -1.
     */
    private void sendLog(final UploadLogRequest uploadLogRequest, JWCallback callback) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).uploadLog(uploadLogRequest, new HttpCallBack() {
            @Override
            public void onNetWorkError() {
                callback.onError(-1, "onNetWorkError");
            }

            @Override
            public void onFail(String errorMsg) {
                callback.onError(-1, errorMsg);
            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {

                    Gson gson = new Gson();
                    BaseResultBean baseResultBean = gson.fromJson(response, BaseResultBean.class);

                    if (baseResultBean != null && baseResultBean.getResult_code() == 0) {

                        callback.onSuccess();
                        return;
                    }

                }
                callback.onError(-1, "");
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Each photo is uploaded on its own thread. On Android R and later the original path is sent
     * as is; earlier versions first write a compressed copy into the app's cache folder. A
     * returned URL is prefixed with the server base URL and added to results, and each HTTP
     * callback counts the latch down once.
     */
    private void uploadFile(final String file, final CountDownLatch latch) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String fileName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    fileName = file;
                } else {

                    String dir = FileUtil.getWoFitCacheFilePath(getApplicationContext());
                    // Keeps only the part after the last slash: "/sdcard/DCIM/a.jpg" becomes the
                    // cache directory plus "a.jpg".
                    fileName = dir + file.substring(file.lastIndexOf("/") + 1);
                    File d = new File(dir);
                    if (!d.exists()) {

                        d.mkdirs();
                    }
                    File f = new File(fileName);
                    // Removes any earlier copy with the same name so the compressed output starts
                    // from an empty file.
                    if (f.exists()) {
                        f.delete();
                    }

                    Logger.d(FeedBackActivity.this, tag, "picPath=" + file + "\t" + "fileName=" + fileName);

                    // 256 * 1024L is 262144 bytes, the size limit passed to the compressor.
                    BitmapUtil.compressBitmap(getApplicationContext(), file, fileName, 256 * 1024L, false);
                }

                if (TextUtils.isEmpty(fileName)) {
                    return;
                }

                FitupHttpUtil.getInstance((MyApplication) getApplication()).uploadFile(fileName, new HttpCallBack() {
                    @Override
                    public void onNetWorkError() {

                        Logger.i(FeedBackActivity.this, tag, "upload file net error");
                        latch.countDown();
                    }

                    @Override
                    public void onFail(String errorMsg) {

                        Logger.i(FeedBackActivity.this, tag, "upload file fail");
                        latch.countDown();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Logger.i(FeedBackActivity.this, tag, "response = " + response);

                        if (response != null) {

                            Gson gson = new Gson();
                            UploadFileResult uploadFileResult = gson.fromJson(response, UploadFileResult.class);
                            if (uploadFileResult != null) {

                                String url = uploadFileResult.getUrl();
                                if (url != null) {

                                    results.add(FitupHttpUtil.BaseUrl + url);
                                }
                            }
                        }

                        latch.countDown();
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }).start();
    }

    /**
     * Opens the picker library's camera without cropping; the photo path returns through
     * onActivityResult with the same request code, and launch errors are only printed.
     */
    private void takePhoto(int requestCode) {
        try {

            ISCameraConfig config = new ISCameraConfig.Builder(this)
                    .needCrop(Boolean.FALSE)
                    .build();
            ISNav.getInstance().toCameraActivity(this, config, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first selected path is used. Its orientation is read through BitmapUtil and stored
     * on the picture.
     */
    @Override
    public void onImageSelected(List<String> pathList) {
        super.onImageSelected(pathList);
        String s = pathList.get(0);

        Uri u = Uri.fromFile(new File(s));
        FeedbackPic feedbackPic = new FeedbackPic();
        if (u != null) {

            int orientation = BitmapUtil.getOrientation2(this, u);

            Logger.i(this, tag, "degrees = " + orientation);
            feedbackPic.setDirection(orientation);
        } else {

            feedbackPic.setDirection(0);
        }

        // On Android R and later the file Uri is stored for display; earlier versions store no
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            feedbackPic.setShowUri(u);
        } else {

            feedbackPic.setShowUri(null);
        }

        feedbackPic.setPath(s);
        pics.add(feedbackPic);
        adapter.notifyDataSetChanged();
    }
}

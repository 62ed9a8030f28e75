/*
 * Shows a blood-pressure value and status passed in the intent extras "bpValue" and "bpStatus",
 * and lets the user share a snapshot of them. The share button captures the content layout from
 * its drawing cache, writes it as a PNG named by the current time under the external public path,
 * registers the file through ShareUtil, and opens a share chooser for it. The cover view is hidden
 * during the capture and shown again afterwards.
 */
package com.eltavel.fitup.health.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.ShareUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.CircleView;
import com.eltavel.fitup.widget.CircularCoverView;
import com.wind.me.xskinloader.SkinManager;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BpTestShareActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "BpTestShareActivity";
    private ImageButton ib_back;
    private ImageButton ib_share;
    private RelativeLayout rl_content;
    private CircularCoverView ccv_bp;
    private TextView tv_bp_value;
    private CircleView cv_bp;
    private TextView tv_bp_status;
    private String bpValue;
    private String bpStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_test_share);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        ib_share = findViewById(R.id.ib_share);
        rl_content = findViewById(R.id.rl_content);
        ccv_bp = findViewById(R.id.ccv_bp);
        cv_bp = findViewById(R.id.cv_bp);
        tv_bp_value = findViewById(R.id.tv_bp_value);
        tv_bp_status = findViewById(R.id.tv_bp_status);
    }

    private void initData() {
        setFont();
        // Radii are half of the 182.3 dp and 250 dp diameters, converted to pixels.
        cv_bp.setMinRadius(ScreenUtil.dip2px(this, 182.3f) / 2);
        cv_bp.setMaxRadius(ScreenUtil.dip2px(this, 250) / 2);
        Intent intent = getIntent();
        // Without an intent, both fields stay null before being set on the text views.
        if(intent != null){
            bpValue = intent.getStringExtra("bpValue");
            bpStatus = intent.getStringExtra("bpStatus");
        }
        tv_bp_value.setText(bpValue);
        tv_bp_status.setText(bpStatus);
    }

    private void setFont(){
        tv_bp_value.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        ib_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_share:
                screenShoot();
                break;
            default:
                break;
        }
    }

    private void screenShoot() {
        // Hidden so the cover does not appear in the captured bitmap; it is made visible again at
        // the end of this method.
        ccv_bp.setVisibility(View.INVISIBLE);
        rl_content.setDrawingCacheEnabled(true);
        Bitmap bmp = rl_content.getDrawingCache();
        if (bmp != null) {
            // A new bitmap is made from the cache before the next line turns the drawing cache
            // off.
            bmp = Bitmap.createBitmap(bmp);
        }
        rl_content.setDrawingCacheEnabled(false);
        boolean isSave = false;
        if (bmp != null) {
            // The millisecond timestamp keeps names distinct between captures; any existing file
            // with the name is deleted first.
            File file = new File(FileUtils.createExternalPublicPath(this) + "/" + System.currentTimeMillis() + ".png");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream outputStream = null;
            try {
                file.createNewFile();
                outputStream = new FileOutputStream(file.getPath());
                // isSave is true only when compress reports success; any exception while creating,
                // opening or writing leaves it false and leads to the failure toast.
                isSave = bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not writing succeeded.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (isSave) {
                Intent shareIntent = new Intent();
                Uri uri = ShareUtil.saveFileToSystem(this, file);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.app_share_to)));
            } else {
                showInfoToast(getString(R.string.app_screen_fail));
            }
        } else {
            Logger.i(this, tag, "screen shoot fail");
            showInfoToast(getString(R.string.app_screen_fail));
        }
        ccv_bp.setVisibility(View.VISIBLE);
    }
}

/*
 * Runs the launch screen. On creation it picks a layout from a package-name resource, applies a
 * stored skin and resolves the current language for display. It then uses two stored flags to
 * decide whether to show the privacy consent dialog. Taps lead to language settings, to login or
 * registration, or to a visitor path; that path confirms through a second dialog, stores a default
 * guest profile and one weight record, then opens the main screen. The local value, parsed once in
 * onCreate, decides which controls are visible, what Login does and which privacy dialog appears.
 * A static instance field exposes the activity and is cleared in onDestroy.
 */
package com.eltavel.fitup.setup.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.login.activity.RegigerAndLoginActivity;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.model.AppLanguage;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.FullDialog;
import com.wind.me.xskinloader.SkinManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public class LauncherActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * Both dialogs are kept in fields so later calls can dismiss them. dialog is built once and
     * reused, while privacyDialog is replaced on each showPrivacyDialog call.
     */
    private Dialog dialog, privacyDialog;

    private String tag = "LauncherActivity";

    private LinearLayout ll_select_language;
    private TextView tv_select_language;

    /**
     * Holds the device locale's language code, assigned only when no stored language with a
     * positive index exists. Otherwise it stays null, and showPrivacyDialog then picks its default
     * layout.
     */
    private String languageStr;

    /**
     * Uses the same numbering as the stored AppLanguage index: 1 Simplified Chinese, 2 Traditional
     * Chinese, 3 English, and so on up to 20.
     */
    private int selectLan = 0;

    private String selectLanguage = "";

    /**
     * Only showLanguageDialog sets this, and only to true; nothing here resets it to false. It is
     * passed as the flag extra to both the login and registration entries.
     */
    private boolean isSimplifiedChinese = false;

    private Button btn_login, btn_reg;

    private Button btn_privacy_no, btn_privacy_yes;

    /**
     * Created lazily in setVisit on first use and then reused.
     */
    private VisitInfoDao dao;

    private TextView tv_skip;

    private ImageView iv_launcher;

    /**
     * Parsed from the app_local string resource in onCreate. Value 1 hides Skip and Register,
     * relabels Login and routes it to the visitor dialog, and also allows the policy-update
     * dialog. A non-numeric resource makes parseInt throw inside onCreate.
     */
    private int local = 0;

    /**
     * Read from a string resource rather than from getPackageName. It selects both the launcher
     * layout and the privacy dialog layout.
     */
    private String packName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is assigned before the brought-to-front check, so it also points at an activity
        // that finishes at once; onDestroy resets it.
        instance = this;
        // Activity was brought to the front of an existing task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        packName =   getResources().getString(R.string.app_package_name);

        // One specific package value selects the alternative launcher layout; every other value
        // uses the default one.
        if(packName.equals("com.leef.fitsmart")) {
            setContentView(R.layout.activity_launcher_leeffit1);
        }else {
            setContentView(R.layout.activity_launcher1);
        }

        setSwipeBackEnable(false);
        Logger.d(this,tag,"onCreate setTheme");

        // Stored theme 0 loads the white skin and 2 loads the dark skin. Any other value leaves
        // the current skin untouched.
        int themeColor = SpUtil.getSelectTheme(this);
        if(themeColor == 0){
            loadWhiteTheme();

        }else if(themeColor == 2){
            loadDarkTheme();

        }

        // This must come before findView, because findView reads local to choose visibility and
        // labels. setListener in turn needs the views that findView found.
        local = Integer.parseInt(this.getString(R.string.app_local));

        findView();

        setListener();

        // MyHandler holds this activity only weakly. A message with what 1 makes it call go().
        handler = new MyHandler(this);


        // showLanguageDialog opens no dialog. It sets languageStr and isSimplifiedChinese, which
        // showPrivacyDialog and onClick read later, so it has to run before the privacy check
        // below.
        showLanguageDialog();

        // isP turns true when the first-time privacy dialog is accepted. isPu is set true by
        // queryCommonConfig when the server reports a newer privacy version, and cleared when the
        // update dialog is accepted.
        boolean isP = SpUtil.getPrivacy(this);
        boolean isPu = SpUtil.getIsPrivacy(this);

        // With local 1, an unaccepted state shows the first-time dialog, and an accepted state
        // with a pending update shows the update dialog. Any other local value shows only the
        // first-time dialog. For example, local 0 with isP true and isPu true shows no dialog.
        if(local == 1){
            if(!isP){
                // isP is passed as isLogin, so false here selects the first-time text. isSkip
                // false means accepting does not go on to the visitor dialog.
                showPrivacyDialog(isP,isPu,false);
            }else{

                if(isPu){
                    showPrivacyDialog(isP,isPu,false);
                }
            }
        }else{
            if(!isP){
                showPrivacyDialog(isP,isPu,false);
            }
        }
    }

    private void findView(){
        iv_launcher = (ImageView)findViewById(R.id.iv_launcher);
        ll_select_language = (LinearLayout) findViewById(R.id.ll_select_language);
        tv_select_language = (TextView)findViewById(R.id.tv_select_language);
        tv_skip = (TextView)findViewById(R.id.tv_skip);

        btn_login = findViewById(R.id.btn_login);
        btn_reg = findViewById(R.id.btn_reg);

        // With local 1 a single button stays visible, relabelled with app_begin; onClick sends it
        // to the visitor confirmation instead of login.
        if(local == 1){
            tv_skip.setVisibility(View.GONE);
            btn_reg.setVisibility(View.GONE);
            btn_login.setText(getResources().getString(R.string.app_begin));
        }else{
            tv_skip.setVisibility(View.VISIBLE);
            btn_reg.setVisibility(View.VISIBLE);
            btn_login.setText(getResources().getString(R.string.app_login));
        }


    }

    private void setListener(){
        ll_select_language.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_reg.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_select_language:
                Intent intent2 = new Intent(this, LanguageSettingActivity.class);
                // enterType 0 tells LanguageSettingActivity it was opened from the launcher.
                intent2.putExtra("enterType",0);
                startActivity(intent2);
                break;

            case R.id.tv_skip:
                // Skip is only visible when local is not 1. Without prior consent it shows the
                // privacy dialog with isSkip true, so the visitor dialog opens only after
                // acceptance.
                boolean isP = SpUtil.getPrivacy(this);

                    if(!isP){
                        showPrivacyDialog(false,false,true);
                    }else{
                        showDialog();
                    }
                break;
            case R.id.btn_login:
                // In local 1 mode Login opens the visitor confirmation directly; consent is not
                // rechecked here.
                if(local == 1){
                    showDialog();
                }else{
                    Intent intent = new Intent(this,RegigerAndLoginActivity.class);
                    intent.putExtra("enterIndent",0);
                    // The "flag" extra is true only when the resolved language is Simplified Chinese.
                    intent.putExtra("flag",isSimplifiedChinese);
                    startActivity(intent);
                }

                break;
            case R.id.btn_reg:
                Intent intent3 = new Intent(this,RegigerAndLoginActivity.class);
                // Both entries open the same activity. enterIndent 0 comes from Login and 1 from
                // Register.
                intent3.putExtra("enterIndent",1);
                intent3.putExtra("flag",isSimplifiedChinese);
                startActivity(intent3);
                break;
        }
    }

    /*
     Resolves the current app language and shows its name
     */
    private void showLanguageDialog() {
        // A stored selection with a positive index wins. An index of 0 or below falls through to
        // the device locale.
        AppLanguage selectAppLanguage = LanguageUtil.getSelectLanguage(this);

        Logger.d(this, tag, "\tselectAppLanguage="+selectAppLanguage.toString());

        int selAllLanguage = selectAppLanguage.getProperty().index;

        selectLan = selAllLanguage;

        // Indexes 14 to 17, and anything above 20, have no case and show English, while selectLan
        // keeps the raw index. Example: stored index 15 gives selectLan 15 and the app_english3
        // label.
        if(selAllLanguage > 0){
            if(selAllLanguage == 1){
                selectLanguage = getResources().getString(R.string.app_sample_chinese3);
                isSimplifiedChinese = true;
            }else if(selAllLanguage == 2){
                selectLanguage = getResources().getString(R.string.app_traditional_chinese3);
            }else if(selAllLanguage == 3){
                selectLanguage = getResources().getString(R.string.app_english3);
            }else if(selAllLanguage == 4){
                selectLanguage = getResources().getString(R.string.app_japanese3);
            }else if(selAllLanguage == 5){
                selectLanguage = getResources().getString(R.string.app_german3);
            }else if(selAllLanguage == 6){
                selectLanguage = getResources().getString(R.string.app_french3);
            }else if(selAllLanguage == 7){
                selectLanguage = getResources().getString(R.string.app_italian3);
            }else if(selAllLanguage == 8){
                selectLanguage = getResources().getString(R.string.app_spanish3);
            }else if(selAllLanguage == 9){
                selectLanguage = getResources().getString(R.string.app_russian3);
            }else if(selAllLanguage == 10){
                selectLanguage = getResources().getString(R.string.app_korean3);
            }else if(selAllLanguage == 11){
                selectLanguage = getResources().getString(R.string.app_portuguese3);
            }else if(selAllLanguage == 12){
                selectLanguage = getResources().getString(R.string.app_svenska3);
            }else if(selAllLanguage == 13){
                selectLanguage = getResources().getString(R.string.app_turkish3);
            }else if(selAllLanguage == 18){
                selectLanguage = getResources().getString(R.string.app_mongolia3);
            }else if(selAllLanguage == 19){
                selectLanguage = getResources().getString(R.string.app_poland3);
            }else if(selAllLanguage == 20){
                selectLanguage = getResources().getString(R.string.app_vietnam3);
            }else{
                selectLanguage = getResources().getString(R.string.app_english3);
            }
        }else{
            Locale locale;
            // From API 24 the first entry of the locale list is used; older versions expose a
            // single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
            languageStr = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(languageStr)) {
                // Only zh with country CN counts as Simplified Chinese and sets the flag. zh-TW,
                // zh-HK or an empty country all map to index 2.
                if (languageStr.startsWith("zh")) {
                    if (country.equalsIgnoreCase("cn")) {
                        selectLan = 1;
                        selectLanguage = getResources().getString(R.string.app_sample_chinese3);
                        isSimplifiedChinese = true;
                    } else {
                        selectLan = 2;
                        selectLanguage = getResources().getString(R.string.app_traditional_chinese3);
                    }


                } else if (languageStr.startsWith("en")) {
                    selectLan = 3;
                    selectLanguage = getResources().getString(R.string.app_english3);
                } else if (languageStr.startsWith("ja")) {
                    selectLan = 4;
                    selectLanguage = getResources().getString(R.string.app_japanese3);
                } else if (languageStr.startsWith("de")) {
                    selectLan = 5;
                    selectLanguage = getResources().getString(R.string.app_german3);
                } else if (languageStr.startsWith("fr")) {
                    selectLan = 6;
                    selectLanguage = getResources().getString(R.string.app_french3);
                } else if (languageStr.startsWith("it")) {
                    selectLan = 7;
                    selectLanguage = getResources().getString(R.string.app_italian3);
                } else if (languageStr.startsWith("es")) {
                    selectLan = 8;
                    selectLanguage = getResources().getString(R.string.app_spanish3);
                } else if (languageStr.startsWith("ru")) {
                    selectLan = 9;
                    selectLanguage = getResources().getString(R.string.app_russian3);
                } else if (languageStr.startsWith("ko")) {
                    selectLan = 10;
                    selectLanguage = getResources().getString(R.string.app_korean3);
                }else if (languageStr.startsWith("pt")) {
                    selectLan = 11;
                    selectLanguage = getResources().getString(R.string.app_portuguese3);
                }else if (languageStr.startsWith("sv")) {
                    selectLan = 12;
                    selectLanguage = getResources().getString(R.string.app_svenska3);
                }else if (languageStr.startsWith("tr")) {
                    selectLan = 13;
                    selectLanguage = getResources().getString(R.string.app_turkish3);
                }
                else if (languageStr.startsWith("mn")) {
                    selectLan = 18;
                    selectLanguage = getResources().getString(R.string.app_mongolia3);
                }
                else if (languageStr.startsWith("pl")) {
                    selectLan = 19;
                    selectLanguage = getResources().getString(R.string.app_poland3);
                }else if (languageStr.startsWith("vi")) {
                    selectLan = 20;
                    selectLanguage = getResources().getString(R.string.app_vietnam3);
                } else {
                    selectLan = 3;
                    selectLanguage = getResources().getString(R.string.app_english3);
                }

            }else{
                // An empty language code is also treated as English.
                selectLan = 3;
                selectLanguage = getResources().getString(R.string.app_english3);
            }

        }

        // Every branch above assigns selectLanguage, so the label is never left empty by this
        // method.
        tv_select_language.setText(selectLanguage);
    }

    /**
     * Starts a new LauncherActivity1 and finishes this one. Within this class, go is called only
     * from MyHandler.
     */
    private void go(){
        startActivity(new Intent(this, LauncherActivity1.class));

        finish();
    }

    /**
     * Being static, the handler holds no implicit reference to the activity; the WeakReference
     * lets the activity be collected while messages are queued.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LauncherActivity1> reference;

        public MyHandler(LauncherActivity1 activity) {
            this.reference = new WeakReference<LauncherActivity1>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is acted on; any other message is passed to the base class and otherwise
            // ignored.
            if (msg.what == 1) {
                reference.get().go();
            }
        }
    }

    private MyHandler handler;


    /**
     * Opens the main screen with showScan set to 1, then finishes the launcher so Back does not
     * return to it.
     */
    private void toMain(){
        Intent intent = new Intent();
        intent.setClass(getApplication(),MainActivityNew.class);
        intent.putExtra("showScan",1);
        startActivity(intent);
        finish();

    }

    private WeightListDao wld;

    private void setVisit(){
        // Switches the current user to the visitor ID before any visitor data is written.
        SpUtil.setCurUserID(getApplicationContext(),"visitor");


        if(dao == null){
            dao = new VisitInfoDao(this);
        }



        // Builds the guest profile from fixed defaults: name, gender, birthday, height, weight and
        // targets.
        UserInfo info = new UserInfo();
        info.setName("User");
        info.setGender("MALE");
        info.setBirthday("1996-06-01");
        int age = DateUtil.getAge("1996-06-01");
        // The maximum heart rate is 220 minus the age derived from the fixed birthday. An age of
        // 28, for example, gives 192.
        info.setMaxRate(220 - age);
        info.setHeight(Float.parseFloat("174.0"));
        info.setWeight(Float.parseFloat("65.0"));
        info.setTargetWeight(Float.parseFloat("50.0"));

        info.setTargetStep(10000);
        info.setTargetSleepPeriod(5);
        // The calorie target is 400 for one specific package name and 1000 for all others. This
        // check uses getPackageName, not packName.
        info.setTargetKcal(TextUtils.equals(getPackageName(),"com.hl.deepfit") ? 400 : 1000);

        info.setWakeUpHour(6);
        info.setWakeUpMinute(30);

        // The order matters: delete, then insert, then query. The bean handed to UserManager is
        // the one the DAO returns after the defaults are written.
        dao.delete();

        dao.insert(info);

        UserInfo query = dao.query();

        VisitInfoResultBean vir = new VisitInfoResultBean();
        vir.setUserID("visitor");
        vir.setVisitInfo(query);

        // UserManager receives the visitor result so later screens can read the guest profile from
        // it.
        UserManager.getInstance(this).setVirb(vir);

        // Seeds a single weight entry for today that matches the profile weight of 65.0.
        WeightInfoBean wib = new WeightInfoBean();
        wib.setWeight(Float.parseFloat("65.0"));
        wib.setDatestr(DateUtil.getTodayDate());
        // t is getCurTime divided by 1000 using long division, which drops the remainder; for
        // example 5,432,109 becomes 5,432.
        wib.setT(DateUtil.getCurTime() / 1000L);

        if(wld == null){
            wld = new WeightListDao(this);
        }
        wld.save(wib);

        toMain();
    }


    /**
     * The visitor confirmation is inflated once and reused on later calls. Yes dismisses it and
     * creates the guest profile, No only dismisses it. Touches outside the dialog do not close it.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new FullDialog(this);

            View contentView = LayoutInflater.from(this).inflate(R.layout.view_visitor_login, null);
            TextView tv_content = contentView.findViewById(R.id.tv_content);

            Button btn_yes = contentView.findViewById(R.id.btn_yes);
            Button btn_no = contentView.findViewById(R.id.btn_no);

            tv_content.setText(getString(R.string.app_offline_des2));

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();

                    setVisit();
                }
            });
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);


        }
        dialog.show();
    }

    private void dismissDialog() {
        // dialog stays null until showDialog first runs, hence the check.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Sends the bean through FitupHttpUtil with callbacks that are all empty, so neither a result
     * nor a failure has any effect here.
     */
    private void updateUserInfo(UpdateUserInfoBean uuib){
        FitupHttpUtil.getInstance((MyApplication)getApplication()).updateUserInfo(uuib, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String error) {

            }

            @Override
            public void onNetWorkError() {

            }
        });

    }

    /**
     * Static handle to the launcher activity: set at the start of onCreate and set to null in
     * onDestroy.
     */
    public static LauncherActivity1 instance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(instance != null) {
            instance = null;
        }
    }

    /**
     * 加载白色主题
     */
    private void loadWhiteTheme() {
        // Copies the bundled white skin asset into the cache skins folder as skin1.skin, then
        // loads that file. loadDarkTheme targets the same file name.
        String skinPackagePath = getCacheDir().getAbsolutePath()+ "/skins";
        File skinFile1 = new File(skinPackagePath + File.separator+ "/skin1.skin");
        FileUtil.copyAssetFile(this, "skins/themeWhite.apk", skinPackagePath,"/skin1.skin");
        SkinManager.get().loadNewSkin(skinFile1.getAbsolutePath());
    }

    /**
     * 加载黑色主题
     */
    private void loadDarkTheme() {
        // Same steps as loadWhiteTheme, but with the dark skin asset.
        String skinPackagePath = getCacheDir().getAbsolutePath()+ "/skins";
        File skinFile1 = new File(skinPackagePath + File.separator+ "/skin1.skin");
        FileUtil.copyAssetFile(this, "skins/themeDark.apk", skinPackagePath,"/skin1.skin");
        SkinManager.get().loadNewSkin(skinFile1.getAbsolutePath());
    }

    /***
     * 恢复默认皮肤
     */
    private void restoreDefaultSkin(){
        // Reverts SkinManager to the skin built into the app.
        SkinManager.get().restoreToDefaultSkin();
    }

    //隐私协议弹窗
    private void showPrivacyDialog(final boolean isLogin, final boolean isSCurPrivacyn, final boolean isSkip) {
        // isLogin carries the stored accepted flag. false shows the first-time text; true with
        // isSCurPrivacyn shows the policy-update text; true without it sets no texts and keeps the
        // layout's own. isSkip makes acceptance go on to the visitor dialog.
        privacyDialog = new FullDialog(this);


        View contentView;
        // One specific package name, or a locale starting with fr, de, ru, es, it or pt, selects
        // the alternative inform layout. languageStr is null when a stored language was used, and
        // then the default layout is chosen.
        if(packName.equals("xcom.xlyne.xwear")){
            contentView = LayoutInflater.from(this).inflate(R.layout.view_login_inform_xwear, null);
        }else {
            if(!TextUtils.isEmpty(languageStr)){
                if(languageStr.startsWith("fr") || languageStr.startsWith("de") || languageStr.startsWith("ru") || languageStr.startsWith("es") || languageStr.startsWith("it")
                        || languageStr.startsWith("pt")) {
                    contentView = LayoutInflater.from(this).inflate(R.layout.view_login_inform_xwear, null);
                }else{
                    contentView = LayoutInflater.from(this).inflate(R.layout.view_login_inform, null);
                }
            }else{
                contentView = LayoutInflater.from(this).inflate(R.layout.view_login_inform, null);
            }
        }

        // Both layouts must provide all of these IDs, because the code below uses the views
        // without null checks.
        CheckBox cb_privacy = contentView.findViewById(R.id.rb_privacy);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView tv_content2 = contentView.findViewById(R.id.tv_content2);
        TextView tv_content22 = contentView.findViewById(R.id.tv_content22);
        TextView tv_content3 = contentView.findViewById(R.id.tv_content3);
        TextView tv_content33 = contentView.findViewById(R.id.tv_content33);
        TextView tv_content44 = contentView.findViewById(R.id.tv_content44);

        LinearLayout ll_inform_1 = contentView.findViewById(R.id.ll_inform_1);
        LinearLayout ll_inform_2 = contentView.findViewById(R.id.ll_inform_2);
        TextView tv_content441 = contentView.findViewById(R.id.tv_content441);

        btn_privacy_no = contentView.findViewById(R.id.btn_cancel);
        btn_privacy_yes = contentView.findViewById(R.id.btn_sure);


        if(local == 1){
            btn_privacy_no.setText(getResources().getString(R.string.app_exit));
        }else {
            btn_privacy_no.setText(getResources().getString(R.string.app_exit));
        }


        // First-time consent: fills the title, the policy link, the agreement link and the
        // numbered list of items.
        if(!isLogin){
            tv_content.setText(getResources().getString(R.string.app_login_inform));
            if(packName.equals("xcom.xlyne.xwear")){
                tv_content2.setText(getResources().getString(R.string.app_privacy_policy1));
                tv_content3.setText(getResources().getString(R.string.app_login_inform_des0));
                tv_content33.setVisibility(View.GONE);
                tv_content44.setVisibility(View.GONE);
            }else{
                String agreementStr = getString(R.string.app_privacy_policy1);

                String agreementStr1 = getString(R.string.app_user_agreement_text1);

                tv_content2.setText(agreementStr);

                // The policy title's length picks the row for the agreement link. 12 characters or
                // more uses ll_inform_2 with tv_content441; shorter uses ll_inform_1 with
                // tv_content44. Example: a 9-character title uses the first row.
                int strLenth = agreementStr.length();

                if(strLenth >= 12){
                    ll_inform_1.setVisibility(View.GONE);
                    ll_inform_2.setVisibility(View.VISIBLE);

                    tv_content441.setText(agreementStr1);
                }else{
                    ll_inform_1.setVisibility(View.VISIBLE);
                    ll_inform_2.setVisibility(View.GONE);
                    tv_content44.setText(agreementStr1);
                }


                // The items are joined by concatenation. Each item after the first begins with a
                // newline and its number, so the order of the concatenation below sets the order
                // on screen.
                String item1Text = "1."+getString(R.string.app_login_inform_des0);
                String item2Text = "\n2."+getString(R.string.app_login_inform_des1);
                String item3Text = "";
                String item4Text = "";
                String item5Text = getResources().getString(R.string.app_login_inform_des16);
                String item6Text = "";
                String item7Text = "";

                String strContent ;
                // l re-reads the same resource as local. With l 0, items 3, 4, 6 and 7 come from
                // resources and are numbered only when non-empty, so an empty one drops out
                // without renumbering the others. Example: an empty des17 gives 1, 2, 3, 5, 6, 7.
                // Any other value keeps only item 5, numbered 3.
                int l = Integer.parseInt(getString(R.string.app_local));
                if(l == 0){
                    item3Text = getResources().getString(R.string.app_login_inform_des2);
                    item4Text = getResources().getString(R.string.app_login_inform_des17);
                    item6Text = getResources().getString(R.string.app_login_inform_des19);
                    item7Text = getResources().getString(R.string.app_login_inform_des20);
                    if(!TextUtils.isEmpty(item3Text)) {
                        item3Text = "\n3."+item3Text;
                    }
                    if(!TextUtils.isEmpty(item4Text)) {
                        item4Text = "\n4."+item4Text;
                    }
                    if(!TextUtils.isEmpty(item5Text)) {
                        item5Text = "\n5."+item5Text;
                    }
                    if(!TextUtils.isEmpty(item6Text)) {
                        item6Text = "\n6."+item6Text;
                    }
                    if(!TextUtils.isEmpty(item7Text)) {
                        item7Text = "\n7."+item7Text;
                    }
                }else{
                    if(!TextUtils.isEmpty(item5Text)) {
                        item5Text = "\n3."+item5Text;
                    }
                }



                strContent = item1Text
                        + item2Text
                        +item3Text+item4Text+item5Text
                        +item6Text+item7Text;

                tv_content3.setText(strContent);
                tv_content33.setVisibility(View.VISIBLE);
                tv_content44.setVisibility(View.VISIBLE);
            }

            // These visibilities apply to both first-time layouts and override the layout
            // defaults.
            tv_title.setVisibility(View.VISIBLE);
            tv_content3.setVisibility(View.VISIBLE);
            tv_content22.setVisibility(View.GONE);
            tv_content2.setVisibility(View.VISIBLE);


            // Both agreement links open UserAgreementActivity, so the link works in whichever row
            // the length check made visible.
            tv_content44.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(LauncherActivity1.this,UserAgreementActivity.class);
                    startActivity(intent);
                }
            });

            tv_content441.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LauncherActivity1.this,UserAgreementActivity.class);
                    startActivity(intent);
                }
            });


        }else{
            // Update mode: hides the title and shows the update text and an underlined policy
            // link. The numbered list and the agreement link are cleared or hidden.
            if(isSCurPrivacyn){
                tv_title.setVisibility(View.GONE);
                tv_content.setText(getResources().getString(R.string.app_privacy_update)+"\n");

                tv_content22.setText(getResources().getString(R.string.app_privacy_update1));

                SpannableString spanText = new SpannableString(getResources().getString(R.string.app_privacy_policy1));
                // The UnderlineSpan covers the whole policy title, from index 0 to its length.
                spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content2.setText(spanText);

                tv_content3.setText("");
                tv_content3.setVisibility(View.VISIBLE);
                tv_content22.setVisibility(View.VISIBLE);
                tv_content33.setVisibility(View.GONE);
                tv_content44.setVisibility(View.GONE);
            }
        }

        // The policy link opens PrivacyActivity in every mode.
        tv_content2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LauncherActivity1.this,PrivacyActivity.class);
                startActivity(intent);
            }
        });



        // Accept is enabled only while the checkbox is checked. Its state before the first change
        // comes from the layout.
        cb_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    btn_privacy_yes.setEnabled(true);
                }else{
                    btn_privacy_yes.setEnabled(false);
                }
            }
        });

        privacyDialog.setContentView(contentView);
        privacyDialog.setCanceledOnTouchOutside(false);
        // Neither outside touches nor the Back key close this dialog, so the two buttons are the
        // only way out.
        privacyDialog.setCancelable(false);

        btn_privacy_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing dismisses the dialog and closes the launcher, whatever the local value.
                dismissPrivacyDialog();
                if(local == 1){
                    finish();
                }else {
                    finish();
                }
            }
        });
        btn_privacy_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication) getApplication()).initApplication();
                // First-time acceptance stores the accepted flag. Update acceptance stores the
                // current privaceUrlVersion from AppConstants and clears the pending flag, so
                // onCreate stops showing the update dialog.
                if(!isLogin) {
                    SpUtil.setPrivacy(LauncherActivity1.this, true);
                }else{
                    if(isSCurPrivacyn) {
                        SpUtil.setPrivacyVersion(LauncherActivity1.this, AppConstants.privaceUrlVersion);
                        SpUtil.setIsPrivacy(LauncherActivity1.this, false);
                    }
                }
                dismissPrivacyDialog();
                // Only the Skip path passes isSkip true, so only that path goes on to the visitor
                // confirmation.
                if(isSkip){
                    showDialog();
                }
            }
        });
        privacyDialog.show();
    }

    private void dismissPrivacyDialog() {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }


    private void queryCommonConfig(){
        // Fetches the server's privacy and agreement versions and stores them in AppConstants. It
        // then compares each with the version saved on the device to set the pending flags;
        // onCreate reads the privacy flag.
        FitupHttpUtil.getInstance((MyApplication) getApplication()).queryCommonConfig(new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    // getInt throws if either key is missing or not numeric. The catch then skips
                    // everything after it, including both flag updates.
                    int newPrivacyVersion = object.getInt("privaceUrlVersion");
                    int newAgreementVersion = object.getInt("userAgreementUrlVersion");

                    Logger.d(LauncherActivity1.this, tag, "privaceUrlVersion="+newPrivacyVersion
                            +"\tnewAgreementVersion="+newAgreementVersion);

                    AppConstants.privaceUrlVersion = ""+newPrivacyVersion;
                    AppConstants.userAgreementVersion = ""+newAgreementVersion;
                    // By this point AppConstants already holds the new versions. A stored value
                    // that is not numeric throws into the same catch and leaves the flags
                    // unchanged. Example: server 3 and stored 2 sets the flag true; server 2 and
                    // stored 2 sets it false.
                    int curPrivacyVersion = Integer.parseInt(SpUtil.getPrivacyVersion(LauncherActivity1.this));

                    if(newPrivacyVersion > curPrivacyVersion){
                        SpUtil.setIsPrivacy(LauncherActivity1.this,true);
                    }else{
                        SpUtil.setIsPrivacy(LauncherActivity1.this,false);
                    }

                    int curAgreementVersion = Integer.parseInt(SpUtil.getUserAgreementVersion(LauncherActivity1.this));

                    // The agreement flag follows the same rule: only a strictly newer server
                    // version marks an update as pending.
                    if(newAgreementVersion > curAgreementVersion){
                        SpUtil.setIsUserAgreement(LauncherActivity1.this,true);
                    }else{
                        SpUtil.setIsUserAgreement(LauncherActivity1.this,false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                // A failure is only logged and the stored flags keep their previous values; a
                // network error is ignored entirely.
                Logger.d(LauncherActivity1.this, tag, "getCommonConfig fail");
            }

            @Override
            public void onNetWorkError() {

            }
        });

    }
}

/*
 * Builds a plain-text health prompt from locally stored data for the day in queryTime, sends it
 * through the app's AI analysis request, and publishes the reply in resultContent. A caller sets
 * type and queryTime, then calls searchData, which routes to a sleep-only or a whole-day prompt.
 * The prompt language is fixed at construction, and the user profile comes from the application's
 * user bean, else the visitor bean, else fixed defaults. Each search shows a loading dialog that
 * every finishing path dismisses, either on an early return for missing data or in the request
 * callbacks.
 */
package com.eltavel.fitup.health.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.google.gson.Gson;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.AIAnalysisResponse;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.StepCountBean;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.mvvm.BaseViewModel;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.PhoneSystemUtil;

import java.util.List;

/**
 * @desc : AI分析
 */
public class AIAnalysisViewModel extends BaseViewModel {

    /**
     * Only a response with code 200 and non-empty info updates this; failures and empty replies
     * leave the previous text in place.
     */
    public ObservableField<String> resultContent = new ObservableField<>("");//返回结果

    /**
     * Read once in the constructor, so a system language change while this object lives does not
     * switch the prompt language.
     */
    private final boolean isChinese;
    /**
     * The DAOs are created on first use by the search methods rather than in the constructor.
     */
    private SportStepDao stepDao;
    private HeartRateDao heartRateDao;
    private SleepDataDao sleepDao;
    private SportDataDao sportDataDao;
    /**
     * Stays null when neither bean is present; the search methods then fall back to age 25, height
     * 170 and weight 65.
     */
    private UserInfo userInfo;

    public int type;//99：日 2：睡眠
    /**
     * Must be set before searchData, since every DAO query and the date printed in the sleep text
     * use it.
     */
    public long queryTime;

    public AIAnalysisViewModel(Application application) {
        super(application);
        isChinese = PhoneSystemUtil.isChinese(application);
        // The cast requires the Application to be a MyApplication; any other type throws
        // ClassCastException here.
        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
        if (uirb != null) {
            userInfo = uirb.getUserinfo();
        } else {
            VisitInfoResultBean virb = UserManager.getInstance(getApplication()).getVirb();
            if (virb != null) {
                userInfo = virb.getVisitInfo();
            }
        }

    }

    //开始查询数据
    public void searchData() {
        // Any type other than 2 or 99 does nothing, with no dialog shown and no request made.
        switch (type) {
            case 2:
                searchSleepData();
                break;
            case 99:
                searchDayData();
                break;
        }
    }

    //查询睡眠信息
    private void searchSleepData() {
        showDialog();
        //只查询当前日期
        String sleep = convertSleepData();
        // convertSleepData returns null when no sleep rows exist for the day, and isEmpty treats
        // null as empty, so the dialog closes and no request is sent.
        if (TextUtils.isEmpty(sleep)) {
            dismissDialog();
            return;
        }
        int age;
        if (userInfo == null) {
            age = 25;
        } else {
            age = DateUtil.getAge(userInfo.getBirthday());
        }
        StringBuilder content = new StringBuilder();
        if (isChinese) {
            content.append("我今年 ").append(age).append(" 岁，请以家庭医生角色帮我分析下 我这几天的睡眠数据，并给我一些优化建议，数据如下：\n");
            content.append(sleep);
        } else {
            content.append("I am ").append(age).append(" years old this year, please help me analyze my sleep data in the past few days as a family doctor, and give me some optimization suggestions, the data are as follows: \n");
            content.append(sleep);

        }
        requestAIAnalysis(content.toString());
    }

    //查询一天内的信息
    private void searchDayData() {
        showDialog();
        if (stepDao == null) {
            stepDao = new SportStepDao(getApplication());
        }
        if (heartRateDao == null) {
            heartRateDao = new HeartRateDao(getApplication());
        }
        StringBuilder content = new StringBuilder();

        // The returned bean may be null, in which case no step line is added.
        StepCountBean stepCountByDate = stepDao.getStepCountByDate(queryTime, 10000);
        String stepData = "";
        if (stepCountByDate != null) {
            stepData = (isChinese ? "记步(" : "steps(") + stepCountByDate.getStepSum() + ")\n";
        }
        // A zero average is taken as no heart data and leaves the line out; the int cast drops any
        // fraction, e.g. 72.8 becomes 72.
        int avg = (int) heartRateDao.queryAvgByDate(queryTime);
        String heartData = "";
        if (avg != 0) {
            heartData = (isChinese ? "心率(" : "heart rate(") + avg + (isChinese ? " 次/分)" : " times/min)") + "\n";
        }

        String sleepData = convertSleepData();
        // The request goes out when at least one of steps, heart rate or sleep produced text.
        if (TextUtils.isEmpty(stepData) && TextUtils.isEmpty(heartData) && TextUtils.isEmpty(sleepData)) {
            dismissDialog();
            return;
        }
        int age;
        if (userInfo == null) {
            age = 25;
        } else {
            age = DateUtil.getAge(userInfo.getBirthday());
        }
        int height;
        if (userInfo == null) {
            height = 170;
        } else {
            // Height and weight are cast to int, so 172.6 prints as 172.
            height = (int) userInfo.getHeight();
        }
        int weight;
        if (userInfo == null) {
            weight = 65;
        } else {
            weight = (int) userInfo.getWeight();
        }

        if (isChinese) {
            content.append("我今年 ").append(age).append(" 岁");
            content.append("，身高 ").append(height).append(" cm");
            content.append("， 体重 ").append(weight).append(" kg");
            content.append("，请以家庭医生角色帮我分析下 我这几天的睡眠数据，并给我一些优化建议，数据如下：\n");
            content.append(stepData);
            content.append(heartData);
            content.append(TextUtils.isEmpty(sleepData) ? "" : "睡眠(" + sleepData + ")");

        } else {
            content.append("I am ").append(age).append(" years old this year");
            content.append(", height ").append(height).append(" cm");
            content.append(", weight ").append(weight).append(" kg");
            content.append(", please help me analyze my sleep data in the past few days as a family doctor, and give me some optimization suggestions, the data are as follows: \n");
            content.append(stepData);
            content.append(heartData);
            // Sleep text gets its own label around the dated text, so the English data part reads
            // like steps(8000), heart rate(72 times/min), sleep(date(Deep sleep: 7 hour, 10 min,
            // ...)), each of the first two on its own line.
            content.append(TextUtils.isEmpty(sleepData) ? "" : "sleep(" + sleepData + ")");
        }
        requestAIAnalysis(content.toString());
    }

    private void requestAIAnalysis(String content) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).requestAIAnalysis(content, new HttpCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                dismissDialog();
            }

            @Override
            public void onSuccess(String result) {
                // The dialog closes before any parsing, so it is gone even when the reply is empty
                // or carries a non-200 code.
                dismissDialog();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                AIAnalysisResponse aiResult = new Gson().fromJson(result, AIAnalysisResponse.class);
                if (aiResult.code != 200) {
                    return;
                }
                if (!TextUtils.isEmpty(aiResult.info)) {
                    // The reply may carry the two characters backslash and n instead of a line
                    // break; each such pair becomes a real newline before display.
                    String info = aiResult.info.replace("\\n", "\n");
                    resultContent.set(info);
                }
            }

            @Override
            public void onFail(String error) {
                dismissDialog();
            }

        });
    }


    //将睡眠数据转成文本
    private String convertSleepData() {
        if (sleepDao == null) {
            sleepDao = new SleepDataDao(getApplication());
        }
        String sleep = null;
        List<SleepDataBean> list = sleepDao.queryByDate(queryTime);
        if (list != null && !list.isEmpty()) {
            int deepSleep = 0;
            int lightSleep = 0;
            //只查询当前日期
            for (SleepDataBean dataBean : list) {
                // All rows for the day are summed, so several sleep records on one date add up to
                // one deep and one light total.
                deepSleep += dataBean.getDeepSleepTime();
                lightSleep += dataBean.getLowSleepTime();
            }
            StringBuilder builder = new StringBuilder();//日期(深睡:7h10m,浅睡:1h20m)
            if (isChinese) {
                builder.append(DateUtil.formatYMD(queryTime)).append("(")
                        .append("深睡: ").append(getSleepHour(deepSleep)).append(" 小时 ")
                        .append(getSleepMin(deepSleep)).append(" 分钟")
                        .append("，浅睡: ").append(getSleepHour(lightSleep)).append(" 小时 ")
                        .append(getSleepMin(lightSleep)).append(" 分钟").append(")");
            } else {
                builder.append(DateUtil.formatYMD(queryTime)).append("(")
                        .append("Deep sleep: ").append(getSleepHour(deepSleep)).append(" hour, ")
                        .append(getSleepMin(deepSleep)).append(" min")
                        .append(", Light sleep: ").append(getSleepHour(lightSleep)).append(" hour, ")
                        .append(getSleepMin(lightSleep)).append(" min").append(")");
            }
            sleep = builder.toString();
        }
        return sleep;
    }

    /**
     * Totals are treated as minutes: 430 gives 430 / 60 = 7 hours here and 430 % 60 = 10 minutes
     * in getSleepMin.
     */
    private int getSleepHour(int sleepTime) {
        return sleepTime / 60;
    }

    private int getSleepMin(int sleepTime) {
        return sleepTime % 60;
    }

}

/*
 * Tests sport statistics at two levels: SportDataDao's per-day totals for each sport type, and the
 * per-type screen's record list, info and delete flow. Records are stored under whichever user
 * SpUtil marks as current, so that user is set before the inserts and before the queries. signIn
 * also sets the signed-in session bean. The delete test runs a local BackendServer and restores
 * BaseUrl in @After.
 */
package com.eltavel.fitup.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.sport.model.SportStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SportTypeStatisticsActivityTest {
    private static final long DAY1 = 1700000000000L;
    /**
     * DAY2 is exactly one day, 86,400,000 ms, after DAY1.
     */
    private static final long DAY2 = DAY1 + 86400000L;

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * t is the record time in milliseconds.
     */
    private static SportInfoBean record(int type, long t, long duration, float distance, float calories) {
        SportInfoBean bean = new SportInfoBean();
        bean.setSportType(type);
        bean.setT(t);
        bean.setDuration(duration);
        bean.setDistance(distance);
        bean.setCalories(calories);
        return bean;
    }

    /** The signed-in user (userID) and the user whose data is shown (current). */
    private void signIn(String userID, String current) {
        app.setUirb(new Gson().fromJson("{\"sessionID\":\"s1\",\"userID\":\"" + userID + "\"}", UserInfoResultBean.class));
        SpUtil.setCurUserID(app, current);
    }

    private SportTypeStatisticsActivity start() {
        SportTypeStatisticsActivity activity = Robolectric.buildActivity(SportTypeStatisticsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles first so pending adapter updates are bound. The holder is null if the position is not
     * laid out.
     */
    private static View row(SportTypeStatisticsActivity activity, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcy_other);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @After
    public void signOut() {
        app.setUirb(null);
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    @Test
    public void storedRecordsGiveDailyTotalsPerType() {
        // One record is written while "u2" is current, and "u1" is current again before querying.
        // That u2 run of 5000 s must not appear in any total.
        SpUtil.setCurUserID(app, "u1");
        SportDataDao dao = new SportDataDao(app);
        dao.insert(record(0, DAY1 + 1000, 600, 2.5f, 100));
        dao.insert(record(0, DAY1, 1200, 3.0f, 150));
        dao.insert(record(0, DAY2, 300, 1.0f, 40));
        dao.insert(record(1, DAY1, 900, 8.0f, 200));
        dao.insert(record(3, DAY1, 60, 0, 5));
        dao.insert(record(3, DAY1 + 5000, 90, 0, 7));
        SpUtil.setCurUserID(app, "u2");
        dao.insert(record(0, DAY1, 5000, 9.0f, 900));
        SpUtil.setCurUserID(app, "u1");

        // Type 0 on DAY1 sums 600 + 1200 = 1800 s, 2.5 + 3.0 = 5.5 distance and 100 + 150 = 250
        // calories. The record at DAY1 + 1000 ms is grouped into DAY1, and DAY2 forms a second row
        // with 300 s.
        List<SportStatisticsBean> runs = dao.queryTotalRunByDay();
        assertEquals(2, runs.size());
        assertEquals(DAY1, runs.get(0).getT());
        assertEquals(5.5f, runs.get(0).getTotalDistance(), 0.001f);
        assertEquals(1800, runs.get(0).getTotalDuration());
        assertEquals(250f, runs.get(0).getTotalCalories(), 0.001f);
        assertEquals(300, runs.get(1).getTotalDuration());
        assertEquals(1, dao.queryTotalRideByDay().size());
        assertEquals(8.0f, dao.queryTotalRideByDay().get(0).getTotalDistance(), 0.001f);
        // Two distinct days carry type 0 records.
        assertEquals(2, dao.queryRunDay().size());
        assertEquals(0, dao.queryWalk().size());
        // The two type 3 records total 60 + 90 = 150 s, and the longest is 90 s.
        assertEquals(150, dao.queryTotalPlankByDay().get(0).getTotalDuration());
        assertEquals(90, dao.queryTotalPlankByDay().get(0).getMaxDuration());
        assertEquals(90, dao.getMaxPlankDuration());
        assertEquals(150, dao.getTotalPlankTime());
    }

    @Test
    public void dayRecordsListAndDeleteReachesTheServerButNotFromAllRecords() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            FitupHttpUtil.getInstance(app);
            FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
            signIn("u1", "u1");
            SportDataDao dao = new SportDataDao(app);
            dao.insert(record(0, DAY1, 600, 2.5f, 100));
            dao.insert(record(0, DAY2, 1200, 3.0f, 150));
            dao.insert(record(0, DAY2 + 1000, 300, 1.0f, 40));

            SportTypeStatisticsActivity activity = start();
            RecyclerView list = activity.findViewById(R.id.rcy_other);
            // Three records are stored, and two rows are listed.
            assertEquals(2, list.getAdapter().getItemCount());

            row(activity, 0, R.id.ib_info).performClick();
            Intent info = shadowOf(activity).getNextStartedActivity();
            SportInfoDataActivity infoScreen = Robolectric.buildActivity(SportInfoDataActivity.class, info).setup().get();
            assertEquals(activity.getString(R.string.app_run), ((TextView) infoScreen.findViewById(R.id.tv_sport_name)).getText().toString());

            activity.findViewById(R.id.btn_modify).performClick();
            View sign = row(activity, 0, R.id.tv_sign);
            assertEquals(View.VISIBLE, sign.getVisibility());
            // Deleting the first row removes only the record at exactly DAY2 and leaves DAY2 +
            // 1000 ms in place.
            sign.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(1, dao.querySportByDate(0, DateUtil.toDate(DAY2)).size());
            assertEquals(DAY2 + 1000, dao.querySportByDate(0, DateUtil.toDate(DAY2)).get(0).getT());
            long end = System.currentTimeMillis() + 10000;
            // The server records requests on its own thread, so this polls every 50 ms for up to
            // 10 s. If nothing arrives, get(0) fails.
            while (server.received("/sport/delete").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            JsonObject sent = JsonParser.parseString(server.received("/sport/delete").get(0)).getAsJsonObject();
            assertEquals(DAY2, sent.get("t").getAsLong());
            assertEquals("u1", sent.get("userID").getAsString());

            assertEquals(View.VISIBLE, row(activity, 0, R.id.btn_delete).getVisibility());
            activity.findViewById(R.id.rl_show_all_data).performClick();
            SportDataActivity all = Robolectric.buildActivity(SportDataActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView allList = all.findViewById(R.id.rcy_data);
            assertEquals(2, allList.getAdapter().getItemCount());
            // The all-records screen lists the two remaining records with delete hidden, while the
            // day list still shows it.
            assertEquals(View.GONE, allList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void subUserWhoseFirstTabIsNotRunningSeesThatTabsChart() {
        // The signed-in user "main" differs from the user being shown, "sub". The record below is
        // stored under "sub".
        signIn("main", "sub");
        new SportDataDao(app).insert(record(1, DAY1, 900, 8.0f, 200));

        SportTypeStatisticsActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tab_sport_model);
        // Only the ride type has data, so there is a single tab. Its list and chart panel show
        // while the empty panel stays invisible.
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_other_data).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_empty_other_data).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rcy_other);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

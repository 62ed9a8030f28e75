/*
 * Checks that the AI analysis screen, opened for a day with stored heart-rate, step and sleep
 * records, shows the text returned by a local backend server. The test seeds the three DAOs,
 * points FitupHttpUtil at the server, builds the activity and then pumps the main looper until the
 * answer appears. The @After method stops the server and restores the base URL.
 */
package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.veepoo.protocol.model.datas.OriginData;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AIAnalysisActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void stopServer() {
        server.stop();
        // BaseUrl is a static field. Without this reset, later tests in the same JVM would still
        // send requests to the stopped local port.
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    @Test
    public void dayWithDataShowsTheServerAnswer() throws Exception {
        UserManager.getInstance(app).setVirb(null);
        // Port 0 lets the server pick any free port, which is read back through getPort for the
        // base URL.
        server = BackendServer.start(0);
        FitupHttpUtil.getInstance((MyApplication) app);
        FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
        Calendar noon = Calendar.getInstance();
        noon.set(2026, Calendar.MARCH, 1, 12, 0, 0);
        long time = noon.getTimeInMillis();
        new HeartRateDao(app).saveDataList(List.of(new OriginData(time, 72)));
        new SportStepDao(app).saveData(new OneHourData(time, 8000));
        // The sleep span runs from 20 h to 12 h before noon, that is 16:00 to 00:00 on the
        // previous day. The values 90 and 240 match the asserted 1 hour 30 min of deep sleep and 4
        // hour 0 min of light sleep.
        new SleepDataDao(app).saveData(new Sleep(time - 20 * 3600000L, time - 12 * 3600000L, 90, 240));

        // queryTime is the noon timestamp used for all three records, so the screen queries the
        // day that holds them.
        Intent intent = new Intent(app, AIAnalysisActivity.class).putExtra("type", 99).putExtra("queryTime", time);
        View decor = Robolectric.buildActivity(AIAnalysisActivity.class, intent).setup().get().getWindow().getDecorView();
        ArrayList<View> shown = new ArrayList<>();
        // The answer comes back from a network call, so each round idles the main looper, looks
        // for a view containing "steps: 8000" and sleeps 20 ms. The loop stops on the first match
        // or after 1000 rounds (about 20 s); on timeout, shown.get(0) below throws.
        for (int i = 0; i < 1000 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            decor.findViewsWithText(shown, "steps: 8000", View.FIND_VIEWS_WITH_TEXT);
            Thread.sleep(20);
        }

        String answer = ((android.widget.TextView) shown.get(0)).getText().toString();
        assertTrue(answer, answer.contains("heart rate: 72 times/min"));
        assertTrue(answer, answer.contains("(Deep sleep: 1 hour, 30 min, Light sleep: 4 hour, 0 min)\n"));
        assertTrue(answer, answer.startsWith("BMI 22.5"));
    }
}

/*
 * Drives the feedback screen against a local BackendServer that records each request body by path.
 * Before each test the server starts on a free port and BaseUrl points at it; after the test the
 * server stops and BaseUrl is restored. Each test fills in the form, clicks commit and waits for
 * the screen to finish. It then reads the JSON the server got on /feedback/send and counts the
 * uploads on /log/upload. An invalid email is checked to stop the send before any request goes
 * out.
 */
package com.eltavel.fitup.setup.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.FileUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; getPort reports the one it chose.
        server = BackendServer.start(0);
        FitupHttpUtil.getInstance(app);
        FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    private static FeedBackActivity fill(String email) {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_problem_des)).setText("Sync stops at 80%");
        ((EditText) activity.findViewById(R.id.et_name)).setText("Anna");
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        return activity;
    }

    /**
     * Idles the main looper and sleeps 10 ms per pass so the network threads can progress. It
     * stops when the screen is finishing and fails with "feedback not sent" after 15 seconds.
     */
    private static void commitAndWaitForClose(FeedBackActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_commit).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing()) {
            assertTrue("feedback not sent", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private JsonObject feedback() {
        // Exactly one feedback request must have arrived, so a duplicate send fails here before
        // the body is parsed.
        assertEquals(1, server.received("/feedback/send").size());
        return JsonParser.parseString(server.received("/feedback/send").get(0)).getAsJsonObject();
    }

    @Test
    public void feedbackReachesTheServerWithItsPictureAndLog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picture = new File(app.getFilesDir(), "screen.jpg");
        // These three known bytes are later compared with what the attachment URL serves.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        FeedBackActivity activity = fill("anna@example.com");
        RecyclerView rcy_pic = activity.findViewById(R.id.rcy_pic);
        // Tapping the first picture slot opens a dialog whose choose-photo button starts a
        // selector for a result. That selector is answered with the file path in the "result"
        // string list extra.
        rcy_pic.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_photo).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>(List.of(picture.getPath()));
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the chosen picture is taken in, the list holds two items.
        assertEquals(2, rcy_pic.getAdapter().getItemCount());
        ((CheckBox) activity.findViewById(R.id.cb_log)).setChecked(true);

        commitAndWaitForClose(activity);
        JsonObject sent = feedback();
        assertEquals("Sync stops at 80%", sent.get("userInput").getAsString());
        assertTrue(sent.get("contact").getAsString().contains("anna@example.com"));
        // Fetching the first attachment URL over HTTP and matching its bytes shows the picture was
        // uploaded and served back.
        try (InputStream in = new URL(sent.getAsJsonArray("attachmentUrls").get(0).getAsString()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        // The collected info must end with the entered name followed by "APP_0".
        assertTrue(sent.get("collectedInfo").getAsString().endsWith("AnnaAPP_0"));
        // With the log box ticked and a log present, exactly one log upload is expected.
        assertEquals(1, server.received("/log/upload").size());
    }

    @Test
    public void attachingLogsWithoutALogFileStillSendsTheFeedback() throws Exception {
        FeedBackActivity activity = fill("anna@example.com");
        ((CheckBox) activity.findViewById(R.id.cb_log)).setChecked(true);
        // Every file in the logger cache folder is deleted. listFiles returns null when the folder
        // is missing, and that is treated as empty.
        File[] logs = new File(FileUtil.getWoFitCacheFilePath(app) + "logger").listFiles();
        for (File file : logs == null ? new File[0] : logs) {
            assertTrue(file.delete());
        }

        commitAndWaitForClose(activity);
        assertEquals("Sync stops at 80%", feedback().get("userInput").getAsString());
        // No log file means no log upload, but the feedback itself still arrives.
        assertEquals(0, server.received("/log/upload").size());
    }

    @Test
    public void anInvalidEmailIsRefused() {
        // "anna@" has no domain part, so the commit must be refused.
        FeedBackActivity activity = fill("anna@");
        activity.findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from tv_custom_toast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast);
        assertEquals(activity.getString(R.string.app_please_input_right_email), toast.getText().toString());
        // The button stays enabled after the refusal, so the user can correct the address and try
        // again.
        assertTrue(activity.findViewById(R.id.btn_commit).isEnabled());
        assertEquals(0, server.received("/feedback/send").size());
    }
}

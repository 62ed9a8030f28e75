/*
 * Exercises the phone-contacts screen, which is started with a FindUserResult of two users passed
 * in the "data" extra. One test types "Ann" into the search dialog and checks the result screen it
 * opens. The other signs in as user 3 and taps add-care on a row. It then sends the request from
 * SendCareActivity against a local BackendServer and waits until that row's button turns disabled.
 * The @After method clears the signed-in bean and restores BaseUrl.
 */
package com.eltavel.fitup.setup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.setup.model.FindUserInfo;
import com.eltavel.fitup.setup.model.FindUserResult;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneContractActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        app.setUirb(null);
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    private static PhoneContractActivity start() {
        // Bob has userID 7 and Anna has userID 8; each username is a phone number.
        FindUserResult users = new Gson().fromJson("{\"users\":[{\"userID\":\"7\",\"name\":\"Bob\",\"username\":\"13800000002\"},"
                + "{\"userID\":\"8\",\"name\":\"Anna\",\"username\":\"13800000001\"}]}", FindUserResult.class);
        PhoneContractActivity activity = Robolectric.buildActivity(PhoneContractActivity.class,
                new Intent().putExtra("data", users)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView.ViewHolder row(PhoneContractActivity activity, int position) {
        // Returns null when the row at that position is not bound.
        return ((RecyclerView) activity.findViewById(R.id.rcy_contract)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void searchOpensTheResultsWithTheMatchingUsers() {
        PhoneContractActivity activity = start();
        // Clicking the first row opens a dialog holding the search field.
        row(activity, 0).itemView.performClick();
        EditText et_search = ShadowDialog.getLatestDialog().findViewById(R.id.et_search);
        et_search.setText("Ann");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CareSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals("Ann", next.getStringExtra("content"));
        List<FindUserInfo> found = next.getParcelableArrayListExtra("datas");
        // "Ann" matches only Anna, so the single result carries userID 8.
        assertEquals(1, found.size());
        assertEquals("8", found.get(0).getUserID());
    }

    @Test
    public void sentCareRequestReachesTheServerAndMarksItsRow() throws Exception {
        app.setUirb(new Gson().fromJson("{\"sessionID\":\"s1\",\"userID\":\"3\"}", UserInfoResultBean.class));
        PhoneContractActivity activity = start();
        row(activity, 1).itemView.findViewById(R.id.btn_add_care).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendCareActivity.class.getName(), next.getComponent().getClassName());
        FindUserInfo cared = next.getParcelableExtra("cared");
        assertEquals("8", cared.getUserID());
        // The cared user's name is the username, "13800000001", not the display name "Anna".
        assertEquals("13800000001", cared.getName());

        // The server starts only after the send screen's intent is captured. BaseUrl is switched
        // before that screen is built, so its request goes to this server.
        BackendServer server = BackendServer.start(0);
        try {
            FitupHttpUtil.getInstance(app);
            FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
            SendCareActivity sendCare = Robolectric.buildActivity(SendCareActivity.class, next).setup().get();
            sendCare.findViewById(R.id.btn_send).performClick();
            // The send screen finishes at once; the request completes later on another thread.
            assertTrue(sendCare.isFinishing());
            Button addCare = row(activity, 1).itemView.findViewById(R.id.btn_add_care);
            long end = System.currentTimeMillis() + 15000;
            // Polls until the row's button is disabled, failing after 15 seconds. The view is
            // looked up again on each pass because the row may be rebound to another holder.
            while (addCare.isEnabled()) {
                assertTrue("care request not sent", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                addCare = row(activity, 1).itemView.findViewById(R.id.btn_add_care);
            }
            assertEquals(activity.getString(R.string.app_send_care_success), addCare.getText().toString());
            JsonObject sent = JsonParser.parseString(server.received("/care/send").get(0)).getAsJsonObject();
            // The body pairs the signed-in userID 3 with the cared user 8.
            assertEquals("3", sent.get("userID").getAsString());
            assertEquals("8", sent.get("caredUserID").getAsString());
        } finally {
            server.stop();
        }
    }
}

/*
 * Signs in through RegigerAndLoginActivity against a local BackendServer that each test starts and
 * points FitupHttpUtil.BaseUrl at, restoring the configured address afterwards. signIn fills the
 * account and password fields, taps commit and polls until the activity finishes or a toast
 * appears. The tests then check what was stored in the application, UserManager and
 * UserInfoResultDao, or that nothing was stored.
 */
package com.eltavel.fitup.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RegigerAndLoginActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getPort.
        server = BackendServer.start(0);
        FitupHttpUtil.getInstance(app);
        FitupHttpUtil.BaseUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        // The address is restored from resources so later tests do not keep pointing at the
        // stopped server.
        FitupHttpUtil.BaseUrl = app.getString(R.string.app_base_url);
    }

    /**
     * Polls for up to 20 s, draining the main looper every 10 ms so callbacks posted to the main
     * thread run. It fails with "timed out" if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private RegigerAndLoginActivity signIn(String account, String password) throws InterruptedException {
        // The screen is built with enterIndent 0, the mode both tests sign in through.
        RegigerAndLoginActivity activity = Robolectric.buildActivity(RegigerAndLoginActivity.class,
                new Intent().putExtra("enterIndent", 0)).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_commit).performClick();
        // A finishing activity marks success and a toast marks refusal, so either one ends the
        // wait.
        await(() -> activity.isFinishing() || ShadowToast.shownToastCount() > 0);
        return activity;
    }

    @Test
    public void signInStoresTheUserAndOpensTheMainScreen() throws Exception {
        RegigerAndLoginActivity activity = signIn("anna@example.com", "secret");
        assertTrue(activity.isFinishing());
        // A successful sign-in starts the main screen.
        assertEquals(MainActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserInfoResultBean uirb = app.getUirb();
        assertEquals("anna@example.com", uirb.getUserinfo().getName());
        assertEquals(uirb.getUserID(), UserManager.getInstance(app).getUserID());
        // The session id stored in the DAO under this user id matches the one in the application's
        // user object.
        assertEquals(uirb.getSessionID(), new UserInfoResultDao(app).query(uirb.getUserID()).getSessionID());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingStored() throws Exception {
        signIn("anna@example.com", "secret");
        // Clears the user stored by the first, successful sign-in so the null check below shows
        // the refused attempt set nothing.
        app.setUirb(null);
        RegigerAndLoginActivity activity = signIn("anna@example.com", "wrong");
        assertFalse(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast);
        // The refusal shows as a custom toast whose tv_custom_toast text is app_login_fail.
        assertEquals(activity.getString(R.string.app_login_fail), toast.getText().toString());
        assertNull(app.getUirb());
    }
}

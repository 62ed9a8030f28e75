/*
 * Starts the launcher screen and walks through the privacy consent dialog and the visitor path.
 * start and click each idle the main looper afterwards, so dialog changes and posted work have
 * taken effect before the asserts. The tests cover the first start, which shows the English label
 * and a consent dialog whose confirm button is disabled. They also cover refusing, which finishes
 * the screen; accepting, which is stored and not asked again; and entering as a visitor, which
 * opens the main screen with a default profile saved.
 */
package com.eltavel.fitup.setup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivity1Test {

    private LauncherActivity1 start() {
        LauncherActivity1 activity = Robolectric.buildActivity(LauncherActivity1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsLanguageAndAsksForPrivacyConsent() {
        LauncherActivity1 activity = start();
        TextView language = activity.findViewById(R.id.tv_select_language);
        assertEquals(activity.getString(R.string.app_english3), language.getText().toString());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Confirm stays disabled until the privacy option is ticked, which is why the accepting
        // tests click rb_privacy before btn_sure.
        assertFalse(privacy.findViewById(R.id.btn_sure).isEnabled());
    }

    @Test
    public void refusingPrivacyEndsTheApp() {
        LauncherActivity1 activity = start();
        click(ShadowDialog.getLatestDialog(), R.id.btn_cancel);
        assertTrue(activity.isFinishing());
        // Refusing leaves the stored privacy flag false.
        assertFalse(SpUtil.getPrivacy(activity));
    }

    @Test
    public void acceptingIsRememberedAndNotAskedAgain() {
        LauncherActivity1 activity = start();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy, R.id.rb_privacy);
        click(privacy, R.id.btn_sure);
        assertFalse(privacy.isShowing());
        assertTrue(SpUtil.getPrivacy(activity));

        // Resetting ShadowDialog makes getLatestDialog report only dialogs from the second start,
        // so null means no dialog was shown.
        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void visitorReachesMainScreenWithProfileStored() {
        LauncherActivity1 activity = start();
        activity.findViewById(R.id.tv_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy, R.id.rb_privacy);
        click(privacy, R.id.btn_sure);
        // Accepting the privacy dialog leads to the visitor dialog, which must be a different
        // dialog and must be showing.
        Dialog visitor = ShadowDialog.getLatestDialog();
        assertTrue(visitor != privacy && visitor.isShowing());
        click(visitor, R.id.btn_yes);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // The main screen is started with showScan set to 1; the default of 0 would reveal a
        // missing extra.
        assertEquals(1, next.getIntExtra("showScan", 0));
        assertTrue(activity.isFinishing());

        // The visitor profile defaults to name "User" and weight 65.0 kg, stored both in the
        // visitor table and as one weight record. Floats are compared within 0.001.
        assertEquals("visitor", UserManager.getInstance(activity).getUserID());
        UserInfo stored = new VisitInfoDao(RuntimeEnvironment.getApplication()).query();
        assertNotNull(stored);
        assertEquals("User", stored.getName());
        assertEquals(65.0f, stored.getWeight(), 0.001f);
        assertEquals("User", UserManager.getInstance(activity).getVirb().getVisitInfo().getName());
        assertEquals(1, new WeightListDao(activity).queryAll().size());
        assertEquals(65.0f, new WeightListDao(activity).queryAll().get(0).getWeight(), 0.001f);
    }
}

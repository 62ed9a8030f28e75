/*
 * Opens the privacy screen and checks that its WebView loads the English policy URL resource while
 * agree is disabled. Once the page reports finished, agree becomes enabled, and clicking it sets
 * the MobSDK policy grant, sets result code 3 and finishes the screen.
 */
package com.eltavel.fitup.setup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.eltavel.fitup.R;
import com.mob.MobSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void agreeingToTheLoadedPolicyRecordsTheGrant() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView wv_privacy = activity.findViewById(R.id.wv_privacy);
        ShadowWebView web = shadowOf(wv_privacy);
        assertEquals(activity.getString(R.string.app_private_policy_en), web.getLastLoadedUrl());
        assertFalse(activity.findViewById(R.id.btn_agree).isEnabled());

        // Robolectric's WebView loads no pages, so the page-finished callback is called by hand on
        // the client the screen registered.
        web.getWebViewClient().onPageFinished(wv_privacy, web.getLastLoadedUrl());
        assertTrue(activity.findViewById(R.id.btn_agree).isEnabled());
        activity.findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, MobSDK.getPolicyGrant());
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

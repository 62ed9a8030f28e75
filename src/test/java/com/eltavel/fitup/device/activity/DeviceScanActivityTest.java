/*
 * One test walks DeviceScanActivity from scanning to upgrading. A simulated V12 watch appears as
 * the first page of the ViewPager. Clicking it opens DeviceTypeInfoActivity for result with a
 * DeviceScanBean. A reply with result code 6, a mac and a number then sends the scan screen on to
 * UpgradeActivity and finishes it.
 */
package com.eltavel.fitup.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.DeviceScanBean;
import com.renrilin.ukprotocollibary.SimulatedWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {

    @Test
    public void foundWatchOpensItsTypeAndAWatchInUpdateModeGoesOnToUpgrade() {
        SimulatedWatch watch = SimulatedWatch.load("V12", "AA:BB:CC:00:00:12", 30033, "0000");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<DeviceScanActivity> controller = Robolectric.buildActivity(DeviceScanActivity.class).setup();
        DeviceScanActivity activity = controller.get();
        // Idling lets the scan results posted to the main looper fill the pager before its first
        // child is read.
        shadowOf(Looper.getMainLooper()).idle();

        View page = ((ViewPager) activity.findViewById(R.id.vp_device)).getChildAt(0);
        assertEquals("V12", ((TextView) page.findViewById(R.id.tv_device_name)).getText().toString());
        page.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceTypeInfoActivity.class.getName(), opened.intent.getComponent().getClassName());
        DeviceScanBean device = opened.intent.getParcelableExtra("device");
        // The bean's type name is lower case ("v12") while the watch name shown on the page is
        // "V12".
        assertEquals("v12", device.getTypeName());
        assertEquals(watch.mac, device.getResults().get(0).getMac());

        // Result code 6 with mac and number extras is the reply DeviceTypeInfoActivity gives when
        // its upgrade prompt is confirmed, as its own test checks. The values are fed back here by
        // hand.
        shadowOf(activity).receiveResult(opened.intent, 6, new Intent().putExtra("mac", watch.mac).putExtra("number", 30033));
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(watch.mac, upgrade.getStringExtra("mac"));
        assertEquals(30033, upgrade.getIntExtra("number", 0));
        // After handing the watch to UpgradeActivity, the scan screen closes itself.
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}

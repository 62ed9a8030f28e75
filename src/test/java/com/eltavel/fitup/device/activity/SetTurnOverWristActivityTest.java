/*
 * One test sets the night period on SetTurnOverWristActivity for a connected simulated watch. It
 * checks that saving sends the period to the watch, stores it in CommonConfigSPUtils, and that
 * reopening the screen shows the stored values again. The helpers find controls by their position
 * in the layout root rather than by id, so they depend on the child order described in the doc
 * comment.
 */
package com.eltavel.fitup.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.utils.CommonConfigSPUtils;
import com.renrilin.ukprotocollibary.SimulatedWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetTurnOverWristActivityTest {

    /** The screen's content: 1 switch, 3 start fields, 5 end fields, 6 save. */
    private static ViewGroup open() {
        // A new activity is built on each call, so the second call reads the fields back from
        // stored settings, not from the previous screen.
        SetTurnOverWristActivity activity = Robolectric.buildActivity(SetTurnOverWristActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The root of the inflated layout is found by the tag it carries,
        // "layout/activity_set_turn_over_wrist_0".
        return activity.getWindow().getDecorView().findViewWithTag("layout/activity_set_turn_over_wrist_0");
    }

    /**
     * Rows 3 and 5 each hold two edit fields: index 0 is the hour and index 1 the minute, as the
     * assertions below read them.
     */
    private static EditText field(ViewGroup screen, int row, int index) {
        return (EditText) ((ViewGroup) screen.getChildAt(row)).getChildAt(index);
    }

    @Test
    public void nightPeriodIsSentToTheWatchAndKept() {
        SimulatedWatch watch = SimulatedWatch.load("W08", "AA:BB:CC:00:00:21", 30033, "0000");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RecordingConnectListener listener = new RecordingConnectListener();
        // The watch is connected first so that pressing save has a device to send the setting to.
        DeviceOptManager.getInstance(RuntimeEnvironment.getApplication())
                .connectDevice(new DeviceInfoBean("W08", -60, watch.mac, 0), "0000", true, listener);
        ViewGroup screen = open();
        ((CompoundButton) screen.getChildAt(1)).setChecked(true);
        // The period 22:30 to 06:15 runs past midnight, with the end hour earlier than the start
        // hour.
        field(screen, 3, 0).setText("22");
        field(screen, 3, 1).setText("30");
        field(screen, 5, 0).setText("06");
        field(screen, 5, 1).setText("15");
        // Child 6 is the save control, and idling lets the send to the watch finish before the
        // checks.
        screen.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(watch.nightTurnOpen);
        assertEquals(22, watch.nightTurnStart.hour);
        assertEquals(30, watch.nightTurnStart.minute);
        assertEquals(6, watch.nightTurnEnd.hour);
        assertEquals(15, watch.nightTurnEnd.minute);
        assertEquals(22, CommonConfigSPUtils.getTurnLightInfo().getStartTime().hour);

        // Reopening the screen shows "22" as the start hour and "15" as the end minute, taken from
        // what was stored.
        ViewGroup again = open();
        assertEquals("22", field(again, 3, 0).getText().toString());
        assertEquals("15", field(again, 5, 1).getText().toString());
        DeviceOptManager.getInstance(RuntimeEnvironment.getApplication()).removeConnectListener(listener);
    }
}

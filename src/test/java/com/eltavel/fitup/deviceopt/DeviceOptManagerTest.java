/*
 * Robolectric tests for DeviceOptManager against a simulated W08 whose password is 1234. The
 * connect helper records, in order, the events the manager reports to a RecordingConnectListener.
 * The send helper records whether a WeChat message was accepted. Password checks gate messaging: a
 * refused password leaves the connection open but messages fail until checkPwd succeeds. Each test
 * removes its listener from the manager at the end.
 */
package com.eltavel.fitup.deviceopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.model.MessageType;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.renrilin.ukprotocollibary.SimulatedWatch;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceOptManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private SimulatedWatch watch;

    @Before
    public void watchInRange() {
        // A new watch is loaded before each test with fixed version values and only the WeChat
        // switch set, so the other social switches are unset.
        watch = SimulatedWatch.load("W08", "AA:BB:CC:00:00:01", 30033, "1234");
        watch.version = "1.2.3";
        watch.versionNumber = 123;
        watch.testVersion = "1.2.3.9";
        watch.socials.put("WECHAT", EFunctionStatus.SUPPORT_OPEN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private RecordingConnectListener connect(String mac, String pwd) {
        RecordingConnectListener listener = new RecordingConnectListener();
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean("W08", -60, mac, 0), pwd, true, listener);
        // Idling runs the connect steps queued on the main looper, so the listener's events are
        // complete when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    private List<String> send(String title) {
        List<String> answers = new ArrayList<>();
        // Callbacks are collected in arrival order; one send is expected to give exactly one
        // answer.
        DeviceOptManager.getInstance(app).sendMessage(new SendMessage(MessageType.WECHAT, title, "text"), new SendMessageListener() {
            @Override
            public void onSendSuccess() {
                answers.add("sent");
            }

            @Override
            public void onSendFail() {
                answers.add("failed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void rightPasswordConnectsAndHandsOverTheWatch() {
        RecordingConnectListener listener = connect(watch.mac, "1234");
        // The right password gives the full sequence: connect, password result, device functions,
        // social switches, switch settings.
        assertEquals(List.of("connectSuccess", "pwd", "deviceFunction", "social", "switchSetting"), listener.events);
        assertEquals(EPwdStatus.CHECK_AND_TIME_SUCCESS, listener.pwdInfo.getmStatus());
        assertEquals(30033, listener.pwdInfo.getDeviceNumber());
        assertEquals("1.2.3", listener.pwdInfo.getDeviceVersion());
        assertEquals(123, listener.pwdInfo.getDeviceVersionNumber());
        assertEquals(EFunctionStatus.SUPPORT_OPEN, listener.socialMsg.getWechat());
        // QQ was never set on the watch, so it reports UNSUPPORT.
        assertEquals(EFunctionStatus.UNSUPPORT, listener.socialMsg.getQq());
        assertTrue(watch.is24Hour);

        DeviceOptManager.getInstance(app).disconnect(() -> listener.events.add("disconnected"));
        shadowOf(Looper.getMainLooper()).idle();
        // The disconnect adds events 5 and 6 after the five connect events: the listener's
        // "disconnect", then the callback passed to disconnect.
        assertEquals(List.of("disconnect", "disconnected"), listener.events.subList(5, 7));
        assertFalse(watch.connected);
        DeviceOptManager.getInstance(app).removeConnectListener(listener);
    }

    @Test
    public void wrongPasswordIsRefusedUntilTheRightOneIsGiven() {
        RecordingConnectListener listener = connect(watch.mac, "0000");
        // With the wrong password, the sequence stops after the password result, with no function,
        // social or switch events.
        assertEquals(List.of("connectSuccess", "pwd"), listener.events);
        assertEquals(EPwdStatus.CHECK_FAIL, listener.pwdInfo.getmStatus());
        assertEquals(List.of("failed"), send("refused"));

        // The password is retried on the open connection, with no reconnect.
        DeviceOptManager.getInstance(app).checkPwd("1234", true, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EPwdStatus.CHECK_AND_TIME_SUCCESS, listener.pwdInfo.getmStatus());
        assertEquals(List.of("sent"), send("taken"));
        // Only the message sent after the right password reached the watch; the refused one was
        // never delivered.
        assertEquals(1, watch.messages.size());
        assertEquals("taken", watch.messages.get(0).title);
        DeviceOptManager.getInstance(app).removeConnectListener(listener);
    }

    @Test
    public void aWatchNotInRangeFailsToConnect() {
        // No simulated watch has this mac, so the only event is connectFail.
        RecordingConnectListener listener = connect("AA:BB:CC:00:00:02", "1234");
        assertEquals(List.of("connectFail"), listener.events);
        assertFalse(watch.connected);
        DeviceOptManager.getInstance(app).removeConnectListener(listener);
    }
}

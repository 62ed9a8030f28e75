/*
 * Robolectric tests that drive NotifycationService in both directions. Notifications posted on the
 * phone should reach a simulated watch only when that app's social switch is on, or when the app
 * is in the user's other-notify list. Commands started with a "cmd" extra should come out as key
 * events dispatched through AudioManager. The first test connects a SimulatedWatch through
 * BlueToothConnectService and DeviceOptManager before binding the service, and reads the results
 * back from the watch's messages list.
 */
package com.eltavel.fitup.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.dao.OtherNotifyDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.renrilin.ukprotocollibary.SimulatedWatch;
import com.veepoo.protocol.model.enums.EFunctionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifycationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps a title in a minimal notification on the "chat" channel and hands it to the service as
     * posted by the package pkg. It then idles the main looper so any work the service queued
     * there has run before the caller asserts on the watch.
     */
    private static void post(NotifycationService service, String pkg, String title) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText("hello").build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, "tag", 0, 0, notification,
                Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNotificationReachesTheWatchOnlyWithItsSwitchOn() {
        SimulatedWatch watch = SimulatedWatch.load("W08", "AA:BB:CC:00:00:03", 30033, "0000");
        // The switches differ on purpose: WECHAT is supported and open, FACEBOOK only supported,
        // and OTHER (used for listed apps) supported and open.
        watch.socials.put("WECHAT", EFunctionStatus.SUPPORT_OPEN);
        watch.socials.put("FACEBOOK", EFunctionStatus.SUPPORT);
        watch.socials.put("OTHER", EFunctionStatus.SUPPORT_OPEN);
        // The shadow adapter must report Bluetooth as on, or the connect steps below have nothing
        // to run on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Devices devices = new Devices();
        devices.setName(watch.name);
        devices.setMac(watch.mac);
        ((MyApplication) app).setMyDevices(devices);
        Robolectric.buildService(BlueToothConnectService.class, new Intent().putExtra("cmd", "connect")).create().startCommand(0, 1);
        RecordingConnectListener binder = new RecordingConnectListener();
        // The same watch is also connected through DeviceOptManager with the default password
        // 0000, which matches the watch's password here.
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(watch.name, -60, watch.mac, 0), "0000", true, binder);
        shadowOf(Looper.getMainLooper()).idle();
        // The recording listener is removed once connected so it does not stay registered on the
        // manager that getInstance returns.
        DeviceOptManager.getInstance(app).removeConnectListener(binder);
        // Only org.example.chat is listed, so org.example.other below has no path to the watch.
        new OtherNotifyDao(app).insert("org.example.chat");

        NotifycationService service = Robolectric.buildService(NotifycationService.class).create().bind().get();
        post(service, "com.tencent.mm", "from wechat");
        post(service, "com.facebook.katana", "from facebook");
        post(service, "org.example.chat", "from a listed app");
        post(service, "org.example.other", "from an app not listed");

        List<String> shown = new ArrayList<>();
        for (SimulatedWatch.Message message : watch.messages) {
            shown.add(message.type + ": " + message.title);
        }
        // Traced per post: WeChat's switch is open, so it arrives as WECHAT. Facebook is only
        // SUPPORT, so it is dropped. The listed app arrives under type OTHER, and the unlisted app
        // is dropped.
        assertEquals(List.of("WECHAT: from wechat", "OTHER: from a listed app"), shown);
    }

    @Test
    public void mediaKeysFromTheWatchGoToThePlayer() {
        // A "next" command is expected to become a key press: the first dispatched event has
        // keycode MEDIA_NEXT and the second is the matching key-up.
        Intent next = new Intent(app, NotifycationService.class).putExtra("cmd", "next");
        Robolectric.buildService(NotifycationService.class, next).create().startCommand(0, 1);
        List<KeyEvent> keys = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
    }

    @Test
    public void volumeKeysFromTheWatchReachTheAudioServiceWithNotificationAccess() {
        // Putting the service's flattened component name into enabled_notification_listeners is
        // what gives it notification access in this test.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotifycationService.class).flattenToString());
        Intent volumeUp = new Intent(app, NotifycationService.class).putExtra("cmd", "volumeUp");
        Robolectric.buildService(NotifycationService.class, volumeUp).create().startCommand(0, 1);
        List<KeyEvent> keys = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        // The volumeUp command is checked only by the keycode of its first dispatched event.
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, keys.get(0).getKeyCode());
    }
}

/*
 * Connects the shared device manager to a SimulatedWatch, records that watch as the app's
 * connected device and opens the language screen. The test then picks German. It checks the saved
 * app language and the language the watch received. It also checks that the screen finishes and
 * starts the launcher. The launcher built from that intent must show the German label and use the
 * "de" locale. The @Before method gives each test a fresh EventBus, and the @After method
 * disconnects and unregisters this test's listener from the singleton manager.
 */
package com.eltavel.fitup.setup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.RecordingConnectListener;
import com.eltavel.fitup.deviceopt.model.DLanguage;
import com.eltavel.fitup.setup.model.AppLanguage;
import com.eltavel.fitup.utils.LanguageUtil;
import com.renrilin.ukprotocollibary.SimulatedWatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final RecordingConnectListener listener = new RecordingConnectListener();

    @Before
    public void freshEventBus() throws Exception {
        // Screens of earlier tests stay registered on the process-wide bus; the language event
        // must reach this test's screens alone.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        // Nulling the static field makes the next EventBus.getDefault() build a new bus.
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    @After
    public void disconnect() {
        // The empty callback ignores the disconnect result. Idling lets the disconnect finish
        // before the listener is removed from the shared manager.
        DeviceOptManager.getInstance(app).disconnect(() -> {
        });
        shadowOf(Looper.getMainLooper()).idle();
        DeviceOptManager.getInstance(app).removeConnectListener(listener);
    }

    @Test
    public void choosingALanguageSavesItTellsTheWatchAndRestartsTheLauncherInIt() {
        // Clears any language config still held by the DeviceDataManager singleton.
        DeviceDataManager.getInstance().setLanguageConfig(null);
        // The trailing "1234" is the same code later passed to connectDevice.
        SimulatedWatch watch = SimulatedWatch.load("W08", "AA:BB:CC:00:00:01", 30033, "1234");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean("W08", -60, watch.mac, 0), "1234", true, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's device record gets the same name and MAC and is marked connected, matching the
        // live connection above.
        Devices devices = new Devices();
        devices.setName("W08");
        devices.setMac(watch.mac);
        devices.setConnect(true);
        app.setMyDevices(devices);

        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class,
                new Intent().putExtra("enterType", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<AppLanguage> languages = LanguageUtil.getLocalAllLanguage(activity);
        // Searches for German's position in the same list the screen shows. If German were
        // missing, get would throw IndexOutOfBoundsException.
        int german = 0;
        while (languages.get(german).getProperty() != AppLanguage.Properties.german) {
            german++;
        }
        RecyclerView rcy_language = activity.findViewById(R.id.rcy_language);
        // findViewHolderForAdapterPosition returns null for positions with no bound view, so the
        // row is scrolled in and the looper idled first.
        rcy_language.scrollToPosition(german);
        shadowOf(Looper.getMainLooper()).idle();
        rcy_language.findViewHolderForAdapterPosition(german).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppLanguage.Properties.german, LanguageUtil.getSelectLanguage(app).getProperty());
        // The simulated watch exposes the language value it was sent, which must equal the DEUTSCH
        // ordinal.
        assertEquals(DLanguage.DEUTSCH.ordinal(), watch.language);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity1.class.getName(), next.getComponent().getClassName());
        // The launcher is built from the started intent itself, so it runs after the language was
        // saved.
        LauncherActivity1 launcher = Robolectric.buildActivity(LauncherActivity1.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_german3), ((TextView) launcher.findViewById(R.id.tv_select_language)).getText().toString());
        assertEquals("de", launcher.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

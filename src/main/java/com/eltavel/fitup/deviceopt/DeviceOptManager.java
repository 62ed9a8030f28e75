package com.eltavel.fitup.deviceopt;

import android.content.Context;

import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.model.DeviceLanguage;

/**
 * The app's commands to the watch. No watch connection is made yet, so nothing is connected:
 * a disconnect is done at once and no setting reaches a watch.
 */
public class DeviceOptManager {
    private static DeviceOptManager instance;

    public static synchronized DeviceOptManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceOptManager();
        }
        return instance;
    }

    /** Sets the watch's language; the listener hears the language the watch took. */
    public void setLanguage(DeviceLanguage language, DeviceLanguageListener listener) {
    }

    public void disconnect(DisconnectListener listener) {
        listener.onDisconnected();
    }
}

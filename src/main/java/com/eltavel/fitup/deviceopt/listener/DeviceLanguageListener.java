/*
 * Callback that hands over the watch's language as a DeviceLanguage.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.DeviceLanguage;

public interface DeviceLanguageListener {
    void onLanguage(DeviceLanguage deviceLanguage);
}

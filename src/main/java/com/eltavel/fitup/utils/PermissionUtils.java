/*
 * Reports whether the app holds what each feature needs: runtime permissions through granted,
 * notification-listener access from the enabled listener packages, and exemption from battery
 * optimisation through PowerManager. Every check reads the current state on each call and stores
 * nothing.
 */
package com.eltavel.fitup.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

public class PermissionUtils {

    /**
     * Needs both grants; a missing one gives false.
     */
    public static boolean isSmsEnabled(Context context) {
        return granted(context, Manifest.permission.RECEIVE_SMS) && granted(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * All four grants must be held, and READ_CONTACTS is also required by isSmsEnabled, so denying
     * it turns off both features.
     */
    public static boolean isPhoneEnabled(Context context) {
        return granted(context, Manifest.permission.READ_CALL_LOG) && granted(context, Manifest.permission.READ_PHONE_STATE)
                && granted(context, Manifest.permission.ANSWER_PHONE_CALLS) && granted(context, Manifest.permission.READ_CONTACTS);
    }

    /** Whether the app may read the notifications (notification-listener access). */
    public static boolean isNotifyEnabled(Context context) {
        // The match is on the package name alone, so any listener service of this app counts as
        // enabled.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Whether the app is spared the battery optimisations, so it keeps the watch's link in the background. */
    public static boolean isBatteryEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Shared check used by isSmsEnabled and isPhoneEnabled: true only when the result equals
     * PERMISSION_GRANTED.
     */
    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

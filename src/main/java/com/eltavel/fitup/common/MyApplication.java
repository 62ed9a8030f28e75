package com.eltavel.fitup.common;

import android.app.Activity;
import android.app.Application;

import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.login.model.UserInfoResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the stack of open activities, the current watch and the signed-in user.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private Devices myDevices;
    private UserInfoResultBean uirb;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Runs once the user has accepted the privacy policy, where the parts that handle the user's
     * data would start; none of this program's parts waits for it.
     */
    public void initApplication() {
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void pop(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity still on the stack.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public Devices getMyDevices() {
        return myDevices;
    }

    public void setMyDevices(Devices myDevices) {
        this.myDevices = myDevices;
    }

    public UserInfoResultBean getUirb() {
        return uirb;
    }

    public void setUirb(UserInfoResultBean uirb) {
        this.uirb = uirb;
    }

    /** Called when the language changes; nothing reads when that was, so nothing is kept. */
    public void setUpdateLanguageTime() {
    }
}

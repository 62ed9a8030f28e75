package com.eltavel.fitup.common;

import android.content.Context;

import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.SpUtil;

/**
 * The current user: the signed-in user's id, or "visitor" with the visitor's profile.
 */
public class UserManager {
    private static UserManager instance;
    private Context context;
    private VisitInfoResultBean virb;

    private UserManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        // The context is the application's; it is taken again so a new application is followed.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public String getUserID() {
        return SpUtil.getCurUserID(context);
    }

    public VisitInfoResultBean getVirb() {
        return virb;
    }

    public void setVirb(VisitInfoResultBean virb) {
        this.virb = virb;
    }
}

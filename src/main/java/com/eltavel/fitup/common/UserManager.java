package com.eltavel.fitup.common;

import android.content.Context;
import android.text.TextUtils;

import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.SpUtil;

import java.util.List;

/**
 * The current user: the signed-in user's id, or "visitor" with the visitor's profile.
 */
public class UserManager {
    private static UserManager instance;
    private Context context;
    private VisitInfoResultBean virb;
    private List<SubUserInfo> subUserInfos;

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

    /** A sub-user is on: the current user is not the signed-in user. */
    public boolean isSubUser() {
        UserInfoResultBean uirb = MyApplication.getInstance().getUirb();
        return uirb != null && !TextUtils.equals(uirb.getUserID(), getUserID());
    }

    /** The signed-in account's sub-users; null while the account has none here. */
    public List<SubUserInfo> getSubUserInfos() {
        return subUserInfos;
    }

    public VisitInfoResultBean getVirb() {
        return virb;
    }

    public void setVirb(VisitInfoResultBean virb) {
        this.virb = virb;
    }
}

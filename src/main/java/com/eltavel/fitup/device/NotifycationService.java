/*
 * Forwards posted status-bar notifications to a paired watch and replays media and volume key
 * presses on the phone. onNotificationPosted reads the title and text from each notification's
 * extras. It then picks a per-app switch from the SocialMsg held by DeviceDataManager, using the
 * package that posted the notification, and passes it to checkMessage. checkMessage sends a typed
 * SendMessage through DeviceOptManager, or, when that app's switch is off, falls back to the
 * user's saved "other" package list. onCreate registers a RemoteController when notification
 * access is enabled, and onStartCommand maps a "cmd" extra to a key code that sendMusicKeyEvent
 * sends through that controller or through AudioManager.
 */
package com.eltavel.fitup.device;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.dao.OtherNotifyDao;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.model.MessageType;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.veepoo.protocol.model.enums.EFunctionStatus;

import java.util.List;

/**
 * Runs as a notification listener bound by the system. The RemoteController callbacks at the end
 * are implemented only so this object can be passed as the controller's own update listener.
 */
public class NotifycationService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    private final String tag = "NotifycationService";

    /**
     * Created lazily on first need by either the default branch or checkMessage, then reused for
     * the service's lifetime; queryAll still runs again on each notification, so changes to the
     * saved list take effect without restarting the service.
     */
    private OtherNotifyDao otherNotifyDao;

    /**
     * Refreshed from UserManager at the start of every posted notification and read only right
     * after that, so its value between calls carries no meaning.
     */
    private boolean subFlag = false;

    /**
     * Action of the broadcast sent for each posted notification from a non-sub-user; it goes out
     * before the null checks, so it fires even when the post or its extras are null.
     */
    private String NOTIFY_POSTED = "notify_posted";

    /**
     * Action of the broadcast sent for each removed notification; removal does not check the
     * sub-user flag, so sub-users still produce this broadcast.
     */
    private String NOTIFY_REMOVED = "notify_removed";

    @Override
    public void onNotificationPosted(StatusBarNotification post) {
        super.onNotificationPosted(post);

        //判断是否子账号
        subFlag = UserManager.getInstance(this).isSubUser();
        // Sub-users return before the broadcast, so for them neither the posted broadcast nor any
        // watch message is produced.
        if (subFlag) {
            return;
        }

        sendBroadcast(new Intent(NOTIFY_POSTED));
        if (post != null) {
            Logger.i(tag, "post = " + post.toString());
            String packageName = post.getPackageName();
            Notification notification = post.getNotification();
            if (notification != null) {
                Bundle extras = notification.extras;
                if (extras != null) {
                    CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                    // A missing title or text is replaced by an empty string instead of null, so
                    // the log lines and SendMessage never receive null.
                    String titleStr = "";
                    if (title != null){
                        titleStr = title.toString();
                    }
                    CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT);
                    String contentStr = "";
                    if (content != null){
                        contentStr = content.toString();
                    }
                    Logger.i(tag, "title = " + titleStr + "content = " + contentStr);

                    if (packageName != null) {
                        Logger.i(tag, "package name = " + packageName);

                        // Holds one on/off status per supported app plus the "other" switch; when
                        // it is null nothing is forwarded and only a log line is written.
                        SocialMsg functionSocailMsgData = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                        if (functionSocailMsgData != null) {
                            // Matching is on the exact package that posted. Each known package
                            // passes its own switch and MessageType to checkMessage, so supporting
                            // a new app means one case here and one in the channel-id chain below.
                            switch (packageName) {
                                case "com.tencent.mm":
                                    // Notifications from this package with id 419430 are dropped
                                    // entirely, neither sent under the app type nor as "other";
                                    // every other id goes through checkMessage.
                                    if (post.getId() != 419430) {
                                        checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getWechat(), MessageType.WECHAT);
                                    }
                                    break;

                                case "com.tencent.mobileqq":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getQq(), MessageType.QQ);
                                    break;

                                case "com.facebook.katana":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getFacebook(), MessageType.FACEBOOK);
                                    break;

                                case "com.twitter.android":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getTwitter(), MessageType.TWITTER);
                                    break;

                                case "com.linkedin.android":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getLinkin(), MessageType.LINKIN);
                                    break;

                                case "com.whatsapp":
                                    // Only notifications carrying a non-empty tag are forwarded
                                    // for this package; untagged ones are dropped without trying
                                    // the "other" fallback.
                                    String tag = post.getTag();
                                    if (tag != null && !tag.isEmpty()) {
                                        checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getWhats(), MessageType.WHATS);
                                    }
                                    break;

                                case "com.instagram.android":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getInstagram(), MessageType.INSTAGRAM);
                                    break;

                                case "com.skype.raider":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getSkype(), MessageType.SKYPE);
                                    break;

                                case "com.google.android.gm":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getGmail(), MessageType.GMAIL);
                                    break;

                                case "com.snapchat.android":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getSnapchat(), MessageType.SNAPCHAT);
                                    break;

                                case "jp.naver.line.android":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getLine(), MessageType.LINE);
                                    break;

                                case "com.viber.voip":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getViber(), MessageType.VIBER);
                                    break;

                                case "com.facebook.orca":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getMessenger(), MessageType.MESSENGER);
                                    break;

                                case "com.kakao.talk":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getKakaoTalk(), MessageType.KAKAOTALK);
                                    break;

                                case "com.vkontakte.android":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getVkonTakte(), MessageType.VKONTAKTE);
                                    break;

                                case "com.tencent.tim":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getTim(), MessageType.TIM);
                                    break;

                                case "com.alibaba.android.rimet":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getDingTalk(), MessageType.DINGTALK);
                                    break;

                                case "com.tencent.wework":
                                    checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getWorkWeChat(), MessageType.WORKWECHAT);
                                    break;

                                // push service packages: the source app is recognised from the channel id
                                case "com.google.android.gms":
                                case "com.huawei.hms":
                                case "com.xiaomi.xmsf":
                                    // Channel ids exist only from API 26 (O), so on older devices
                                    // posts from these packages are dropped. The chain stops at
                                    // the first name the channel id contains, so an id containing
                                    // both the first and the fifth tested names is sent as WECHAT.
                                    // The push package, not the app's package, is what
                                    // checkMessage tests against the "other" list.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        String channelId = notification.getChannelId();
                                        if (channelId != null) {
                                            if (channelId.contains("com.tencent.mm")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getWechat(), MessageType.WECHAT);
                                            } else if (channelId.contains("com.tencent.mobileqq")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getQq(), MessageType.QQ);
                                            } else if (channelId.contains("com.facebook.katana")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getFacebook(), MessageType.FACEBOOK);
                                            } else if (channelId.contains("com.twitter.android")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getTwitter(), MessageType.TWITTER);
                                            } else if (channelId.contains("com.linkedin.android")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getLinkin(), MessageType.LINKIN);
                                            } else if (channelId.contains("com.whatsapp")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getWhats(), MessageType.WHATS);
                                            } else if (channelId.contains("com.instagram.android")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getInstagram(), MessageType.INSTAGRAM);
                                            } else if (channelId.contains("com.skype.raider")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getSkype(), MessageType.SKYPE);
                                            } else if (channelId.contains("com.google.android.gm")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getGmail(), MessageType.GMAIL);
                                            } else if (channelId.contains("com.snapchat.android")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getSnapchat(), MessageType.SNAPCHAT);
                                            } else if (channelId.contains("jp.naver.line.android")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getLine(), MessageType.LINE);
                                            } else if (channelId.contains("com.viber.voip")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getViber(), MessageType.VIBER);
                                            } else if (channelId.contains("com.facebook.orca")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getMessenger(), MessageType.MESSENGER);
                                            } else if (channelId.contains("com.kakao.talk")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getKakaoTalk(), MessageType.KAKAOTALK);
                                            } else if (channelId.contains("com.vkontakte.android")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getVkonTakte(), MessageType.VKONTAKTE);
                                            } else if (channelId.contains("com.tencent.tim")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getTim(), MessageType.TIM);
                                            } else if (channelId.contains("com.alibaba.android.rimet")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getDingTalk(), MessageType.DINGTALK);
                                            } else if (channelId.contains("com.tencent.wework")) {
                                                checkMessage(packageName, titleStr, contentStr, functionSocailMsgData, functionSocailMsgData.getWorkWeChat(), MessageType.WORKWECHAT);
                                            }
                                        }
                                    }
                                    break;

                                // Notifications from this package are never forwarded, not even
                                // through the "other" list.
                                case "com.android.systemui":
                                    break;

                                default:
                                    // Packages not listed above are sent as OTHER only when the
                                    // "other" switch is SUPPORT_OPEN and the package appears in
                                    // the saved list; a null list sends nothing.
                                    if (functionSocailMsgData.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) {
                                            otherNotifyDao = new OtherNotifyDao(this);
                                        }
                                        List<String> otherPkgs = otherNotifyDao.queryAll();
                                        if (otherPkgs != null) {
                                            if (otherPkgs.contains(packageName)) {
                                                sendMsg(new SendMessage(MessageType.OTHER, titleStr, contentStr));
                                            }
                                        }
                                    }
                                    break;
                            }
                        } else {
                            Logger.i(tag, "msg data is null");
                        }
                    }
                } else {
                    Logger.i(tag, "content is null");
                }
                // Logged whenever the notification object exists, including when its extras were
                // null.
                Logger.i(tag, notification.toString());
            }
        } else {
            Logger.i(tag, "post is null");
        }
    }

    /**
     * A per-app status of SUPPORT_OPEN sends the message under that app's type. Any other status
     * falls back to OTHER, but only when the "other" switch is open and packageName is in the
     * saved list, so an app with its own switch closed can still reach the watch as OTHER. The
     * SocialMsg argument is read only for the "other" switch.
     */
    private void checkMessage(String packageName, String title, String content, SocialMsg functionSocailMsgData, EFunctionStatus status, MessageType messageType) {
        if (status == EFunctionStatus.SUPPORT_OPEN) {
            Logger.i(tag, "open");
            sendMsg(new SendMessage(messageType, title, content));
        } else {
            Logger.i(tag, "not open");
            if (functionSocailMsgData.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                if (otherNotifyDao == null) {
                    otherNotifyDao = new OtherNotifyDao(this);
                }
                List<String> otherPkgs = otherNotifyDao.queryAll();
                if (otherPkgs != null && otherPkgs.contains(packageName)) {
                    Logger.i(tag, "other contain");
                    sendMsg(new SendMessage(MessageType.OTHER, title, content));
                } else {
                    Logger.i(tag, "other not contain");
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        sendBroadcast(new Intent(NOTIFY_REMOVED));
    }

    /**
     * 发送信息到手表
     */
    private void sendMsg(SendMessage message) {
        Logger.i(tag, "send message");
        // Delivery goes through the DeviceOptManager singleton. Both result callbacks are empty,
        // so this service neither retries nor reports the outcome of a send.
        DeviceOptManager.getInstance(this).sendMessage(message, new SendMessageListener() {

            @Override
            public void onSendSuccess() {

            }

            @Override
            public void onSendFail() {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(tag, "MusicStateListener on create");
        // The controller is registered only if notification access is already granted when the
        // service is created. Until it is registered, sendMusicKeyEvent falls through to the
        // AudioManager dispatch path for every key.
        if (PermissionUtils.isNotifyEnabled(this)) {
            registerRemoteController();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(tag, "MusicStateListener onStartCommand");
        if (intent != null) {
            // Commands arrive as a "cmd" string extra: pre, next, play, volumeUp or volumeDown. A
            // missing or unknown command does nothing, and the boolean result of sendMusicKeyEvent
            // is ignored here.
            String cmd = intent.getStringExtra("cmd");
            if (cmd != null) {
                Logger.i(tag, "cmd = " + cmd);
                switch (cmd) {
                    case "pre":
                        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        break;

                    case "next":
                        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
                        break;

                    case "play":
                        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                        break;

                    case "volumeUp":
                        sendMusicKeyEvent(KeyEvent.KEYCODE_VOLUME_UP);
                        break;

                    case "volumeDown":
                        sendMusicKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN);
                        break;
                }
            }
        }
        // The start mode is whatever the superclass returns; the command handling above does not
        // change it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Assigned only by registerRemoteController and stays null until that runs.
     */
    private RemoteController remoteController;
    /**
     * True only when AudioManager accepted the controller; together with a non-null controller it
     * selects the controller path in sendMusicKeyEvent.
     */
    private boolean registered;

    /**
     * 获取远程管理器,并注册
     */
    @SuppressLint("NewApi")
    public void registerRemoteController() {
        // The service itself is passed as the update listener, which is why this class implements
        // OnClientUpdateListener.
        remoteController = new RemoteController(this, this);
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            registered = audioManager.registerRemoteController(remoteController);
        } catch (NullPointerException ex) {
            registered = false;
        }
    }

    /**
     * 发送音乐keyevent事件
     */
    @SuppressLint("NewApi")
    public boolean sendMusicKeyEvent(int keyCode) {
        // This path returns true only when both the down and the up event are accepted. The
        // controller takes media keys alone, so the volume keys use the dispatch path.
        if (registered && remoteController != null && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            Logger.i(tag, "remote send = " + keyCode);
            // A down event followed by an up event with the same key code forms one complete
            // press. Sending only the down could leave the player seeing a held key.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            boolean downRet = remoteController.sendMediaKeyEvent(keyEvent);
            KeyEvent keyEvent1 = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            boolean upRet = remoteController.sendMediaKeyEvent(keyEvent1);
            return downRet && upRet;
        } else {
            Logger.i(tag, "AudioManager send = " + keyCode);
            // Down and up share one uptime stamp, and changeAction copies the down event with only
            // the action changed, so both carry the same key code and times. This branch always
            // returns false even when dispatch works; for example, a "volumeUp" command always
            // yields false.
            long eventTime = SystemClock.uptimeMillis();
            KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
            dispatchMediaKeyToAudioService(downEvent);
            KeyEvent upEvent = KeyEvent.changeAction(downEvent, KeyEvent.ACTION_UP);
            dispatchMediaKeyToAudioService(upEvent);
        }
        return false;
    }

    private void dispatchMediaKeyToAudioService(KeyEvent event) {
        // The manager is looked up on every call rather than cached. A null manager silently drops
        // the event, and any exception from dispatch is printed and swallowed, so one failed key
        // press does not stop the service.
        AudioManager mAudioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioService != null) {
            try {
                mAudioService.dispatchMediaKeyEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Required by OnClientUpdateListener. Controller state is not used anywhere in this class, so
     * this callback and the ones below are empty.
     */
    @Override
    public void onClientChange(boolean clearing) {
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
    }


    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    /**
     * Track metadata pushed by the controller is discarded; nothing here reads or forwards it to
     * the watch.
     */
    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
    }
}

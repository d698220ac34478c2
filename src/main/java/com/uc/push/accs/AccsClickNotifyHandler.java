package com.uc.push.accs;

import android.content.Intent;

import com.uc.push.data.PushMsg;

/**
 * Notification-click handler of the ACCS push channel: the click intent, once the push SDK has parsed
 * it, goes to {@link #handleOpenPush(Intent)}, which turns it into a push message for
 * {@link #onPushClicked(PushMsg)}.
 */
public abstract class AccsClickNotifyHandler extends com.taobao.agoo.a_2 {

    @Override
    public void parseIntentBody(Intent intent) {
        handleOpenPush(intent);
    }

    public abstract void handleOpenPush(Intent intent);

    public abstract void onPushClicked(PushMsg pushMsg);
}

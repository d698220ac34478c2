/*
 * Handles a tap on a push notification. It parses the JSON "body" extra into a PushMsg, sets the
 * "message_source" extra as its channel, and dispatches it on the push bus. It reports a channel
 * event only for the "rmb" channel, then passes the message to the subclass through onPushClicked.
 * If the intent, its extras or the body is missing, or anything in the try block throws,
 * subclasses receive onPushClicked(null) instead.
 */
package com.alrivik.main;

import android.content.Intent;
import android.text.TextUtils;

import app.util5.StringUtils2;
import app.push.dispatch.PushBusDispatcher;
import com.uc.push.accs.AccsClickNotifyHandler;
import com.uc.push.data.PushMsg;
import com.uc.pushbase.ShellLog;
import com.alrivik.business.stat.push.PushReporter;
import json.mapper.JsonMapper;

public abstract class BaseClickNotifyHandler extends AccsClickNotifyHandler {

    @Override
    public void handleOpenPush(Intent intent) {
        if (null != intent
                && null != intent.getExtras()) {
            final String data = intent.getExtras().getString("body");
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Any exception here, including one from dispatch or from onPushClicked
                    // itself, is logged with the raw payload and then falls through to
                    // onPushClicked(null).
                    PushMsg pushMsg = JsonMapper.fromJson(data, PushMsg.class);
                    pushMsg.channel = intent.getExtras().getString("message_source");
                    PushBusDispatcher.getInstance().dispatch(pushMsg);
                    if (StringUtils2.equalsNullSafe(pushMsg.channel, "rmb")) {
                        PushReporter.reportChannelEvent(pushMsg.msgId, pushMsg.channel, 1);
                    }
                    onPushClicked(pushMsg);
                    // Returning here means the null callback at the end runs only on the failure
                    // paths.
                    return;
                } catch (Exception e) {
                    ShellLog.log("BaseClickNotifyHandler", "Push message parse error, origin payload is " + data + ", exception is " + e);
                }
            }

        }
        onPushClicked(null);
    }
}

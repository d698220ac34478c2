/*
 * Intercepts notification-click intents with the action "uc_action_open_push" before the
 * superclass sees them. Both i and k pass the intent to handleOpenPush, and call the superclass
 * version only when it returns false. For a matching intent, the "key_push_msg" JSON becomes a
 * PushMsg, which is reported as clicked, dispatched on the push bus and passed to the subclass's
 * onPushClicked.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.push.dispatch.PushBusDispatcher;
import com.taobao.agoo.TaobaoRegister;
import com.uc.push.data.PushMsg;
import com.uc.pushbase.ShellLog;

public abstract class BaseClickNotifyHandler extends com.taobao.agoo.a_2 {

    protected Context context;

    @Override
    public void i(Context context, Intent intent) {
        this.context = context;
        ShellLog.log("BaseClickNotifyHandler", "Activity onCreate " + intent);
        if (!handleOpenPush(intent)) {
            super.i(context, intent);
        }
    }

    @Override
    public void k(Intent intent) {
        ShellLog.log("BaseClickNotifyHandler", "Activity onNewIntent " + intent);
        if (!handleOpenPush(intent)) {
            super.k(intent);
        }
    }

    private boolean handleOpenPush(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "uc_action_open_push")) {
            String payload = intent.getStringExtra("key_push_msg");
            PushMsg pushMsg = json.mapper.JsonMapper.fromJson(payload, PushMsg.class);
            // context is set only in i, so a click that arrives through k before any call to i
            // skips the click report but is still dispatched.
            if (context != null) {
                TaobaoRegister.clickMessage(context, pushMsg.agooMessageId, "");
            }
            PushBusDispatcher.getInstance().dispatch(pushMsg);
            onPushClicked(pushMsg);
            return true;
        }
        return false;
    }

    public abstract void onPushClicked(PushMsg pushMsg);
}

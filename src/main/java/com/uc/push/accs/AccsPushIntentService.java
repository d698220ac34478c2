/*
 * Receives Agoo push messages and relays each one to PushHandlerService through AccsCallbackTools.
 * The registration, unregistration and error callbacks do nothing. onMessage copies the payload,
 * source, task id and message id extras into a Bundle tagged with channel "accs", and sends it
 * under key 15728640.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.agoo.TaobaoBaseIntentService;
import com.uc.pushbase.ShellLog;

public class AccsPushIntentService extends TaobaoBaseIntentService {
    @Override
    @Deprecated
    protected void onRegistered(Context context, String s) {

    }

    @Override
    @Deprecated
    protected void onUnregistered(Context context, String s) {

    }

    @Override
    @Deprecated
    protected void onError(Context context, String s) {

    }

    /**
     *
     * @param context 上下文
     * @param data 下发数据结构
     *             字段名：'body'  Agoo下发的数据
     */
    @Override
    protected void onMessage(Context context, Intent data) {
        String payload = data.getStringExtra("body");
        String source = data.getStringExtra("message_source");
        String taskId = data.getStringExtra("task_id");
        String messageId = data.getStringExtra("id");
        // getStringExtra returns null for an absent extra, so a missing field reaches the service
        // as a null value under its bundle key.
        Bundle bundle = new Bundle();
        bundle.putString("buildin_key_channel", "accs");
        bundle.putString("buildin_key_channel_source", source);
        bundle.putString("buildin_key_payload", payload);
        bundle.putString("buildin_key_agoo_task_id", taskId);
        bundle.putString("buildin_key_agoo_message_id", messageId);
        ShellLog.log("AccsPushIntentService", "log ID_PASS_THROUGH_MESSAGE " + " data = " + bundle);
        // Registration results go to the same service under a different key, 15728643, so the
        // service tells messages and results apart by the key.
        AccsCallbackTools.sendToPushService(context, 15728640, bundle);
    }
}

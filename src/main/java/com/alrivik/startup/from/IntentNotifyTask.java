/*
 * Builds an Intent from a push-notification intent and always hands the result to the callback,
 * whether or not parsing succeeded. The StartUpNotifyHandler parses the message, turns it into a
 * Bundle according to its message source and decrypts the body, which then goes into a new
 * Intent's extras.
 */
package com.alrivik.startup.from;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.uc.push.accs.BaseClickNotifyHandler;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;

import app.ulog.UlogManager;

class IntentNotifyTask implements Runnable {
    final StartUpNotifyHandler handler;
    final Intent sourceIntent;
    final BaseClickNotifyHandler callback;

    IntentNotifyTask(StartUpNotifyHandler handler, Intent sourceIntent, BaseClickNotifyHandler callback) {
        this.handler = handler;
        this.sourceIntent = sourceIntent;
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent=null;
        try {
            try {
                // Returning here still runs the finally block, so callback.j receives null.
                if(sourceIntent==null) {
                    return;
                }

                final String msg = handler.parseMsgFromIntents(sourceIntent);
                UlogManager.runWhenReady(new Runnable() {
                    public void run() {
                        ULog.i("StartUpNotifyHandler", "buildMessage -> parseMsgByThirdPush, msg=" + msg + " msgSource=" + handler.getMsgSource());
                        }
                });
                // An Intent is built only when the message and its source are both non-empty and
                // the bundle parses; otherwise intent stays null.
                if(!TextUtils.isEmpty(msg)) {
                    if(!TextUtils.isEmpty(handler.getMsgSource())) {
                        RuntimeSettings.setEnableUnetBootOptimize(true);
                        Bundle bundle = handler.parseMessagesFromBytes(msg.getBytes("UTF-8"), handler.getMsgSource());
                        if(bundle!=null) {
                            String decryptMsg = handler.decryptMessage(bundle.getString("body"));
                            // If decryption yields nothing, the original body is kept.
                            if(!TextUtils.isEmpty(decryptMsg)) {
                                bundle.putString("body", decryptMsg);
                            }

                            Intent intentTmp=new Intent();
                            intent=intentTmp;
                            intentTmp.putExtras(bundle);
                        }
                    }
                }
            } catch(Exception localException1) {
                Log.e("StartUpNotifyHandler", "buildMessage 1: ", localException1);
            }
        } finally {
            try {
                // If the first call throws, it is logged and called once more with the same
                // intent; an exception from that second call is not caught.
                callback.j(intent);
            } catch(Exception localException2) {
                Log.e("StartUpNotifyHandler", "buildMessage 2: ", localException2);
                callback.j(intent);
            }
        }
    }
}

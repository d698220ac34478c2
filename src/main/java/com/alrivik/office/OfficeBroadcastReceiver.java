package com.alrivik.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc.util.base.assistant.ExceptionReporter;

/**
 * Receives the main process's "com.alrivik.office.intent.action.OfficeBroadcastReceiver" broadcasts
 * in the office process. UCOfficeService.showClickablePanel sends action_key "show_clickable_panel"
 * with the panel fields in action_bundle (the keys JSApiDocumentHandler.showClickablePanel puts);
 * they are shown as the handler's clickable toast, with the same defaults as its 305 reply.
 */
public class OfficeBroadcastReceiver extends BroadcastReceiver {

    private final UcOfficeProxyHandler owner;

    public OfficeBroadcastReceiver(UcOfficeProxyHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TextUtils.equals("show_clickable_panel", intent.getStringExtra("action_key"))) {
            return;
        }
        try {
            Bundle data = intent.getBundleExtra("action_bundle");
            if (data == null) {
                return;
            }
            String message = data.getString("message", null);
            String deepLink = data.getString("deepLink", null);
            String actionText = data.getString("clickText", "去查看");
            String sourceFrom = data.getString("sourceFrom", "unknown");
            int duration = data.getInt("duration", 20000);
            owner.showClickableToast(message, actionText, deepLink, sourceFrom, duration);
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }
}

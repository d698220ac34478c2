/*
 * Shows a two-button dialog guiding the user to turn on notifications, then records that it was
 * displayed. Title and body come from the constructor, or from NotificationPermissionConfig when
 * they are null or blank. Clicks go to PushGuideClickListener and a cancel goes to
 * NotificationPermissionHelper.onDialogCancelled, both tagged with the scene. After the dialog is
 * shown, the scene's stored trigger count is sent with the scene in a pushguide popup_display stat
 * event.
 */
package com.alrivik.push;

import android.content.Context;
import android.content.DialogInterface;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.ProDialog3;

import java.util.HashMap;

import kotlin.text.StringsKt;

import app.prefs2.PrefsUtil;
import push2.NotificationPermissionConfig;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

// 通知设置引导任务，显示引导弹窗
public final class NotificationSettingsTask implements Runnable {

    public final String title;

    public final String content;

    public final String scene;

    public final Context context;

    public NotificationSettingsTask(String title, String content, String scene, Context context) {
        this.title = title;
        this.content = content;
        this.scene = scene;
        this.context = context;
    }

    @Override
    public final void run() {
        final ProDialog3 dialog = new ProDialog3(this.context, false, false);
        // isBlank also treats whitespace-only text as blank, so a title made of spaces falls back
        // to the configured one.
        dialog.setTitleText(this.title != null && !StringsKt.isBlank(this.title)
                ? this.title : NotificationPermissionConfig.getInstance().getTitle());
        dialog.showTips(this.content != null && !StringsKt.isBlank(this.content)
                ? this.content : NotificationPermissionConfig.getInstance().getDesc());
        dialog.setButtonTexts("前往开启", "下次再说");
        dialog.setOnClickListener(new PushGuideClickListener(this.context, this.scene));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                NotificationPermissionHelper.onDialogCancelled(scene, dialogInterface);
            }
        });
        dialog.show();
        final HashMap<String, String> extras = new HashMap<String, String>();
        // The key is the scene plus a fixed suffix: scene "home" reads
        // "home_notification_check_trigger_count", and 0 is used when nothing is stored.
        final int triggerCount = PrefsUtil.getInt(this.scene + "_notification_check_trigger_count", 0);
        extras.put("scene", this.scene);
        extras.put("trigger_count", String.valueOf(triggerCount));
        StatAgent.trackSimpleEventWithMap(StatEvent.create(
                "page_a2s0k_pushguide", "popup_display",
                SpmUtils.joinWithDots("a2s0k", "pushguide", "popup", "display"),
                "pushguide"), extras);
    }
}

/*
 * Runnable posted by AppCommentManager2 that builds and shows the comment dialog with the
 * application context, attaches DialogClickListener, stores the show time and reports an exposure
 * event with the scene's popup source and the member level.
 */
package com.alrivik.feature.study.appComment;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

public final
class                   ShowDialogRunnable              implements Runnable
{
    public ShowDialogRunnable(AppCommentManager2 manager, AppCommentConfig.AppCommentConfigItem item) {
        this.manager = manager;
        this.item = item;
    }
    public final void run() {
        AppCommentManager2.AppCommentDialog dialog = new AppCommentManager2.AppCommentDialog(AppContextHolder.getAppContext());
        // An empty desc keeps the dialog's default description.
        if (!TextUtils.isEmpty(item.desc)) {
            dialog.setDescription(item.desc);
        }
        dialog.setOnClickListener(new DialogClickListener(manager, item));
        dialog.show();
        // Stored after the dialog is shown; this time starts the rest_days period that
        // isRestPeriod checks.
        SharedPrefs.putLongIn(AppContextHolder.getAppContext(), "app_comment", "last_show_dialog_time", System.currentTimeMillis());
        String scene = item.scene;
        StatEvent statEvent = StatEvent.of("quark_scan_king",
                "mark_popup_show",
                SpmUtils.joinWithDots("visual", "scan_king", "mark_popup", "show"));
        HashMap<String, String> statMap = new HashMap<>();
        // getPopupSource maps the three known scenes to "1" to "3" and any other scene to "0".
        statMap.put("popup_sourse", manager.getPopupSource(scene));
        statMap.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        StatAgent.onExposure(statEvent, statMap);
    }
    public final AppCommentManager2 manager;
    public final AppCommentConfig.AppCommentConfigItem item;
}

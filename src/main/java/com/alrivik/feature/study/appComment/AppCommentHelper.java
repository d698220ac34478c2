/*
 * Decides when to show the app-comment dialog from a CMS config, per-scene counters in SharedPrefs
 * and in-memory trigger times. onSceneTriggered increments a scene's counter and either shows a
 * type-0 item at once or, for type 1, records the trigger time. A later tryShowDialog shows the
 * first type-1 item whose count is reached and whose trigger lies within delay_duration seconds.
 * Both paths stop during the rest period, which holds once the user has gone to the app store or
 * while rest_days have not passed since the last dialog. Subclasses supply showDialog.
 */
package com.alrivik.feature.study.appComment;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.cms6.CmsQueryBuilder;
import app.prefs2.SharedPrefs;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCommentHelper {
    private static final CmsQueryBuilder<AppCommentConfig> appCommentConfig =
            new CmsQueryBuilder<>("cms_home_appstore_comment_native_item", AppCommentConfig.class);
    /**
     * Scene to trigger time in ms; it is kept only in memory, so after a restart tryShowDialog
     * shows no type-1 item until its scene triggers again.
     */
    private final Map<String, Long> sceneShowTimes = new HashMap<>();

    private static volatile AppCommentHelper sInstance;

    /** Shared helper, so the in-memory scene show times are kept across callers. */
    public static AppCommentHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppCommentHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppCommentHelper();
                }
            }
        }
        return sInstance;
    }

    public AppCommentHelper() {
        appCommentConfig.query();
    }

    public boolean shouldShow(AppCommentConfig.AppCommentConfigItem item, boolean isFromScene) {
        if (item == null) {
            return false;
        }
        // 休息期间不弹
        if (isRestPeriod()) {
            return false;
        }

        //场景次数是否已满
        int count = SharedPrefs.getIntIn(AppContextHolder.getAppContext(), "app_comment", item.scene, 0);
        // The stored count must reach item.count; an item.count of 0 or less always passes.
        if (count < item.count) {
            return false;
        }

        if (!isFromScene) {
            // On the trigger path only type-0 items are shown.
            return item.type == 0;
        }

        if (item.type == 1) {
            Map<String, Long> sceneShowTimes = this.sceneShowTimes;
            if (sceneShowTimes.get(item.scene) instanceof Long) {
                // 距离场景记录的时间不超过 delay_duration 秒时才弹
                long sceneShowTime = System.currentTimeMillis() - sceneShowTimes.get(item.scene);
                // delay_duration is in seconds: 30 gives 30000 ms, so a trigger 20 s ago passes
                // and one 40 s ago fails.
                long delayMills = item.delay_duration * 1000;

                return sceneShowTime <= delayMills;
            }
        }

        return false;
    }

    /** Same as tryShowDialog (the main page's resume check). */
    public void tryShow() {
        tryShowDialog();
    }

    public void tryShowDialog() {
        //休息期间不弹
        if (isRestPeriod()) {
            return;
        }
        AppCommentConfig config = getConfig();
        if (config == null) {
            return;
        }
        // Items are tried in config order and at most one dialog is requested per call; getConfig
        // has already made sure the list is not null.
        for (AppCommentConfig.AppCommentConfigItem item : config.getList()) {
            if (item == null) {
                continue;
            }
            if (!shouldShow(item, true)) {
                continue;
            }
            showDialog(item);
            break;
        }
    }

    protected AppCommentConfig getConfig() {
        CMSData cmsData = appCommentConfig.query();
        if (cmsData == null) {
            return null;
        }
        List<AppCommentConfig> cfgList = cmsData.getBizDataList();
        // Only the first biz entry is used, and only when its item list is present.
        if (cfgList == null || cfgList.isEmpty() || cfgList.get(0) == null || cfgList.get(0).getList() == null) {
            return null;
        }
        return cfgList.get(0);
    }

    protected boolean isRestPeriod() {
        // Once the user has gone to the app store, this flag turns every later check into a rest
        // period.
        if (SharedPrefs.getBooleanIn(AppContextHolder.getAppContext(), "app_comment", "has_goto_appstore", false)) {
            return true;
        }
        AppCommentConfig config = getConfig();
        if (config != null) {
            long lastShowDialogTime = SharedPrefs.getLongIn(AppContextHolder.getAppContext(), "app_comment", "last_show_dialog_time", 0);
            // For example rest_days 3 is 259200000 ms, so a dialog shown 2 days ago still blocks;
            // with no stored time the difference is the whole current time, so the check passes.
            boolean periodOf = System.currentTimeMillis() - lastShowDialogTime < config.getRest_days() * 24L * 60 * 60 * 1000;
            return periodOf;
        }
        return false;
    }

    protected String getPopupSource(String scene) {
        if ("camera_shareexport".equals(scene)) {
            return "1";
        } else if ("camera_use_scene1".equals(scene)) {
            return "2";
        } else if ("camera_purchase_success".equals(scene)) {
            return "3";
        }
        // Unknown or null scenes map to "0".
        return "0";
    }

    public void onSceneTriggered(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        AppCommentConfig config = getConfig();
        if (config == null) {
            return;
        }
        AppCommentConfig.AppCommentConfigItem targetItem = null;
        // Only the first item for the scene is used.
        for (AppCommentConfig.AppCommentConfigItem item : config.getList()) {
            if (item != null && scene.equals(item.scene)) {
                targetItem = item;
                break;
            }
        }
        if (targetItem == null) {
            return;
        }
        // The counter is stored before shouldShow reads it, so the trigger that reaches item.count
        // shows the dialog; with count 3 that is the third trigger.
        int count = SharedPrefs.getIntIn(AppContextHolder.getAppContext(), "app_comment", scene, 0);
        SharedPrefs.putIntIn(AppContextHolder.getAppContext(), "app_comment", scene, count + 1);
        if (shouldShow(targetItem, false)) {
            showDialog(targetItem);
        } else {
            // Type-1 items never show on the trigger path, so every type-1 trigger lands here and
            // restarts the delay window for tryShowDialog.
            if (targetItem.type == 1) {
                sceneShowTimes.put(scene, System.currentTimeMillis());
            }
        }
    }

    protected void reportPopupClick(String scene, String click) {
        StatEvent statEvent = StatEvent.of("quark_scan_king",
                "mark_popup_click",
                SpmUtils.joinWithDots("visual", "scan_king", "mark_popup", "show"));
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("popup_sourse", getPopupSource(scene));
        statMap.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        statMap.put("button", click);
        StatAgent.onClick(statEvent, statMap);
    }

    protected void showDialog(AppCommentConfig.AppCommentConfigItem item) {
        throw null;
    }
}

/*
 * Supplies the notification-permission prompt settings from the CMS entry cms_push_lead_manage,
 * falling back to built-in defaults. The settings are title, description, maximum count, time gap
 * and per-scene trigger counts. One shared instance loads the first data item on the first getter
 * call and registers itself for updates. After that, onMultiDataChanged swaps in newer data.
 */
package push2;

import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.push.cms.NotificationPermissionData;
import collectionutil.CollectionUtils;

public class NotificationPermissionConfig implements MultiDataConfigListener<NotificationPermissionData> {

    /**
     * The holder class defers creating the instance until getInstance first runs.
     */
    private static class NotificationPermissionHolder {
        static NotificationPermissionConfig INSTANCE = new NotificationPermissionConfig();
    }

    public static NotificationPermissionConfig getInstance() {
        return NotificationPermissionHolder.INSTANCE;
    }

    private NotificationPermissionData config;
    /**
     * Makes the CMS read and listener registration in loadConfig happen once; it is set even when
     * no data was found.
     */
    private boolean loaded = false;

    NotificationPermissionConfig() {
    }


    public String getDesc() {
        loadConfig();
        if (config != null && !TextUtils.isEmpty(config.desc)) {
            return config.desc;
        }
        return "开启后，第一时间获取网盘会员福利通知、小说订阅更新、重大热点新闻等消息。";
    }

    public int getMaxCount() {
        loadConfig();
        // A negative maxCount falls back to 3, while 0 is returned as it is.
        return (config != null && config.maxCount >= 0) ? config.maxCount : 3;
    }

    /**
     * Each scene entry has the form scene_count, split at the last underscore, so home_tab_5 gives
     * scene home_tab and count 5. The first match wins. A matching scene with a non-numeric count
     * logs an error and returns -1. -1 is also returned when the config, its list or the scene is
     * missing.
     */
    public int getTriggerCount(String sceneName) {
        loadConfig();
        if (config == null || CollectionUtils.isEmpty(config.sceneList)) {
            return -1;
        }
        for (String s : config.sceneList) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            String[] split = s.split("_");
            // String.split drops trailing empty strings, so an entry such as home_ yields one part
            // and is skipped.
            if (split.length < 2) {
                continue;

            }
            String scene;
            if (split.length > 2) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < split.length - 1; i++) {
                    if (i > 0) {
                        builder.append("_");
                    }
                    builder.append(split[i]);
                }
                scene = builder.toString();
            } else {
                scene = split[0];
            }

            if (sceneName.equals(scene)) {
                try {
                    int integer = Integer.parseInt(split[split.length - 1]);
                    return integer;
                } catch (NumberFormatException e) {
                    Log.e("NotificationPermissionC", "Parse trigger count error for scene: " + sceneName, e);
                    return -1;
                }
            }
        }
        return -1;
    }

    public double getTimeGap() {
        loadConfig();
        // A negative timeGap falls back to 7 * 24 = 168.0.
        return (config != null && config.timeGap >= 0) ? config.timeGap : 7 * 24.0;
    }

    public String getTitle() {
        loadConfig();
        if (config != null && !TextUtils.isEmpty(config.title)) {
            return config.title;
        }
        return "开启造点AI通知权限";
    }

    /**
     * Takes the first item of the CMS list. An empty or missing list leaves config null, so the
     * getters use their defaults.
     */
    public synchronized void loadConfig() {
        if (!loaded) {
            CMSData<NotificationPermissionData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_push_lead_manage", NotificationPermissionData.class);
            if (multiDataConfig != null && !CollectionUtils.isEmpty(multiDataConfig.getBizDataList())) {
                config = multiDataConfig.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_push_lead_manage", false, this);
            loaded = true;
        }
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<NotificationPermissionData> cmsMultiData, boolean updateByServer) {
        // Only this key is accepted, and an empty update keeps the current config.
        if (!TextUtils.isEmpty(key) && key.equals("cms_push_lead_manage")) {
            if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
                config = cmsMultiData.getBizDataList().get(0);
            }
        }
    }

}

/*
 * Decides whether a classify banner of a given type may be shown in a session, and records shows
 * and dismissals. shouldShow applies four gates in order: the edit context's per-type state, a
 * session flag or process-wide dismissal, a per-session show cap, and a daily limit whose counters
 * are persisted in SettingFlags. Daily limits are loaded once into a static map, from the classify
 * configs and then a remote parameter. recordShown and markDismissed write the same state that
 * shouldShow reads.
 */
package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;

import app.util5.StringUtils2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider.ClassifyConfig;
import com.alrivik.model.SettingFlags;

import java.util.HashMap;
import java.util.Objects;

public class BannerDisplayPolicy {
    private final CyleRioContext editContext;
    // 标记用户看过的banner
    private final static HashMap<BannerUIData.TYPE, Boolean> dismissedTypes = new HashMap<>();
    // 每种banner允许显示的次数
    private static HashMap<BannerUIData.TYPE, Integer> showTimesByType;

    public BannerDisplayPolicy(CyleRioContext editContext) {
        this.editContext = editContext;
    }

    /**
     * Loads the table on first use; a type with no entry gets 0, which shouldShow treats as never
     * show.
     */
    public static synchronized int getShowLimit(BannerUIData.TYPE type) {
        loadConfig();
        Integer times = showTimesByType.get(type);
        return times != null ? times : 0;
    }

    /**
     * Two keys are equal when both session ids (null allowed) and types match, so repeated lookups
     * for one pair reach the same BannerState.
     */
    private static class BannerKey {
        final String sessionId;
        final BannerUIData.TYPE type;

        public BannerKey(String sessionId, BannerUIData.TYPE type) {
            this.sessionId = sessionId;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BannerKey)) return false;
            BannerKey bannerKey = (BannerKey) o;
            return Objects.equals(sessionId, bannerKey.sessionId) && type == bannerKey.type;
        }

        @Override
        public int hashCode() {
            return Objects.hash(sessionId, type);
        }
    }

    private static class BannerState {
        boolean shown;
        int showCount;
    }

    /**
     * Held per instance, so session counts start over with a new policy object, unlike the static
     * dismissedTypes.
     */
    private final HashMap<BannerKey, BannerState> states = new HashMap<>();

    private BannerState getState(String sessionId, BannerUIData.TYPE type) {
        BannerKey key = new BannerKey(sessionId, type);
        BannerState state = states.get(key);
        if (state == null) {
            state = new BannerState();
            states.put(key, state);
        }
        return state;
    }

    /**
     * Runs only while the table is null. Defaults are each config's getPriority value, and remote
     * entries then override them by config key.
     */
    private static synchronized void loadConfig() {
        if (showTimesByType == null) {
            showTimesByType = new HashMap<>();
            for (ClassifyConfig config : PaperClassifyConfigProvider.getAllConfigs()) {
                showTimesByType.put(config.getType(), config.getPriority());
            }
            String configValue = CMSService.getInstance().getParamConfig("cd_scan_doc_query_show_times", null);
            if (!TextUtils.isEmpty(configValue)) {
                // Entries look like "key:times" joined by ";". For "a:3;b;zz:5", a config keyed a
                // gets 3, "b" is skipped for lacking a count, and "zz" is skipped unless a config
                // has that key.
                for (String itemStr : configValue.split(";")) {
                    String[] items = itemStr.split(":");
                    if (items.length < 2) {
                        continue;
                    }
                    String key = items[0];
                    ClassifyConfig config = null;
                    if (!TextUtils.isEmpty(key)) {
                        for (ClassifyConfig item : PaperClassifyConfigProvider.getAllConfigs()) {
                            if (TextUtils.equals(item.getKey(), key)) {
                                config = item;
                                break;
                            }
                        }
                    }
                    if (config == null) {
                        continue;
                    }
                    // A count that does not parse becomes 0, which blocks that type.
                    int times = StringUtils2.parseIntOrDefault(items[1], 0);
                    showTimesByType.put(config.getType(), times);
                }
            }
        }
    }

    public boolean shouldShow(String sessionId, BannerUIData.TYPE type) {
        Boolean canShow = editContext.getBannerStates().get(type);
        // Only an explicit false in the edit context blocks the type; a missing entry passes.
        if (canShow == Boolean.FALSE) {
            return false;
        }
        ClassifyConfig handler = PaperClassifyConfigProvider.getConfig(type);
        if (handler == null) {
            return false;
        }
        BannerState state = getState(sessionId, type);
        // Enabled configs are blocked only by a dismissal in this session; other configs stay
        // blocked in every session once any session dismissed the type.
        if (handler.isEnabled()) {
            if (state.shown) {
                return false;
            }
        } else {
            if (dismissedTypes.containsKey(type)) {
                return false;
            }
        }
        // A negative sort index means no per-session cap.
        if (handler.getSortIndex() >= 0 && state.showCount >= handler.getSortIndex()) {
            return false;
        }

        loadConfig();
        int showLimit = getShowLimit(type);
        // -1 means unlimited, so the persisted counters are not read.
        if (showLimit == -1) {
            return true;
        }
        long lastShowTime = SettingFlags.getLong("camera_sc_doc_last_time_" + handler.getKey(), -1);
        if (showLimit == 0) {
            return false;
        }
        // More than 24 hours from the window start, or none stored (-1), begins a new window. abs
        // also treats a clock set far back as a new window.
        if (Math.abs(System.currentTimeMillis() - lastShowTime) > 24 * 60 * 60 * 1000) {
            return true;
        }
        // With limit 2 and stored count 2, this stays false until the window expires.
        return SettingFlags.getInt("camera_sc_doc_show_times_" + handler.getKey(), 0) < showLimit;
    }

    /**
     * Sets both the global and the session mark, because shouldShow checks one or the other
     * depending on isEnabled.
     */
    public void markDismissed(String sessionId, BannerUIData.TYPE type) {
        dismissedTypes.put(type, true);
        BannerState state = getState(sessionId, type);
        state.shown = true;
    }

    /**
     * A show outside the 24-hour window restarts it at now with count 1; a show inside it only
     * increments the count, so the window is fixed, not sliding. The session count feeds the
     * sort-index cap.
     */
    public void recordShown(String sessionId, BannerUIData.TYPE type) {
        ClassifyConfig handler = PaperClassifyConfigProvider.getConfig(type);
        long lastShowTime = SettingFlags.getLong("camera_sc_doc_last_time_" + handler.getKey(), -1);
        if (Math.abs(System.currentTimeMillis() - lastShowTime) > 24 * 60 * 60 * 1000) {
            SettingFlags.putLong("camera_sc_doc_last_time_" + handler.getKey(), System.currentTimeMillis());
            SettingFlags.putInt("camera_sc_doc_show_times_" + handler.getKey(), 1);
        } else {
            int count = SettingFlags.getInt("camera_sc_doc_show_times_" + handler.getKey(), 0);
            count++;
            SettingFlags.putInt("camera_sc_doc_show_times_" + handler.getKey(), count);
        }
        BannerState state = getState(sessionId, type);
        state.showCount++;
    }
}

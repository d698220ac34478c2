/*
 * Keeps session records in memory under caller-chosen keys and writes finished ones to storage
 * through the shared stats manager. startSession, addAction and endSession each post their work to
 * ThreadUtils2 instead of touching the map on the caller's thread; the HashMap itself has no
 * locking. Ending a session calls trySave. saveSessionData writes every ended record as one JSON
 * array and drops those records from the map only after the write succeeds. Uploading goes through
 * a SessionStatsDataUploader that is created once and reused.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.LogUtils2;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.stats.common.BaseStatsDataUploader;
import com.elravo.sdk.stats.common.BaseStatsManager;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.util.ErrorLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话数据管理器
 */
public class SessionStatsManager extends BaseStatsManager {

    /**
     * Holds started and ended records until a save writes them; reusing a key replaces the earlier
     * record.
     */
    @NonNull
    private Map<String, SessionRecord> sessionMap = new HashMap<>();

    public SessionStatsManager(@NonNull AdContext adContext, @NonNull StatsConfig statsConfig) {
        super(adContext, statsConfig);
    }

    @Override
    public void initConfig() {
        // Each setting is read from the SDK config with a local fallback. For example, the upload
        // cap defaults to 2048, which SessionStatsDataUploader.filterUploadFiles compares against
        // file lengths.
        StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        builder.setRootPath("noah_ads/session_data")
                .setUploadUrl(adContext.getSdkConfig().getString("session_upload_url", "https://log.stats.example/track/noah/ad_log"))
                .setDelFileCount(adContext.getSdkConfig().getInt("session_del_file_count", 20))
                .setUploadMaxLength(adContext.getSdkConfig().getInt("session_upload_max_length", 2048))
                .setFileCount(adContext.getSdkConfig().getInt("session_file_count", 100))
                .setSaveInterval(adContext.getSdkConfig().getInt("session_save_interval", 5))
                .setDays(adContext.getSdkConfig().getInt("session_days", 7))
                .setUploadInterval(adContext.getSdkConfig().getInt("session_upload_interval", 10))
                .setSaveCount(adContext.getSdkConfig().getInt("session_save_count", 10))
                .setTaskTime(adContext.getSdkConfig().getInt("session_task_time", 10));
        statsConfig.update(builder.build());
    }

    @Override
    protected BaseStatsDataUploader createUploader() {
        if (dataUploader == null) {
            dataUploader = new SessionStatsDataUploader(adContext, statsConfig);
        }
        return dataUploader;
    }

    @Override
    protected void saveSessionData() {
        JSONArray curDataList = new JSONArray();
        HashSet<String> removeKeys = new HashSet<>();
        for (Map.Entry<String, SessionRecord> entry : sessionMap.entrySet()) {
            if (entry.getValue().isEnded()) {
                curDataList.put(entry.getValue().toJson());
                removeKeys.add(entry.getKey());
            }
        }
        // Nothing is written when no record has ended, so an empty array never reaches storage.
        if (removeKeys.size() > 0) {
            String content = curDataList.toString();
            boolean success = false;
            if (StringUtils2.isNotEmpty(content)) {
                success = writeData(content);
            }
            // Records stay in the map when the write fails, so the next save tries them again;
            // only the keys that were written get removed.
            if (success) {
                for (String key : removeKeys) {
                    sessionMap.remove(key);
                }
                LogUtils2.log("Noah-Perf", TAG, "save session data", "session count:" + removeKeys.size());
                onDataSaved();
            }
        }
    }

    @Override
    protected boolean needsSave() {
        return sessionMap.size() > statsConfig.getSaveCount();
    }

    @Override
    protected String getTag() {
        return "SessionStatsManager";
    }

    /**
     * Needs an earlier startSession for the key; otherwise it logs an error and leaves the map
     * unchanged. The session id is written into the record's pubParam before the record is marked
     * ended.
     */
    public void endSession(@NonNull String key, @NonNull String sessionId) {
        ThreadUtils2.execute(4, new Runnable() {
            @Override
            public void run() {
                LogUtils2.log("Noah-Perf", getTag(), "session end", "statsId:" + key, "sessionId:" + sessionId);
                SessionRecord record = sessionMap.get(key);
                if (record == null) {
                    ErrorLog.fail("session not started.");
                    return;
                }
                record.setSessionId(sessionId);
                record.setState(SessionRecord.SessionStatus.end);
                trySave();
            }
        });
    }

    /**
     * Builds a new START record that holds the caller's objects without copying them. Any record
     * already under the key, ended or not, is replaced and lost.
     */
    public void startSession(@NonNull String key, @NonNull JSONObject commonParam, @NonNull JSONObject pubParam) {
        ThreadUtils2.execute(4, new Runnable() {
            @Override
            public void run() {
                SessionRecord record = new SessionRecord();
                record.setState(SessionRecord.SessionStatus.START);
                record.setCommonParam(commonParam);
                record.setPubParam(pubParam);
                sessionMap.put(key, record);
            }
        });
    }

    /**
     * Logs an error when the key has no record. A null params gets a new object; otherwise the
     * caller's own object is changed, with action_type overwritten, and then stored.
     */
    public void addAction(@NonNull String key, @NonNull String actionType, @Nullable JSONObject params) {
        ThreadUtils2.execute(4, new Runnable() {
            @Override
            public void run() {
                SessionRecord record = sessionMap.get(key);
                if (record == null) {
                    ErrorLog.fail("session not started.");
                    return;
                }
                JSONObject p = params == null ? new JSONObject() : params;
                try {
                    p.put(SessionRecord.ParamKey.ACTION_TYPE, actionType);
                } catch (JSONException ignored) {
                }
                record.addData(p);
            }
        });
    }

    /**
     * Queues start, action and end as three separate tasks in that order. The action and end tasks
     * find the record only if the executor runs them after the start task.
     */
    public void logSession(@NonNull String key, @NonNull String sessionId, @NonNull String actionType, @NonNull JSONObject commonParam, @NonNull JSONObject pubParam, @Nullable JSONObject params) {
        startSession(key, commonParam, pubParam);
        addAction(key, actionType, params);
        endSession(key, sessionId);
    }

}

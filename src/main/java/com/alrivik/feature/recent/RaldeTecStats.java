package com.alrivik.feature.recent;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import raldetec.RaldeTecRecord;
import raldetec.RecentToolsRecordDao;

/**
 * Records tool use for the recent-tools list: each use raises the tool's use count and moves its
 * last-use time to now; the first use creates the tool's record.
 */
public final class RaldeTecStats {

    private RaldeTecStats() {
    }

    /**
     * The database write runs off the calling thread, so a read right after may not see it yet.
     * A tool without an id has nothing to record.
     */
    public static void recordToolUse(String toolId) {
        if (TextUtils.isEmpty(toolId)) {
            return;
        }
        ThreadManager.post(0, () -> {
            RecentToolsRecordDao dao = RecentToolsRecordDao.getInstance();
            long now = System.currentTimeMillis();
            RaldeTecRecord record = dao.findByToolId(toolId);
            if (record == null) {
                record = new RaldeTecRecord();
                record.setToolId(toolId);
                record.setFirstUseTime(now);
            }
            record.setUseCount(record.getUseCount() + 1);
            record.setLastUseTime(now);
            dao.save(record);
        });
    }
}

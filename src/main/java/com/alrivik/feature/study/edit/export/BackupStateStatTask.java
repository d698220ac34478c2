/*
 * Runnable that, when run, sends the given parameter map as the custom stat event
 * scan_doc_export_backup_state under event id 19999.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

// 提交导出备份图的状态
public final class BackupStateStatTask implements Runnable {

    public final HashMap params;

    public BackupStateStatTask(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        StatAgent.onCustomEvent(null, 19999, "scan_doc_export_backup_state", null, null, null, params);
    }
}

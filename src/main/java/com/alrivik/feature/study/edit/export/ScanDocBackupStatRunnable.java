/*
 * A Runnable that sends the scan_doc_export_backup_state custom event with the given params on
 * whatever thread it is posted to.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class ScanDocBackupStatRunnable implements Runnable {
    public final HashMap statParams;

    public ScanDocBackupStatRunnable(HashMap statParams) {
        this.statParams = statParams;
    }

    @Override
    public final void run() {
        StatAgent.onCustomEvent(null, 19999, "scan_doc_export_backup_state", null, null,
                null, statParams);
    }
}

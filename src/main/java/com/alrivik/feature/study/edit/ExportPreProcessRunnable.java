/*
 * Commits the paper_preview_export_pre_process statistics event with the held params, under event
 * id 19999, each time it runs.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

final public class ExportPreProcessRunnable implements Runnable {

    public final HashMap params;

    public ExportPreProcessRunnable(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        StatAgent2.commit(null, 19999, "paper_preview_export_pre_process", null, this.params);
    }
}

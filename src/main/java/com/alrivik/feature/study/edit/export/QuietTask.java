/*
 * Empties the directory returned by RenvaLinManager.getWorkDir, swallowing any exception so the
 * task never fails its caller.
 */
package com.alrivik.feature.study.edit.export;

import app.fileio2.FileUtils2;
import app.renvalin.RenvaLinManager;

public final class QuietTask implements Runnable {
    public QuietTask() {
    }

    @Override
    public final void run() {
        try {
            FileUtils2.clearDir(RenvaLinManager.getWorkDir());
        } catch (Exception unused) {
        }
    }
}

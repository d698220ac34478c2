/*
 * Background task that deletes each given file or folder modified more than ten hours before the
 * reference time, skipping entries whose time can't be read.
 */
package com.alrivik.feature.study.main.dococr;

import java.io.File;

import app.fileio2.FileUtils2;

public final class ExpiredFileCleaner implements Runnable {
    public final File[] files;
    public final long now;

    public ExpiredFileCleaner(File[] files, long now) {
        this.files = files;
        this.now = now;
    }

    @Override
    public final void run() {
        for (File file : files) {
            long lastModified;
            try {
                lastModified = file.lastModified();
            } catch (Throwable ignored) {
                continue;
            }
            // 10 * 60 * 60 * 1000 is 36,000,000 ms; delete errors are ignored so one entry can't
            // stop the rest.
            if (now - lastModified > 10 * 60 * 60 * 1000) {
                try {
                    FileUtils2.deleteRecursive(file);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}

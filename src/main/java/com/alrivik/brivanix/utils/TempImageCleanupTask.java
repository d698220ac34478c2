/*
 * Runnable whose run deletes the file at the path given to the constructor, using
 * FileUtils3.deleteFile.
 */
package com.alrivik.brivanix.utils;

import app.file2.FileUtils3;

public final class TempImageCleanupTask implements Runnable {
    public final TempImageSaver saver;
    public final String path;

    public TempImageCleanupTask(TempImageSaver saver, String path) {
        this.saver = saver;
        this.path = path;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FileUtils3.deleteFile(this.path);
    }
}

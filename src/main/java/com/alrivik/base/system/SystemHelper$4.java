package com.alrivik.base.system;

import java.io.File;

class SystemHelper$4 implements Runnable {

    final String sourcePath;

    final String targetPath;


    /**
     * Moves sourcePath to targetPath, deleting any existing target first. If renameTo fails, the
     * source is kept in place.
     */
    SystemHelper$4(String sourcePath, String targetPath) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }


    @Override // java.lang.Runnable
    public final void run() {
        try {
            File file = new File(this.sourcePath);
            File file2 = new File(this.targetPath);
            if (file2.exists()) {
                file2.delete();
            }
            file.renameTo(file2);
        } catch (NullPointerException unused) {
        }
    }
}

/*
 * Deletes the file at the path if it exists; the result of delete is ignored, and a directory is
 * removed only when empty.
 */
package com.alrivik.base.system;

import java.io.File;

class SystemHelper$2 implements Runnable {

    final String path;

    SystemHelper$2(String path) {
        this.path = path;
    }


    @Override // java.lang.Runnable
    public final void run() {
        File file = new File(this.path);
        if (file.exists()) {
            file.delete();
        }
    }
}

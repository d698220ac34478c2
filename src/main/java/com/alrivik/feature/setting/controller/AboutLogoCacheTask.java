package com.alrivik.feature.setting.controller;

import com.alrivik.config.FreePathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the about page's bottom logo, downloaded by Glide when the main settings page opens, at
 * FreePathConfig.getAboutPageBottomLogoCacheFilePath(), so later openings skip the download. Runs off
 * the UI thread; a failed copy leaves no partial file behind.
 */
final class AboutLogoCacheTask implements Runnable {
    private final Object owner;
    private final File file;
    private final boolean preReadForShow;

    AboutLogoCacheTask(Object owner, File file, boolean preReadForShow) {
        this.owner = owner;
        this.file = file;
        this.preReadForShow = preReadForShow;
    }

    @Override
    public void run() {
        if (file == null || !file.exists()) {
            return;
        }
        File target = new File(FreePathConfig.getAboutPageBottomLogoCacheFilePath());
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
        }
    }
}

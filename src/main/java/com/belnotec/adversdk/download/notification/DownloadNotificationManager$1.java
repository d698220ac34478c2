/*
 * Runnable that installs the APK at the given path with the manager's context; it is posted when
 * the resume control finds the task already succeeded.
 */
package com.belnotec.adversdk.download.notification;

import braravel.ApkInstaller;

class DownloadNotificationManager$1 implements Runnable {
    final DownloadNotificationManager manager;
    final String apkPath;

    DownloadNotificationManager$1(final DownloadNotificationManager manager, String apkPath) {
        this.manager = manager;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        ApkInstaller.installApk(this.manager.context, apkPath);
    }
}

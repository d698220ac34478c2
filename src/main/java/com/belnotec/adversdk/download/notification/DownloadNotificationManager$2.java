/*
 * Runnable that installs the APK at the given path with the manager's context; it is posted for
 * the success button and for notification body taps.
 */
package com.belnotec.adversdk.download.notification;

import braravel.ApkInstaller;

class DownloadNotificationManager$2 implements Runnable{
    final DownloadNotificationManager manager;
    final String apkPath;

    DownloadNotificationManager$2(DownloadNotificationManager manager, String apkPath) {
        this.manager = manager;
        this.apkPath = apkPath;
    }

    @Override
    public void run() {
        ApkInstaller.installApk(this.manager.context, this.apkPath);
    }
}

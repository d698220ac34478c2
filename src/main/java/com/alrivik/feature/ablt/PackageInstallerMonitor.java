/*
 * Checks that an APK seen in an install request is the one that actually gets installed, and
 * reports the outcome as a DynamicLoadVerifyStat. onInstallIntent snapshots the archive's size,
 * MD5 and package info in a background CollectInfoTask held in pendingTasks. onPackageAdded later
 * matches pending tasks by package name and runs a VerifyTask that compares the installed APK's
 * size, hash and first signature with that snapshot. A match can only happen if collection has
 * finished parsing the archive before the package-added broadcast arrives.
 */
package com.alrivik.feature.ablt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import app.appstat.DynamicLoadVerifyStat;

import codec3.Md5Util;

import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatReporter;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackageInstallerMonitor {

    /**
     * Shared by caller threads and background tasks; the copy-on-write list lets tasks remove
     * themselves or other tasks while another thread iterates over it.
     */
    private static List<CollectInfoTask> pendingTasks = new CopyOnWriteArrayList<>();

    public static void onInstallIntent(Context context, Intent intent, String path) {
        // The feature stays off unless the remote parameter "cms_aplt_install_stat_enable" is "1";
        // its default "0" disables it.
        if (!"1".equals(CMSService.getInstance().getParamConfig("cms_aplt_install_stat_enable", "0"))) {
            return;
        }
        // Accepts the standard install action, a vendor install action compared
        // case-insensitively, or a VIEW intent carrying the APK MIME type.
        boolean packageInstallIntent = Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction())
                || "oppo.intent.action.INSTALL_PACKAGE".equalsIgnoreCase(intent.getAction());
        if (!packageInstallIntent) {
            packageInstallIntent = Intent.ACTION_VIEW.equals(intent.getAction())
                    && TextUtils.equals(intent.getType(), "application/vnd.android.package-archive");
        }

        if (packageInstallIntent) {
            if (path == null) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            // The task is listed before it runs so onPackageAdded can see it, but it only becomes
            // matchable once run() has set packageInfo.
            CollectInfoTask task = new CollectInfoTask(context, file);
            pendingTasks.add(task);
            ThreadManager.execute(task);
        }

    }

    public static void onPackageAdded(Context context, Intent intent) {
        // Loops over a snapshot so that removing matched tasks does not disturb the loop; every
        // pending task for the package is verified and then removed.
        CollectInfoTask[] collectInfoTasks = pendingTasks.toArray(new CollectInfoTask[pendingTasks.size()]);
        Uri uri = intent.getData();
        // For a package-added broadcast the scheme-specific part of the data URI is the package
        // name, e.g. "package:com.example" gives "com.example".
        String packageName = uri != null ? uri.getSchemeSpecificPart() : null;
        for (CollectInfoTask task : collectInfoTasks) {
            if (task.packageInfo != null && TextUtils.equals(task.packageInfo.packageName, packageName)) {
                ThreadManager.execute(new VerifyTask(context, task));
                pendingTasks.remove(task);
            }
        }
    }

    private static class VerifyTask implements Runnable {

        CollectInfoTask collectTask;
        Context context;

        VerifyTask(Context context, CollectInfoTask task) {
            collectTask = task;
            this.context = context;
        }

        @Override
        public void run() {
            PackageManager manager = context.getPackageManager();
            if (manager == null || collectTask == null || collectTask.packageInfo == null) {
                return;
            }
            try {
                // Reads the installed package with its signatures; its sourceDir is the APK the
                // system actually installed.
                PackageInfo packageInfo = manager.getPackageInfo(collectTask.packageInfo.packageName, PackageManager.GET_SIGNATURES);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo == null || applicationInfo.sourceDir == null) {
                    return;
                }
                File currentFile = new File(packageInfo.applicationInfo.sourceDir);
                String currentFileHash = Md5Util.fileMd5(currentFile);
                boolean verifyHash = TextUtils.equals(collectTask.fileHash, currentFileHash);
                boolean verifySignature = false;
                Signature[] collectedSignatures = collectTask.packageInfo.signatures;
                // Only the first signature on each side is compared, and if either side has no
                // signatures the check stays false.
                if (collectedSignatures != null && collectedSignatures.length > 0 &&
                        packageInfo.signatures != null && packageInfo.signatures.length > 0
                ) {
                    verifySignature = TextUtils.equals(collectedSignatures[0].toCharsString(),
                            packageInfo.signatures[0].toCharsString());
                }
                String packageName = packageInfo.packageName;
                String versionName = packageInfo.versionName;
                String filePath = collectTask.apkFile.getAbsolutePath();
                // The installed size is compared with the length taken when the install intent was
                // handled, not when hashing ran.
                boolean verifySize = currentFile.length() == collectTask.fileSize;

                DynamicLoadVerifyStat stat = new DynamicLoadVerifyStat(packageName, versionName, filePath, verifySize, verifyHash, verifySignature);
                StatReporter.getInstance().report(stat);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
    }

    private static class CollectInfoTask implements Runnable {

        File apkFile;
        Context context;
        PackageInfo packageInfo;
        String fileHash;
        long fileSize;

        CollectInfoTask(Context context, File apkFile) {
            this.context = context;
            this.apkFile = apkFile;
            // Taken on the calling thread at construction, while run() hashes the file later on a
            // worker thread.
            fileSize = apkFile.length();
        }

        @Override
        public void run() {
            //计算文件hash
            fileHash = Md5Util.fileMd5(apkFile);

            //读取安装包信息
            PackageManager manager = context.getPackageManager();
            if (manager == null || apkFile == null) {
                pendingTasks.remove(this);
                return;
            }
            // Left null if the archive cannot be parsed, and the task is then dropped from the
            // pending list because it can never match in onPackageAdded.
            packageInfo = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                pendingTasks.remove(this);
                return;
            }
            // Tasks already collected for the same package are dropped, so repeated installs of one
            // package that never complete keep only one pending task.
            for (CollectInfoTask task : pendingTasks) {
                if (task != this && task.packageInfo != null
                        && TextUtils.equals(task.packageInfo.packageName, packageInfo.packageName)) {
                    pendingTasks.remove(task);
                }
            }
        }
    }

}

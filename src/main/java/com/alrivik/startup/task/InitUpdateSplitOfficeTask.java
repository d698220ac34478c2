/*
 * Idle-time task that updates the installed "ucoffice" split from a cached bundle when the bundle
 * carries a newer version. updateSplitOfficeIfNeed looks up the "splitucoffice" bundle and either
 * uses it directly when already unzipped or downloads it first. updateSplitOfficeInner then reads
 * ucoffice.json from the bundle directory in a posted task, compares its version prefix with the
 * installed split's prefix, and calls updateSingleSplit only when the new one is greater. A
 * missing bundle, file or version ends the chain without error.
 */
package com.alrivik.startup.task;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.bririlin.launcher.task.IdleTask;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.ucache.bundlemanager.BundleResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import app.util5.StringUtils2;

import app.file2.FileUtils3;

import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;

import java.io.File;

import org.json.JSONObject;

/**
 * 启动时更新下非预装任务
 */

public class InitUpdateSplitOfficeTask extends IdleTask {

    private static final String TAG = "UpdateSplitOfficeTask";

    public InitUpdateSplitOfficeTask(int priority) {
        super(priority, "UpdateSplitOfficeTask");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        updateSplitOfficeIfNeed();
        return null;
    }

    /**
     * Returns the part before the first hyphen, or empty when there is none: "3.2.1-7" gives
     * "3.2.1", "3.2.1" gives "", and "-x" gives "" because its first element is empty. "-" splits
     * to an empty array, which is why the length is checked.
     */
    private String getPrefixVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        if (!version.contains("-")) {
            return "";
        }
        String[] versions = version.split("-");
        if (versions != null && versions.length > 0) {
            return versions[0];
        } else {
            return "";
        }
    }

    /**
     * Empty when the split has no brief info or its version has no hyphen.
     */
    private String getCurrentOfficePrefixVersion() {
        SplitBriefInfo briefInfo = Qigsaw.getSplitBriefInfo(AppContextHolder.getAppContext(), "ucoffice");
        if (briefInfo != null) {
            String currentVersion = briefInfo.getSplitVersion();
            return getPrefixVersion(currentVersion);
        }
        return "";
    }

    /**
     * Any failure, such as a missing file, zero length, empty text or invalid JSON, yields an
     * empty string, because every Throwable is swallowed.
     */
    private String getPrefixVersionFromSplitInfo(File extractedSplitInfoFile) {
        String newVersion = "";
        try {
            if (extractedSplitInfoFile != null
                && extractedSplitInfoFile.exists()
                && extractedSplitInfoFile.isFile()) {
                long length = extractedSplitInfoFile.length();
                if (length > 0) {
                    String s = FileUtils3.readFileAsString(extractedSplitInfoFile);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        String version = jsonObject.optString("version", "");
                        newVersion = getPrefixVersion(version);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return newVersion;
    }

    private void updateSplitOfficeIfNeed() {
        // Nothing happens when the cache holds no such bundle.
        UCacheBundleInfo bundleInfo = UCacheBundleManager.getInstance().getBundle("splitucoffice");
        if (bundleInfo == null) {
            return;
        }
        if (bundleInfo.getDownloadState() == UCacheBundleInfo.DL_STATE_UNZIPED) {
            updateSplitOfficeInner(bundleInfo);
        } else {
            // Only onBundleReady is handled, so updateSplitOfficeInner runs only if the download
            // reports the bundle ready.
            UCacheBundleManager.getInstance().downloadBundleAsync(bundleInfo, null, new BundleResultCallback() {
                @Override
                public void onBundleReady(UCacheBundleInfo bundleInfo) {
                    updateSplitOfficeInner(bundleInfo);
                }
            });
        }
    }

    private void updateSplitOfficeInner(UCacheBundleInfo bundleInfo) {
        // Guards against a null info or an empty path, either of which can arrive through the
        // download callback.
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getPath())) {
            return;
        }
        // Posted through ThreadManager, so the file reading and comparing run in the posted task
        // rather than inline in the caller.
        ThreadManager.post(0, () -> {
            File bundleDir = new File(bundleInfo.getPath());
            if (bundleDir.exists() && bundleDir.isDirectory()) {
                File splitInfoFile = new File(bundleDir, "ucoffice.json");
                if (splitInfoFile.exists()) {
                    String newPrefixVersion = getPrefixVersionFromSplitInfo(splitInfoFile);
                    String currentVersion = getCurrentOfficePrefixVersion();
                    // Only a strictly positive result triggers the update, so equal prefixes leave
                    // the split alone; how an empty prefix compares depends on
                    // StringUtils2.compareVersions.
                    if (StringUtils2.compareVersions(newPrefixVersion, currentVersion) > 0) {
                        Qigsaw.updateSingleSplit(AppContextHolder.getAppContext(), splitInfoFile.getAbsolutePath());
                    }
                }
            }
        });
    }
}

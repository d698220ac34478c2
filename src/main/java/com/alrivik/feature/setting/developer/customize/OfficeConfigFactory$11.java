/*
 * Reads a JSON config file at the given path and takes the part of its version field before the
 * first hyphen. When that part is not empty, it asks Qigsaw to update a single split from the same
 * file, and a toast reports each outcome.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.util5.StringUtils2;

class OfficeConfigFactory$11 implements Runnable {
    final String val$configPath;

    OfficeConfigFactory$11(String str) {
        this.val$configPath = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        File file = new File(this.val$configPath);
        if (file.exists() && file.isFile()) {
            String parseVersion = "";
            // Any Throwable from reading or JSON parsing is swallowed here. That leaves
            // parseVersion empty, so the parse-failure toast is shown.
            try {
                // The length check sends an empty file to the parse-failure toast as well.
                if (file.exists() && file.isFile() && file.length() > 0) {
                    String content = FileUtils3.readFileToString(file);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject json = new JSONObject(content);
                        String version = json.optString("version", "");
                        // Versions without a hyphen are rejected: "3.1.0-release" yields "3.1.0",
                        // but "3.1.0" alone leaves parseVersion empty.
                        if (!TextUtils.isEmpty(version) && version.contains("-")) {
                            String[] parts = version.split("-");
                            // A bare "-" splits to an empty array, and "-x" gives an empty first
                            // part; both end as parse failures.
                            if (parts != null && parts.length > 0) {
                                parseVersion = parts[0];
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            if (StringUtils2.isEmpty(parseVersion)) {
                ToastManager.getInstance().showToast("解析失败，配置文件是否正确", 1);
            } else if (Qigsaw.updateSingleSplit(AppContextHolder.getAppContext(), file.getAbsolutePath())) {
                ToastManager.getInstance().showToast(String.format("", parseVersion), 1);
            } else {
                ToastManager.getInstance().showToast("", 1);
            }
        } else {
            // Reached when the path does not exist or names a directory.
            ToastManager.getInstance().showToast("配置文件路径不正确", 1);
        }
    }
}

/*
 * Drives the extraction stage of a component task, sending status codes through the task's status
 * listener. Once extraction succeeds, or its output already exists, the result is verified and
 * installed. Verification runs the task's file checker over the extract directory. When the item
 * carries an MD5, the checker's listed files are also hashed in order and the digest is compared
 * by prefix. On failure the install directory is removed and the task's onCheckFailed hook runs.
 * The downloaded archive is deleted only while the field is non-null, and that field is cleared
 * after each deletion path.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.GlobalSettings;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.io.FileRemover;
import com.uc.webview.export.extension.U4Engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ComponentExtractClient extends U4Engine.Extractor.Client {
    public final ComponentTask task;
    /**
     * Archive from the task's current item. It is set to null once handled, so onFailed,
     * verifyAndInstall and finalize never delete it twice.
     */
    public File downloadFile;

    public ComponentExtractClient(ComponentTask componentTask) {
        this.task = componentTask;
        this.downloadFile = componentTask.currentItem.downloadFile;
    }

    @Override
    public final boolean onStart(File file, File file2) {
        this.task.statusListener.onStatus(-112, this.task.getRemoteReport());
        return true;
    }

    @Override
    public final void onSuccess(File file) {
        // The remote report is finished before it is sent with -113.
        this.task.getRemoteReport().finish();
        this.task.statusListener.onStatus(-113, this.task.getRemoteReport());
        verifyAndInstall();
    }

    @Override
    public final void onFailed(UCKnownException uCKnownException) {
        this.task.statusListener.onStatus(-115, new TaskErrorInfo(this.task.componentInfo, this.task.currentItem, uCKnownException));
        // The failure hook runs before the archive is removed.
        this.task.onFailure();
        if (this.downloadFile != null) {
            // Silent tasks keep the archive on disk.
            if (!this.task.isSilent()) {
                FileRemover.deleteFile(this.downloadFile, this.task.componentName);
            }
            this.downloadFile = null;
        }
    }

    @Override
    public final void onExists(File file, File file2) {
        // Existing extracted output skips extraction but still goes through the same verification.
        this.task.statusListener.onStatus(-114);
        verifyAndInstall();
    }

    public final void verifyAndInstall() {
        this.task.statusListener.onStatus(-117);
        FileChecker checker = this.task.checker;
        FileItem fileItem = this.task.currentItem;
        // A success code from the checker is only the first gate; the MD5 comparison below can
        // still turn it into -250.
        int code = checker.check(fileItem.extractDir);
        if (ResultCode.isSuccess(code) && !TextUtils.isEmpty(fileItem.md5)) {
            String[] files = checker.spec.files;
            if (files != null && files.length > 0) {
                // The listed files must hash to a digest that starts with the expected MD5.
                File dir = fileItem.extractDir;
                boolean matched = false;
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    byte[] buffer = new byte[8192];
                    boolean missing = false;
                    // All listed files feed a single digest in list order, so the expected value
                    // covers their concatenation and reordering the list changes the result.
                    for (String name : checker.spec.files) {
                        File file = new File(dir, name);
                        if (!file.exists()) {
                            String tag = checker.spec.tag;
                            Object[] args = {file.getAbsolutePath()};
                            if (!SetupLog.isDisabled(6)) {
                                String message = SetupLog.format("file not exists - %s", args);
                                SetupLog.log(6, tag, message, SetupLog.findThrowable(args));
                            }
                            missing = true;
                            // One absent file stops hashing and leaves matched false, which yields
                            // -250.
                            break;
                        }
                        InputStream stream = null;
                        try {
                            stream = new FileInputStream(file);
                            while (true) {
                                int read = stream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                digest.update(buffer, 0, read);
                            }
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                    if (!missing) {
                        // The digest is printed as 32 lowercase hex digits, zero-padded because
                        // BigInteger drops leading zeros. startsWith lets the expected MD5 be a
                        // prefix; for example an expected "abc123" matches any digest beginning
                        // with those six characters.
                        String hex = String.format("%032x", new BigInteger(1, digest.digest()));
                        matched = hex.startsWith(fileItem.md5);
                    }
                } catch (Throwable e) {
                    // Any exception while hashing leaves matched false, so it is treated as a
                    // mismatch.
                    SetupLog.log(5, checker.spec.tag, "MD5 exception", e);
                }
                if (!matched) {
                    code = -250;
                }
            }
        }
        // The default result pairs the check code with -10. On success it is replaced by -118 with
        // -9.
        ResultCode resultCode = new ResultCode(code, -10);
        if (ResultCode.isSuccess(code)) {
            this.task.statusListener.onStatus(code);
        } else {
            this.task.statusListener.onStatus(code, new ErrorDesc("错误码 -10", Integer.toString(-10)));
        }
        if (ResultCode.isSuccess(code)) {
            resultCode = new ResultCode(-118, -9);
        }
        if (ResultCode.isSuccess(resultCode.code)) {
            this.task.statusListener.onStatus(-121, this.task.getRemoteReport());
        } else {
            // When a path is stored under the component's settings key, it is passed to the
            // directory removal as a one-element list; otherwise null is passed.
            String stringValue = GlobalSettings.getStringValue(this.task.componentInfo.settingsKey);
            if (TextUtils.isEmpty(stringValue)) {
                FileRemover.deleteDirectory(this.task.componentName, this.task.componentInfo.installDir, true, null);
            } else {
                List list = Arrays.asList(new File[]{new File(stringValue)});
                FileRemover.deleteDirectory(this.task.componentName, this.task.componentInfo.installDir, true, new ArrayList(list));
            }
            this.task.onCheckFailed();
        }
        // The archive is removed after both success and failure.
        if (this.downloadFile != null) {
            if (!this.task.isSilent()) {
                FileRemover.deleteFile(this.downloadFile, this.task.componentName);
            }
            this.downloadFile = null;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // If no callback has cleared the archive, it is removed when the client is finalized.
        super.finalize();
        if (this.downloadFile != null) {
            if (!this.task.isSilent()) {
                FileRemover.deleteFile(this.downloadFile, this.task.componentName);
            }
            this.downloadFile = null;
        }
    }
}

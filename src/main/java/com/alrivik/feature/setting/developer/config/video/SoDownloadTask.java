/*
 * Downloads a .so file from a scanned URL on a background thread, unpacks it with LibInstaller,
 * then copies the result into the Apollo library directory. onPreExecute raises a static flag,
 * doInBackground saves the file to a temporary folder, onPostExecute starts the install, and the
 * installer reports back to onSuccess or onFailure on this object. A failed download and either
 * install result each clear the flag. Both install results delete the unpacked folder.
 */
package com.alrivik.feature.setting.developer.config.video;

import android.os.AsyncTask;

import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.io2.IoUtils2;
import so.loader.LibInstaller;
import so.loader.LibPathProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoDownloadTask extends AsyncTask implements LibInstaller.InstallCallback {
    /**
     * Shared by all instances and read by the scan callback to refuse a new download while one is
     * in progress.
     */
    private static Boolean downloading = Boolean.FALSE;
    private String downloadUrl;
    private String fileName;
    private LibInstaller installer;
    private File soFile;
    private String tempDir;

    public SoDownloadTask() {
        LibInstaller libInstaller = new LibInstaller();
        this.installer = libInstaller;
        // Registers this task as the installer callback before any install can start, so that
        // onSuccess and onFailure come back here.
        libInstaller.setCallback(this);
        this.tempDir = LibPathProvider.getFilePath("SoDownloadTemp/");
    }

    public static Boolean isDownloading() {
        return downloading;
    }

    @Override // so.loader.LibInstaller.InstallCallback
    public void onSuccess() {
        VideoDebugUtil.copyApolloSo(this.soFile);
        ToastManager.getInstance().showCommonToast("文件解压并安装成功", 0);
        FileUtils2.deleteRecursive(this.soFile);
        downloading = Boolean.FALSE;
    }
    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        // The caller passes a String[] as the varargs array, so this cast holds. Only the first
        // URL is used.
        String[] urls = (String[]) params;
        boolean success = false;
        this.downloadUrl = urls[0];
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(this.downloadUrl).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            // Only status 200 counts; any other status shows the code and leaves success false.
            if (responseCode != 200) {
                ToastManager.getInstance().showCommonToast("URL资源未获取成功，responseCode = " + responseCode, 0);
            } else {
                String headerField = httpURLConnection.getHeaderField("Content-Disposition");
                if (headerField != null) {
                    int indexOf = headerField.indexOf("filename=");
                    // Takes the text after filename=, strips the quotes and drops any directory
                    // part. For example, attachment; filename="libx.so" gives libx.so. A match at
                    // index 0 is ignored, and the last segment of the URL path is the fallback.
                    if (indexOf > 0) {
                        String headerFileName = headerField.substring(indexOf + 9, headerField.length()).replaceAll("\"", "");
                        this.fileName = new File(headerFileName).getName();
                    }
                }
                if (this.fileName == null) {
                    this.fileName = new File(httpURLConnection.getURL().getPath()).getName();
                }
                // Anything not ending in .so is rejected before the body is read, so nothing is
                // written.
                if (!this.fileName.endsWith(".so")) {
                    ToastManager.getInstance().showCommonToast("扫码内容不是ApolloSo包，请检查重试", 0);
                } else {
                    inputStream = httpURLConnection.getInputStream();
                    File file = new File(this.tempDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(new File(file, this.fileName));
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4096-byte chunks until read returns -1. Success is set
                    // only after the whole body is written.
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    success = true;
                }
            }
        } catch (Exception e) {
            // Any URL or I/O error clears the flag and shows the exception message, and success
            // stays false.
            downloading = Boolean.FALSE;
            ToastManager.getInstance().showCommonToast("下载安装流程出错, 出错码 = " + e.getMessage(), 0);
        } finally {
            if (inputStream != null) {
                IoUtils2.closeQuietly(inputStream);
            }
            if (fileOutputStream != null) {
                IoUtils2.closeQuietly(fileOutputStream);
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return Boolean.valueOf(success);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        Boolean bool = (Boolean) result;
        if (bool.booleanValue()) {
            ToastManager.getInstance().showCommonToast("文件下载成功", 0);
            // Runs on the main thread. The saved file is installed into the SoUpgradeTemp folder,
            // which is created if missing. soFile keeps that folder so the install callbacks can
            // copy and delete it.
            String downloadedPath = this.tempDir + this.fileName;
            String filePath = LibPathProvider.getFilePath("SoUpgradeTemp/");
            this.soFile = new File(filePath);
            if (!this.soFile.exists()) {
                this.soFile.mkdirs();
            }
            if (!SystemUtil.shouldSkipApolloInit()) {
                IApolloHelper.Apollo.isInitialized(AppContextHolder.getContext());
            }
            this.installer.startInstall(downloadedPath, filePath, "");
        } else {
            // The download failed or was rejected, so no install follows and the flag is cleared
            // here.
            downloading = Boolean.FALSE;
        }
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        downloading = Boolean.TRUE;
    }

    @Override // so.loader.LibInstaller.InstallCallback
    public void onFailure() {
        ToastManager.getInstance().showCommonToast("文件解压安装失败，请重新扫码", 0);
        FileUtils2.deleteRecursive(this.soFile);
        downloading = Boolean.FALSE;
    }

}

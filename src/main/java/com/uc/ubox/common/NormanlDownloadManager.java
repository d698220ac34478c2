/*
 * Unpacks a downloaded bundle archive under the UBox root directory and reports the bundle's
 * folder to a listener on the main thread. The constructor fixes the bundle name and its target
 * folder, and UBoxHttpRequest.onHttpFinish hands the finished request to handleResponse. That
 * method acts only on a "200" status with a non-empty payload. A payload that starts with one of
 * two four-byte signatures is written to a sibling .zip file, unzipped into the target folder, and
 * then the archive is deleted. requestTime, set when a request is sent, lets handleResponse ignore
 * responses to earlier requests.
 */
package com.uc.ubox.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.model5.StringPair;
import app.miribex.UBoxPaths;
import ucache.bundle2.BundlePathInfo;

import util.FileUtils;

public class NormanlDownloadManager implements UBoxHttpRequest.ResponseHandler {

    /**
     * Receives the constructor's bundle info paired with the target folder path, and is always
     * invoked through mainHandler.
     */
    public interface DownloadFinishListener {
        void onDownloadFinish(BundlePathInfo bundlePathInfo);
    }

    /**
     * Bound to the main looper, so the finish callback runs on the UI thread whatever thread
     * delivers the HTTP result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StringPair bundleInfo;
    private String targetDir;
    private String bundleName;
    private DownloadFinishListener downloadListener;
    /**
     * Send time of the most recent request. It is zero until one is sent, and handleResponse
     * compares it with each response's request timestamp.
     */
    private long requestTime;

    public NormanlDownloadManager(StringPair bundleInfo, DownloadFinishListener listener) {
        downloadListener = listener;
        this.bundleInfo = bundleInfo;
        bundleName = bundleInfo.first;
        // For a rootPath of /r and a bundle named news this gives /r/news, and the archive is
        // later written beside it as /r/news.zip.
        targetDir = UBoxPaths.rootPath + File.separator + bundleName;
    }

    /**
     * 发起下载的请求
     */
    public void startRequest() {
        // 下载地址始终为空，因此请求不会发出
        final String downloadUrl = null;
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // The same value goes into the request below, so handleResponse can tell this request's
        // response from an older one.
        requestTime = System.currentTimeMillis();

        UBoxHttpRequest request = new UBoxHttpRequest();
        request.setUrl(downloadUrl);
        request.setTimestamp(requestTime);
        request.setListener(this);
        request.send();
    }

    /**
     * Any status other than "200" returns without calling the listener, so a failed download
     * produces no callback.
     */
    public void handleResponse(UBoxHttpRequest request) {
        UBoxResponse resp = request.getResponse();
        //如果数据有效的话，
        if (TextUtils.equals("200", resp.statusCode)) {
            if (null == resp.originalData || resp.originalData.length <= 0) {
                return;
            }
            byte[] PK_HEADER = new byte[] { 0x50, 0x4b, 0x03, 0x04 };
            byte[] PK_SUMMARY_RECORD = new byte[] { 0x50, 0x4b, 0x05, 0x06 };
            boolean isZip = false;

            // A payload shorter than four bytes skips the signature check and counts as not a zip.
            if (resp.originalData.length >= 4) {
                byte[] zipHeader = new byte[4];
                for(int s = 0; s < 4; ++s) {
                    zipHeader[s] = resp.originalData[s];
                }
                if(Arrays.equals(PK_HEADER, zipHeader) || Arrays.equals(PK_SUMMARY_RECORD, zipHeader)) {
                    isZip = true;
                }
            }
            /**
             * 处理业务将普通zip后缀压缩文件下载到返回到原始数据,而不是返回压缩文件的情况
             */
            if(isZip) {
                byte[] bytes = resp.originalData;
                //将文件写到特定的目录中
                boolean useZip = false;
                String zipPath = UBoxPaths.rootPath + File.separator + bundleName + ".zip";
                File file = new File(UBoxPaths.rootPath);
                // When the root directory exists, only this bundle's folder is deleted before
                // this one is written; other bundles under the root are kept.
                if (!file.exists()) {
                    file.mkdirs();
                } else {
                    FileUtils.deleteDir(targetDir);
                    file.mkdirs();
                }
                if (!TextUtils.isEmpty(zipPath) && bytes != null) {
                    FileOutputStream outputStream = null;
                    try {
                        File targetFile = new File(zipPath);
                        File parentFile = targetFile.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        // Passing false truncates any existing archive. useZip becomes true only
                        // after the whole array is written, and a failed write leaves it false, so
                        // the method returns below without a callback.
                        outputStream = new FileOutputStream(zipPath, false);
                        outputStream.write(bytes);
                        useZip = true;
                    } catch (Exception ignored) {
                    } finally {
                        if (null != outputStream) {
                            try {
                                outputStream.close();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
                //如果存放成功了，则解压缩
                if (useZip) {
                    // On a failed unzip the archive stays on disk and useZip turns false, so the
                    // method returns without notifying the listener.
                    boolean res = FileUtils.unzip(zipPath, targetDir, true);
                    if (res) {
                        File zipFile = new File(zipPath);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                    } else {
                        useZip = false;
                    }
                }
                // End 中的解压，删除zip已经结束
                if (!useZip) {
                    return;
                }
            }
            // 仅仅处理当前正常请求的数据
            if (requestTime == request.getTimestamp()) {
                // Also reached by a 200 payload with neither signature; in that case nothing was
                // written and the listener still gets targetDir.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadFinish(new BundlePathInfo(bundleInfo, targetDir));
                    }
                });
            }
        }
    }
}

/*
 * Uploads image files to the cloud sync service and fetches previously uploaded images by file id,
 * for two business types that map to different server names. An upload waits for the upload
 * service connector to hand over an IFileUploadManager. It then reuses a cached fid for the file's
 * MD5 if there is one, or else registers the callback with CloudSyncUploadListener and submits an
 * upload record. A fetch validates its input on the caller's thread, then on a background thread
 * asks the server for a download URL, downloads the bytes and writes them to the given path.
 * Outcomes are reported to ImageUploadStats, and callbacks are posted through ThreadManager.post
 * with first argument 2.
 */
package com.alrivik.sync.upload.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sync.stats.ImageUploadStats;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.sync.upload.internal.UploadCustomException;
import com.ucweb.common.util.thread.ThreadManager;

import app.cloudsync2.CloudSyncUploadListener;
import app.cloudsync2.UploadServiceConnector;
import app.cloudsync2.ApiTransport;
import app.cloudsync2.CloudSyncInitializer;

import app.upload.config.CloudSyncConfig;

import app.context2.AppContextHolder;

import app.prefs2.SharedPrefs;

import filetransfer.DownloadCallback;
import filetransfer.FileDownloadInfo;
import filetransfer.FileUploadInfo;
import filetransfer.UploadCallback;

import account.AccountInfo;

import app.util5.Md5Utils;
import app.util5.StringUtils2;

import app.fileio2.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudSyncImageUploadManager {

    public enum BizType {
        NAVI, // 导航
        WALLPAPER // 壁纸商店
    }

    /**
     * @param file       上传的原始文件
     * @param type       业务类型
     * @param uploadCallback 异步回调
     */
    public static void upload(File file, @NonNull BizType type, UploadCallback uploadCallback) {
        // Cloud sync is initialised before the listener is registered; uploadImage runs only when
        // the connector calls the listener with a manager.
        CloudSyncInitializer.init(AppContextHolder.getAppContext());
        UploadServiceConnector.getInstance().addListener((IFileUploadManager uploadManager) -> {
            uploadImage(type, uploadCallback, file, uploadManager);
        });
    }

    /**
     * 用于获取已经上传的图片代表的fid
     * 如果保存的path不为空，会异步下载数据、保存在path，然后callback
     * @param fid 图片id
     */
    public static void fetchImage(@NonNull String fid, @NonNull BizType type, String path,
                                  DownloadCallback callback) {
        // With no callback this returns at once, without reporting stats.
        if (null == callback) {
            return;
        }
        if (TextUtils.isEmpty(fid)) {
            // Argument errors use -10007 for fid, -10008 for path and -10009 for login, and are
            // delivered through notifyFail like server errors.
            notifyFail(getBizTypeName(type), callback, -10007, "fid为空", null);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            notifyFail(getBizTypeName(type), callback, -10008, "image save path is empty", null);
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            notifyFail(getBizTypeName(type), callback, -10009, "no login", null);
            return;
        }
        //开始同步 除了日志 不做其他回调
        ImageUploadStats.reportStartFetchImage(getBizTypeName(type));
        // Network and file work runs off the caller's thread, and the result comes back through
        // callback.
        ThreadManager.execute(() -> downloadImage(type, fid, path, callback));
    }

    public static void downloadImage(BizType type, String fid, String path, DownloadCallback callback) {
        HttpResponse response = null;
        try {
            String bizTypeName = getBizTypeName(type);
            int baseVersion = CloudSyncConfig.BASE_VERSION;
            // With the names getBizTypeName returns, the path segment is quark_navi for NAVI and
            // quark otherwise.
            String requestPath = String.format("/api/v1/%s/file/download",
                    TextUtils.isEmpty(bizTypeName) ? "quark" : bizTypeName);
            String url = CloudSyncConfig.getSyncServerUrl() + requestPath;
            // The request body is {"fids":[fid]}, encrypted by ApiTransport before sending.
            JSONObject body = new JSONObject();
            JSONArray fids = new JSONArray();
            fids.put(fid);
            body.put("fids", fids);
            ULog.d("CloudSyncUpload", "get image upload info request:" + url + "\n" + body.toString());
            byte[] encryptBody = ApiTransport.encrypt(body.toString().getBytes());
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            // Falls back to the cached account when no live account info is available; a missing
            // account or blank ticket aborts with -10009.
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getCachedAccountInfo();
            }
            if (accountInfo == null || StringUtils2.isBlank(accountInfo.getTicket())) {
                throw new UploadCustomException(-10009, "no login");
            }
            HttpResponse apiResponse = ApiTransport.post(requestPath, encryptBody, accountInfo);
            String result = ApiTransport.decryptResponse(apiResponse);
            ULog.d("CloudSyncUpload", "get image upload info response:" + result);
            int statusCode = apiResponse.statusCode();
            // 400 is let through so the code and msg in the body decide the error; any other
            // non-200 status becomes the error code itself.
            if (statusCode != 200 && statusCode != 400) {
                throw new UploadCustomException(statusCode, "network error");
            }
            if (TextUtils.isEmpty(result)) {
                throw new UploadCustomException(-10008, "decrypt error");
            }
            JSONObject json = new JSONObject(result);
            int errCode = json.optInt("code");
            String errMsg = json.optString("msg");

            // Only code 2000000 counts as success; any other code is passed to the callback as-is,
            // together with the server's msg.
            if (errCode != 2000000) {
                throw new UploadCustomException(errCode, errMsg);
            }
            long timestamp = json.optLong("timestamp");
            // org.json's getJSONObject and getJSONArray throw when the key is missing, which ends
            // up in the catch below as -10006 with the exception's message.
            JSONArray jsonArray = json.getJSONObject("data").getJSONArray("files");
            if (jsonArray == null || jsonArray.length() <= 0) {
                throw new UploadCustomException(-10008, "files info is empty");
            }
            // Only the first file entry is used, matching the single fid that was sent.
            JSONObject fileObj = jsonArray.getJSONObject(0);
            if (fileObj == null) {
                throw new UploadCustomException(-10008, "file info is empty");
            }

            String downloadUrl = fileObj.optString("download_url", "");
            int status = fileObj.optInt("status", -1);
            String md5 = fileObj.optString("md5", "");

            FileDownloadInfo downloadInfo = new FileDownloadInfo();
            downloadInfo.setFid(fid);
            downloadInfo.setDownloadUrl(downloadUrl);
            downloadInfo.setMd5(md5);
            downloadInfo.setStatus(status);

            // Status 0 proceeds. Status 1 or 3 fails with -1 after removing the fid cache entry
            // keyed by uid and md5. Any other status fails with -10008.
            int errCode2 = -10008;
            if (status != 0) {
                if (status == 1 || status == 3) {
                    errCode2 = -1;
                    // 状态为1或3时删除本地缓存的fid
                    String uid = AccountManager.getInstance().getUid();
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(md5)) {
                        String key = uid + "-" + md5;
                        SharedPrefs.removeIn(AppContextHolder.getAppContext(), "cloud_dalvetec_fid_cache", key);
                    }
                }
                throw new UploadCustomException(errCode2, "image status is illegal, status=" + status);
            }

            if (TextUtils.isEmpty(downloadUrl)) {
                throw new UploadCustomException(-10008, "download url is empty");
            }
            // The download authenticates with a cookie built from the server's timestamp and the
            // account ticket; failures here and in the save step carry entry "d_url" into the
            // failure stats.
            response = Http.get(downloadUrl)
                    .addHeader("Cookie", ApiTransport.buildCookie(timestamp, accountInfo.getTicket()))
                    .execute();
            statusCode = response.statusCode();
            if (statusCode != 200) {
                throw new UploadCustomException(statusCode, response.error().getMessage(), "d_url");
            }
            byte[] downloadFile = null;
            try {
                InputStream is = null;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                is = response.responseBody().syncBodyStream();
                byte[] bytes = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop; chunks of up to 1024
                // bytes are appended until then.
                while ((len = is.read(bytes)) >= 0) {
                    bos.write(bytes, 0, len);
                }
                downloadFile = bos.toByteArray();
            } catch (Exception e) {
                throw e;
            }
            // A zero-length body is treated like no body and fails with -10008.
            if (downloadFile != null &&
                    downloadFile.length == 0) {
                downloadFile = null;
            }
            if (downloadFile == null || downloadFile.length <= 0) {
                throw new UploadCustomException(-10008, "image data is empty");
            }

            File saveFile = new File(path);
            // Both the write result and the file's existence are checked before success is
            // reported.
            boolean saveSuccess = FileUtils2.writeBytes(saveFile, downloadFile, 0, downloadFile.length);
            if (!saveSuccess || !saveFile.exists()) {
                throw new UploadCustomException(-10008, "download file success but save fail", "d_url");
            }
            downloadInfo.setSavePath(path);
            ImageUploadStats.reportFetchImageSuccess(getBizTypeName(type));
            if (null != callback) {
                // The callback is posted through ThreadManager.post(2, ...), like every callback
                // in this class, instead of being called on this thread.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(downloadInfo);
                    }
                });
            }
            ULog.i("CloudSyncUpload", "fetch image success -> downloadInfo=" + downloadInfo.toString());
        } catch (Throwable t) {
            // Failures other than UploadCustomException, such as JSON or I/O errors, map to -10006
            // with the exception's message and an empty entry.
            int errCode = -10006;
            String errMsg = "";
            String entry = "";
            if (t instanceof UploadCustomException) {
                errCode = ((UploadCustomException) t).getCode();
                errMsg = ((UploadCustomException) t).getMessage();
                entry = ((UploadCustomException) t).getEntry();
            } else {
                errMsg = t.getMessage();
            }
            String bizTypeName = getBizTypeName(type);
            notifyFail(bizTypeName, callback, errCode, errMsg, entry);
            ULog.e("CloudSyncUpload", "fetch image fail -> errCode=" + errCode + " errMsg=" + errMsg);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static String getBizTypeName(BizType type) {
        // Any type other than NAVI, including null, maps to "quark".
        String bizTypeName = type == BizType.NAVI ? "quark_navi" : "quark";
        return bizTypeName;
    }

    private static void notifyFail(String bizTypeName, DownloadCallback callback, int errCode, String errMsg, String entry) {

        // Stats are reported even when no callback is given.
        ImageUploadStats.reportFetchImageFail(bizTypeName, errCode, errMsg, entry);
        if (null == callback) {
            return;
        }
        ThreadManager.post(2, () ->
                callback.onFail(errCode, errMsg)
        );
    }

    public static void uploadImage(BizType type, UploadCallback uploadCallback, File file, IFileUploadManager manager) {
        try {
            String bizTypeName = getBizTypeName(type);
            ImageUploadStats.reportStartUpload(bizTypeName);
            // Codes are -10000 for no manager, -10001 for a missing or non-regular file, -10002
            // for an empty file and -10006 for any exception thrown along the way.
            if (null == manager) {
                notifyUploadFail(bizTypeName, uploadCallback, -10000, "FileUploadManager cannot be null !");
                return;
            }
            if (null == file || !file.exists() || !file.isFile()) {
                notifyUploadFail(bizTypeName, uploadCallback, -10001, "file not found");
                return;
            }
            if (file.length() <= 0) {
                notifyUploadFail(bizTypeName, uploadCallback, -10002, "file size is zero");
                return;
            }
            // The file's Base64 MD5 is looked up in ApiTransport's fid cache; a hit skips
            // uploading and reports success with that fid.
            String md5 = Md5Utils.fileMd5Base64(file);
            String fid = ApiTransport.getCachedFid(md5);
            if (!TextUtils.isEmpty(fid)) {
                // 已有fid，无需上传，直接回调成功
                FileUploadInfo downloadInfo = new FileUploadInfo();
                downloadInfo.setMd5(md5);
                downloadInfo.setFid(fid);
                ImageUploadStats.reportUploadSuccess(bizTypeName, true);
                if (null != uploadCallback) {
                    ThreadManager.post(2, () -> {
                        uploadCallback.onSuccess(downloadInfo);
                    });
                }
                return;
            }
            String fileName = file.getName();
            String syncTag = CloudSyncConfig.getSyncTag();
            FileUploadRecord record = new FileUploadRecord();
            // A fresh UUID names the record, and the callback is registered under that id before
            // saveRecords submits the record.
            String recordId = UUID.randomUUID().toString();
            record.setRecordId(recordId);
            record.setFilePath(file.getAbsolutePath());
            // The bizType metadata carries quark_navi or quark along with the record.
            record.getMetaInfo().put("bizType", bizTypeName);
            CloudSyncUploadListener.registerCallback(recordId, uploadCallback);
            // No success is reported here for a submitted record; this method ends once
            // saveRecords returns.
            ArrayList<FileUploadRecord> records = new ArrayList<>();
            records.add(record);
            // 提交上传记录
            manager.saveRecords(syncTag, records);
        } catch (Throwable t) {
            // Any throwable, including one from the MD5 step or saveRecords, is reported as
            // -10006.
            notifyUploadFail(getBizTypeName(type), uploadCallback, -10006, t.getMessage());
        }
    }

    private static void notifyUploadFail(String bizTypeName, UploadCallback uploadCallback, int code, String errMsg) {
        // As with notifyFail, stats come first, and a null callback only skips the notification.
        ImageUploadStats.reportUploadFail(bizTypeName, code, errMsg);
        if (null == uploadCallback) {
            return;
        }
        ThreadManager.post(2, () ->
                uploadCallback.onFail(code, errMsg)
        );
    }

}

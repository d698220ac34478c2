/*
 * Receives download events from the file download service for single-file downloads and forwards
 * some of them to the Flutter layer as JSON. prepareRecord, updateProgress and reportError each
 * turn the record into JSON with toJson and pass it to notifyWeb, which sends the event and
 * throttles in-progress (state 1) events. The other callbacks do nothing. reportError also maps
 * the failure to an internal code and, on a pool thread, sets a network flag for the record
 * through the connector's binder.
 */
package com.alrivik.feature.clouddrive.download.single;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.SessionCallback;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.file2.FileUtils3;

/**
 * @description: 单文件下载的回调
 */
public class SingleDownloadCallback extends SessionCallback.SessionCallbackStub {

    /**
     * Holds the time in ms of the last event actually sent. It starts at 0, so the first event
     * always passes the 200 ms check.
     */
    private long lastNotifyTime;

    @Override
    public long getContentLength(String mediaType) throws RemoteException {
        // Reports 0 for any media type; this side supplies no length.
        return 0;
    }

    /**
     * 开始下载
     */
    @Override
    public void prepareRecord(FileDownloadRecord record) throws RemoteException {
        JSONObject object = toJson(record);
        notifyWeb(object);
    }

    /**
     * 暂停下载
     */
    @Override
    public void pauseRecord(FileDownloadRecord record) throws RemoteException {

    }

    /**
     * 下载过程通知
     */
    @Override
    public void updateProgress(FileDownloadRecord record, long onceBytes, long recordBytes) throws RemoteException {
        // Every progress tick builds the full JSON. notifyWeb may then drop it if the state is 1
        // and the last send was under 200 ms ago.
        JSONObject object = toJson(record);
        notifyWeb(object);
    }

    /**
     * 刷新下载
     */
    @Override
    public void refreshRecord(FileDownloadRecord record) throws RemoteException {

    }

    /**
     * 继续下载
     */
    @Override
    public void resumeRecord(FileDownloadRecord record) throws RemoteException {

    }

    /**
     * 取消下载
     */
    @Override
    public void cancelRecord(FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void saveRecord(FileDownloadRecord record) throws RemoteException {

    }

    /**
     * 下载完成
     */
    @Override
    public void finishRecord(FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void setWifiOnly(boolean onlyWifi) throws RemoteException {
    }

    @Override
    public void listRecords(List<FileDownloadRecord> records, int requestFlag, int state) throws RemoteException {

    }

    @Override
    public void loadRecord(long recordId, FileDownloadRecord record) throws RemoteException {

    }

    @Override
    public void setFilePath(FileDownloadRecord record, String path) throws RemoteException {

    }

    @Override
    public void notifyStatus(final int status) throws RemoteException {

    }

    @Override
    public void setTaskEnabled(String taskId, boolean enable) throws RemoteException {

    }

    @Override
    public void reportError(FileDownloadRecord record, int errorCode, String errorMsg) throws RemoteException {
        // Built before the code is mapped, so the fail_code that toJson copied from the metadata
        // is overwritten below.
        JSONObject object = toJson(record);
        try {
            int innerErrCode;
            // 无网络时为 -10004；本地文件小于总大小时为 -10007；其余非正错误码为 -10006
            if (!Network.isConnected()) {
                innerErrCode = -10004;
            } else if (!TextUtils.isEmpty(record.getFilePath()) && FileUtils3.getFileLength(new File(record.getFilePath(), record.getFileName()).getPath()) != -1
                    && record.getTotalSize() != -1 && FileUtils3.getFileLength(new File(record.getFilePath(), record.getFileName()).getPath()) < record.getTotalSize()) {
                innerErrCode = -10007;
            } else if (errorCode <= 0) {
                innerErrCode = -10006;
            } else {
                innerErrCode = errorCode;
            }
            // The path key is looked up on the callback thread and captured for the pool-thread
            // runnable.
            final String downloadPath = CloudDriveDownloadManager.getInstance().getPathByType("single_download");
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // getBinderBlocking is called off the callback thread. A RemoteException from
                    // setNetworkFlag is dropped, so this callback never learns whether the flag
                    // was set.
                    try {
                        // 目前都走网络
                        DownloadServiceConnector.getInstance().getBinderBlocking()
                                .setNetworkFlag(downloadPath, record.getRecordId(), true);
                    } catch (RemoteException e) {
                    }
                }
            });

            object.put("fail_code", innerErrCode);
            object.put("fail_msg", errorMsg);

        } catch (JSONException e) {
            //ignore
        }
        // Sent even if a put failed, carrying whatever fields were already set.
        notifyWeb(object);
    }

    /**
     * 通知H5的下载详情
     */
    private void notifyWeb(JSONObject json) {
        // The string is built and logged before the throttle check, so dropped events still appear
        // in the log.
        final String jsonStr = json.toString();
        ULog.i("CLOUD_DRIVE", "notify to web:" + jsonStr);
        // 下载中的状态 200ms 内只通知一次
        if (json.optInt("state") == 1 && System.currentTimeMillis() - lastNotifyTime < 200) {
            return;
        }
        FlutterViewRegistry.getInstance().sendEvent("onSingleDownloadTaskStatusChanged", jsonStr);
        // Stamped after every send, whatever the state.
        lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * getString throws when fid is missing from the metadata. The catch then returns an object
     * holding only record_id, because the later puts are skipped. Missing source and thumbnail
     * become "", and a missing fail_code becomes 0.
     */
    public static JSONObject toJson(FileDownloadRecord record) {
        JSONObject object = new JSONObject();
        try {
            object.put("record_id", record.getRecordId());
            object.put("fid", record.getMetaInfo().getString("fid"));
            object.put("source", record.getMetaInfo().optString("source"));
            object.put("file_name", record.getFileName());
            object.put("content_type", record.getContentType());
            object.put("md5", record.getMD5());
            // file_path is the directory and the file name joined, not the bare directory.
            object.put("file_path", new File(record.getFilePath(), record.getFileName()).toString());
            object.put("total_size", record.getTotalSize());
            object.put("downloaded_size", record.getDownloadedSize());
            object.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            object.put("state", record.getState().code());
            object.put("fail_code", record.getMetaInfo().optInt("fail_code"));
            object.put("show_toast", record.getShowToastFlag());
        } catch (JSONException e) {
            //ignore
        }
        return object;
    }

}

/*
 * Uploads exported files to cloud storage under one target path through the shared Uploader
 * singleton, and turns the upload listener's events into status calls on a TransformListener.
 * Callers construct it with a cloud path, may toggle uploadToCloud, then call one of the upload or
 * export entry points. Each non-empty call stores the callback and clears the success flag before
 * it hands the work to Uploader. Export sources map to upload-mode keys through getUploadMode.
 * With uploadToCloud true, the listener reports at most one success and detaches on success,
 * error, retry error or cancel; with it false, the listener stays attached and reports every
 * success.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.Uploader;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.NetworkUtil;

import exportlistener.TransformListener;
import app.clouddrive.backup.UploadRecordListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudDriveExportUploader {
    /**
     * Holds the callback of the most recent non-empty upload call; the listener always reports to
     * whichever callback was stored last.
     */
    private TransformListener uploadCallback = null;
    /**
     * One-element array so the anonymous listener can change it. It is reset to false at the start
     * of each non-empty upload call and set on the first reported success.
     */
    private final boolean[] successReported = new boolean[]{false};

    /**
     * Computed once at class load from a string resource, with a leading slash. buildCloudPath
     * adds no separator between this root and fName.
     */
    private static final String rootFolderPath = "/" + ResourceUtil.getString(R.string.sk_cloud_save_root_foler_name);
    /**
     * When true, which is the default, the listener reports only the first success and removes
     * itself on any terminal event.
     */
    private boolean uploadToCloud = true;

    /**
     * Maps each export source to its cloud upload-mode key. Any source not listed falls to
     * UPLOAD_MODE_DEFAULT, and a null source throws NullPointerException at the switch.
     */
    public static int getUploadMode(IExportManager.ExportSource exportFileType) {
        int uploadMode;
        switch (exportFileType) {
            case OTHER:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_OTHER.getKey();
                break;
            case PAPER_SCAN:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_EXPORT.getKey();
                break;
            case WORD:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORD.getKey();
                break;
            case TABLE:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_TABLE.getKey();
                break;
            case WORD_RESTORE_1:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORDFORMAT.getKey();
                break;
            case TRANSLATE:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_TRANSLATE.getKey();
                break;
            case WIPE_WRITE:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_QUESTION_SET_EXPORT.getKey();
                break;
            case CERTIFICATE:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_PROFILE_PHOTO_EXPORT.getKey();
                break;
            case LICENSE_CARD:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_CERTIFICATES.getKey();
                break;
            case ERASER:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_ERASE.getKey();
                break;
            case ASSET:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_HISTORY.getKey();
                break;
            case SCAN_BOOK:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_BOOK.getKey();
                break;
            case SCREEN_RECORDER:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_SCREEN.getKey();
                break;
            case RESTORATION:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_REPAIR.getKey();
                break;
            default:
                uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_DEFAULT.getKey();
        }
        return uploadMode;
    }

    public static String buildCloudPath(final String fName) {
        return rootFolderPath + fName;
    }

    private final String cloudPath;

    public CloudDriveExportUploader(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public void setUploadToCloud(boolean uploadToCloud) {
        this.uploadToCloud = uploadToCloud;
    }

    /**
     * Detaches the listener so later upload events no longer reach the stored callback.
     */
    public void cancelUpload() {
        Uploader.getInstance().removeListener(uploadListener);
    }

    /**
     * Each title pair is handed to Uploader as it is. A null or empty list does nothing, and the
     * callback is not called.
     */
    public void uploadFiles(List<Pair<String, String>> fileTitleInfo, TransformListener uploadCallback, IExportManager.ExportSource exportFileType) {
        if (fileTitleInfo != null && fileTitleInfo.size() > 0) {
            this.uploadCallback = uploadCallback;
            // Reset before the network check, so a new upload can report success even after an
            // earlier one did.
            successReported[0] = false;
            // Without a connection, the callback gets status 1 with a null record, and nothing is
            // queued.
            if (!NetworkUtil.isConnected()) {
                if (this.uploadCallback != null) {
                    this.uploadCallback.onUploadStatus(null, 1, "without network");
                }
                return;
            }
            Uploader.getInstance().uploadFilePairs(fileTitleInfo, cloudPath, uploadListener, getUploadMode(exportFileType));
        }
    }

    /**
     * Null entries are dropped, so ["a", null] uploads one file. If every entry is null, an empty
     * list is still passed to Uploader.
     */
    public void uploadFilePaths(String[] filePaths, TransformListener uploadCallback, IExportManager.ExportSource exportFileType) {
        if (filePaths != null && filePaths.length > 0) {
            ArrayList<File> files = new ArrayList<>();
            for (String filePath : filePaths) {
                if (filePath != null) {
                    files.add(new File(filePath));
                }
            }
            this.uploadCallback = uploadCallback;
            successReported[0] = false;
            if (!NetworkUtil.isConnected()) {
                if (this.uploadCallback != null) {
                    this.uploadCallback.onUploadStatus(null, 1, "without network");
                }
                return;
            }
            Uploader.getInstance().uploadFiles(files, cloudPath, uploadListener, getUploadMode(exportFileType));
        }
    }

    /**
     * Other names callers use for uploadFiles and uploadFilePaths.
     */
    public void exportFiles(List<Pair<String, String>> fileTitleInfo, TransformListener uploadCallback, IExportManager.ExportSource exportFileType) {
        uploadFiles(fileTitleInfo, uploadCallback, exportFileType);
    }

    public void exportFiles(String[] filePaths, TransformListener uploadCallback, IExportManager.ExportSource exportFileType) {
        uploadFilePaths(filePaths, uploadCallback, exportFileType);
    }

    /**
     * A third entry point that behaves exactly like uploadFiles.
     */
    public void saveRecords(List<Pair<String, String>> fileTitleInfo, TransformListener uploadCallback, IExportManager.ExportSource exportFileType) {
        uploadFiles(fileTitleInfo, uploadCallback, exportFileType);
    }

    /**
     * There is one listener instance per uploader, so removeListener in any handler detaches this
     * object from all of its current uploads.
     */
    private final UploadRecordListener uploadListener = new UploadRecordListener() {
        @Override
        public void onProgress(FileUploadRecord record, long process, long total) {
            // 开始上传
            if (uploadCallback != null) {
                // Every progress tick is forwarded as status 2 "start", so the callback may see it
                // many times. The byte counts are not passed on.
                uploadCallback.onUploadStatus(record, 2, "start");
            }
        }

        @Override
        public void onRetryError(FileUploadRecord fileUploadRecord, int i, String s) {
            // A retry error is not forwarded to the callback. In cloud mode the listener only
            // detaches.
            if (uploadToCloud) {
                Uploader.getInstance().removeListener(uploadListener);
            }
        }

        @Override
        public void onStatusChanged(int i) {
        }

        @Override
        public void onSuccess(FileUploadRecord record) {
            // 上传成功
            if ((uploadCallback != null) && ((uploadToCloud && !successReported[0]) || !uploadToCloud)) {
                successReported[0] = true;
                uploadCallback.onUploadStatus(record, 0, "success");
            }
            // 移除自身的监听
            if (uploadToCloud) {
                Uploader.getInstance().removeListener(uploadListener);
            }
        }

        @Override
        public void onStart(FileUploadRecord fileUploadRecord) {
        }

        @Override
        public void onUploadError(FileUploadRecord fileUploadRecord, int i, String s) {
            if (uploadCallback != null) {
                // Errors go through onUploadStatusWithType with status 1, the uploader's message
                // and its error code.
                uploadCallback.onUploadStatusWithType(fileUploadRecord, 1, s, i);
            }
            if (uploadToCloud) {
                Uploader.getInstance().removeListener(uploadListener);
            }
        }

        @Override
        public void onCancel(FileUploadRecord record) {
            // Cancel is not forwarded to the callback. In cloud mode it only detaches the
            // listener.
            if (uploadToCloud) {
                Uploader.getInstance().removeListener(uploadListener);
            }
        }
    };
}

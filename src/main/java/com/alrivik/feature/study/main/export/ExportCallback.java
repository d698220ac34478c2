/*
 * Defines the callbacks an export reports through: cancellation, a typed result, the finished file
 * paths together with their ExportParams, and an error code with an optional message. Progress
 * stage codes and a mutable parameter holder used by the export flow are declared alongside them.
 */
package com.alrivik.feature.study.main.export;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import exportlistener.TransformListener;

public interface ExportCallback extends TransformListener {
    /**
     * Source retention means only lint enforces that annotated ints are 0, 1 or 2; nothing checks
     * the range at runtime.
     */
    @IntDef({Progress.START, Progress.GENERATE_PICTURES_SOURCE, Progress.GENERATE_EXPORT_FILE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Progress {
        int START = 0;
        int GENERATE_PICTURES_SOURCE = 1;
        int GENERATE_EXPORT_FILE = 2;
    }

    /**
     * Plain mutable holder with public fields. The initial values apply when the export code sets
     * nothing: for example, the dialog is shown, no gallery is opened, and the result is neither
     * auto-saved, reported, retried nor added to assets.
     */
    class ExportParams {
        public long fileSize;
        public String[] filePaths;
        public IExportManager.ExportResultType resultType;
        public String fileName;
        public boolean isSuccess;
        public boolean isShared;
        // 导出对应的UI调整
        public boolean isShowDialog = true;
        public OpenDialog openDialog = OpenDialog.NULL;
        // 云文档类的，是否为自动保存
        public boolean isAutoSave = false;
        // 是否提交了dev log
        public boolean isReported = false;
        public boolean isRetry = false;
        // 导出结果是否要加入资产，以及是否已经加入（避免重复添加）
        public boolean addToAsset = false;
        public boolean assetHandled = false;
        // 只加入资产，不展示结果面板
        public boolean assetOnly = false;
        // 加入资产时的文件类型
        public String fileType;
    }

    enum OpenDialog {
        NULL,
        GALLERY
    }

    void onExportCancelled();

    void onExportResult(IExportManager.ExportResultType type, @Nullable Object exportResult);

    void onFilesReady(String[] filePaths, ExportParams exportParams);

    void onError(int code, @Nullable String msg);
}

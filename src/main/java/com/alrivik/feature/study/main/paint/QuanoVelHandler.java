/*
 * Sends a paint-removal export on to a chat upload. After the files are written it ends the export
 * and root traces, adds the asset to upload with success and failure runnables, and repeats the
 * parent's save statistics inline, because the parent's onFilesReady is not called. It then
 * uploads a source/exported path pair through ScanChatUploadWrapper. A result callback set by the
 * caller receives the upload's result list after the loading indicator is dismissed.
 */
package com.alrivik.feature.study.main.paint;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.chat.ChatEditResultCallbackData;
import com.alrivik.feature.study.chat.ChatTaskListener;
import com.alrivik.feature.study.chat.PaintTraceReporter;
import com.alrivik.feature.study.chat.ScanChatUploadWrapper;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.feature.study.shareexport.CamExportLog;

import java.util.ArrayList;
import java.util.List;

import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;

public class QuanoVelHandler extends PaintExportHandler {
    /**
     * Created as a ScanChatUploadWrapper in the constructor and cast back to it for the reporter
     * and upload calls.
     */
    private ChatTaskListener chatHandler;
    private ValueCallback<List<ChatEditResultCallbackData>> resultCallback;

    public QuanoVelHandler(String scene, ScanTaskBuilder scanTaskBuilder, PaintViewModel paintViewModel) {
        super(scene, scanTaskBuilder, paintViewModel);
        this.chatHandler = new ScanChatUploadWrapper(scene);
    }

    @Override
    public void onFilesReady(String[] filePaths, ExportCallback.ExportParams exportParams) {
        CamExportLog.logDebug("QuanoVelHandler", "onExportSuccess : " + this.exportResultType);
        this.mTrace.endShareExport(true, 0, "");
        // filePaths must be non-empty; only the first exported path is paired for upload.
        String exportedPath = filePaths[0];
        PaintTraceReporter reporter = ((ScanChatUploadWrapper) this.chatHandler).getReporter();
        reporter.setFileInfo(filePaths);
        reporter.endRootTrace();
        reporter.traceAddAsset();
        // Both runnables report the add-asset result to the same reporter that traced this export.
        addAssetToUpload(this.mHandlerConfig.getProvider().getAssetIncreaseTaskRecord(), this.exportResultType, new ChatSaveSuccessRunnable(reporter), new ChatSaveFailRunnable(reporter));
        RemoveTask removeTask = null;
        PaintViewModel paintViewModel = this.viewModel;
        ArrayList arrayList = (ArrayList) paintViewModel.getTaskList();
        if (arrayList.size() > 0 && (removeTask = (RemoveTask) arrayList.get(arrayList.size() - 1)) != null) {
            EraserStatHelper.reportSaveSuccess(this.exporter, paintViewModel.getSelectedTool(), removeTask.imagePath, paintViewModel.getLastResultName(), paintViewModel.hasWatermarkTask(), paintViewModel.hasObjectTask(), paintViewModel.hasHandwritingTask());
            EraserStatHelper.consumeEraserPrivilege(this.exporter, paintViewModel);
        }
        ArrayList arrayList2 = new ArrayList();
        // With an empty task list or a null last task, the pair carries a null source path next to
        // the exported path.
        String sourcePath = null;
        if (removeTask != null) {
            sourcePath = removeTask.imagePath;
        }
        arrayList2.add(new Pair(sourcePath, exportedPath));
        // dismissLoading runs before the caller's callback; if no callback is set, the result list
        // is dropped.
        ValueCallback<List<ChatEditResultCallbackData>> uploadCallback = list -> {
            dismissLoading();
            ValueCallback<List<ChatEditResultCallbackData>> callback = this.resultCallback;
            if (callback != null) {
                callback.onReceiveValue(list);
            }
        };
        ((ScanChatUploadWrapper) this.chatHandler).uploadBatch(arrayList2, uploadCallback);
        // reportUsage runs once uploadBatch returns, without waiting for the upload callback.
        reportUsage(this.exportResultType);
    }

    public void setResultCallback(ValueCallback<List<ChatEditResultCallbackData>> valueCallback) {
        // The lambda reads this field when the upload result arrives, so a callback set after
        // onFilesReady still receives it.
        this.resultCallback = valueCallback;
    }
}

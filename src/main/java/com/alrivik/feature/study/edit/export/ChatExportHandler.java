/*
 * Drives an export that ends in chat. startExport opens a trace session and asks the export flow
 * to prepare stats through ExportPermissionCallback, while resolveHandleWay always picks JumpChat.
 * Results reach the caller through an optional upload callback. The package-level static accessors
 * let helper classes in this package reach the chat handler and the upload callback.
 * ExportListCallback and handleEmptyExport both pass a list to the callback when one is set, then
 * dismiss loading. The callback is read when a result arrives, so one set after that point misses
 * the result.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.chat.ChatEditResultCallbackData;
import com.alrivik.feature.study.chat.ChatTaskListener;
import com.alrivik.feature.study.chat.ScanChatUploadWrapper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import paper.result.controller.CyleRioFacade;

import java.util.List;

public class ChatExportHandler extends PaperShareExportHandler {

    private ValueCallback<List<ChatEditResultCallbackData>> uploadCallback;
    private ChatTaskListener chatHandler;

    public ChatExportHandler(@NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel,
                             @NonNull CameraSVIPHelper svipHelper, @NonNull CyleRioFacade processFacade) {
        super(editContext, viewModel, svipHelper, processFacade);
        // The chat handler is built from the edit context's tab id. AssetUploadObserver later
        // casts it back to ScanChatUploadWrapper to reach its reporter.
        chatHandler = new ScanChatUploadWrapper(editContext.getTabId());
    }

    static ChatTaskListener getChatHandler(ChatExportHandler handler) {
        return handler.chatHandler;
    }

    static ValueCallback getUploadCallback(ChatExportHandler handler) {
        return handler.uploadCallback;
    }

    @Override
    public void startExport() {
        // The session is opened before the flow starts, so it is already open when
        // ExportPermissionCallback is invoked.
        mTrace.beginSession(false);
        getExportFlow().prepareExportStats(new ExportPermissionCallback(this));
    }

    @Override
    protected AbsShareExportHandler.HandleWay resolveHandleWay() {
        return AbsShareExportHandler.HandleWay.JumpChat;
    }

    /**
     * An export whose record has no pictures: the upload callback, if set, gets an empty list, and
     * loading is dismissed, as ExportListCallback does for a finished upload.
     */
    void handleEmptyExport() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(new java.util.ArrayList<>());
        }
        dismissLoading();
    }

    /**
     * Replaces any earlier callback; passing null turns off result delivery for later results.
     */
    public void setUploadCallback(ValueCallback<List<ChatEditResultCallbackData>> callback) {
        uploadCallback = callback;
    }
}

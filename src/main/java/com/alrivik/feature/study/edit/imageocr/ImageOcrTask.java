/*
 * Abstract base for image OCR tasks that holds the task name and the UI view model. It builds the
 * upload request config, derives the task key and toggles the loading, dirty and locked flags. Its
 * RequestNode turns a page's image path and headers into a PaperInfo carrying the request config.
 * RequestNode calls createRequestConfig on the enclosing task, so overrides such as ClickTask's
 * apply.
 */
package com.alrivik.feature.study.edit.imageocr;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.PaperInfo;
import app.study.ocreditor.OcrPageData;
import app.study.ocreditor.ValueHolder;
import photo.upload.RequestOptions2;
import s41.OcrEditViewModel;

import java.util.Map;

public abstract class ImageOcrTask<T> {
    protected String taskName;
    protected final OcrEditViewModel uiState;

    public ImageOcrTask(OcrEditViewModel uiState, String taskName) {
        this.uiState = uiState;
        this.taskName = taskName;
    }

    protected RequestOptions2 createRequestConfig() {
        RequestOptions2 config = new RequestOptions2();
        config.disableHttp2 = false;
        // The server is picked by a developer setting.
        config.serverUrl = CameraDevSettings.isPubEnv() ? "https://pre-api.example" : "https://api.example";
        return config;
    }

    protected final String getTaskKey() {
        // Gives for example "imageocr_click" for ClickTask and "imageocr_transform" for
        // TransformTask.
        return "imageocr_" + taskName;
    }

    /**
     * true means work started: loading on, dirty and locked off; false reverses all three. Each
     * null LiveData is skipped, and postValue delivers later on the main thread.
     */
    protected void updateUiState(boolean start) {
        if (start) {
            if (uiState.getLoading() != null)
                uiState.getLoading().postValue(true);
            if (uiState.getDirty() != null)
                uiState.getDirty().postValue(false);
            if (uiState.getLocked() != null)
                uiState.getLocked().postValue(false);
        } else {
            if (uiState.getLoading() != null)
                uiState.getLoading().postValue(false);
            if (uiState.getDirty() != null)
                uiState.getDirty().postValue(true);
            if (uiState.getLocked() != null)
                uiState.getLocked().postValue(true);
        }
    }

    /**
     * An inner class, so it can reach the outer createRequestConfig; its own T hides the task's T.
     */
    public class RequestNode<T> extends IProcessNode {
        private final ValueHolder<T> params;
        private final String filePath;

        public RequestNode(@NonNull OcrPageData input, @NonNull ValueHolder<T> params) {
            super("create_upload_data");
            // The path is read once at construction; later changes to the input are not seen.
            this.filePath = input.getImageUrl();
            this.params = params;
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
            String imagePath = filePath;
            // Without an image path the node fails with null data.
            if (TextUtils.isEmpty(imagePath)) {
                callback.onResult(false, context, null);
                return;
            }
            PaperInfo info = new PaperInfo();
            info.setLabel("image_edit_three");
            info.setSecondaryPath(imagePath);
            // Every header is copied into the PaperInfo as a param; null or empty headers add
            // nothing.
            if (params.headers != null && !params.headers.isEmpty()) {
                for (Map.Entry<String, String> entry : params.headers.entrySet()) {
                    info.putParam(entry.getKey(), entry.getValue());
                }
            }
            info.setUploadResult(createRequestConfig());
            callback.onResult(true, context, info);
        }
    }

}

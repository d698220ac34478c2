/*
 * Handles the crop editor's result for one page of the translation result screen. On success it
 * stores the new crop points and rotation, drops the page's cached outputs, shows loading, and
 * starts a new translation chain for that page. The chain runs on a task manager built just for
 * this crop, one task at a time, and the task is also registered with the presenter's page manager
 * so that TranslationExportSource can look it up with getTask and wait on it. When the chain
 * reports a result, the listener stores the translation, hides loading, refreshes the page list on
 * the UI thread and sends the page as the current task.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.crop.CropResultCallback;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.ucweb.common.util.thread.ThreadManager;

import app.walle.ProcessListener;
import study.translate.process.ImageCacheGetNode;
import study.translate.process.TransParamNode;
import study.translate.process.TransResultNode;
import app.camera.request.FilterUploadNode2;

class TranslateCropListener implements CropResultCallback {
    /**
     * The page being re-cropped; it is changed in place and is also the key its task is stored
     * under.
     */
    final ImageItem2 page;
    final TransResultPresenter presenter;

    TranslateCropListener(TransResultPresenter transResultPresenter, ImageItem2 imageItem2) {
        this.presenter = transResultPresenter;
        this.page = imageItem2;
    }

    @Override
    public void onCropResult(boolean z, float[] fArr, int i, float[] fArr2, CropRequest cropRequest) {
        // A failed crop or missing points leaves the page and the screen untouched, and no task is
        // started.
        if (z && fArr != null) {
            // Progress goes back to 0 and a null error message is sent before the new run begins.
            TransResultPresenter.getViewModel(this.presenter).getProgressValue().postValue(0);
            TransResultPresenter.getViewModel(this.presenter).getErrorMessage().send(null);
            this.page.setCropPoints(fArr);
            this.page.setRotation(i);
            // Both cache ids are cleared so outputs built from the previous crop are not reused by
            // this page.
            this.page.noOcrCacheId = null;
            this.page.resultCacheId = null;
            TransResultPresenter.getPreManager(this.presenter).resetItem(this.page);
            TransResultPresenter.getViewModel(this.presenter).getLoading().postValue(Boolean.TRUE);
            TransResultPresenter.getViewModel(this.presenter).getLoadingTip().postValue(TransResultPresenter.getLoadingText());
            // Only onNodeResult acts; it fires whether or not the node succeeded, so the
            // translating state is always cleared.
            // Languages are read once here and fixed into the request node and the stored result.
            final String value = TransResultPresenter.getViewModel(this.presenter).getSourceLang().getValue();
            final String value2 = TransResultPresenter.getViewModel(this.presenter).getTargetLang().getValue();
            ProcessListener listener = new ProcessListener() {
                @Override
                public void onNodeMessage(int code, IProcessNode node, Object msg) {
                }

                @Override
                public void onNodeCancel(IProcessNode node) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                    // Stores the translation under the languages the request used.
                    TransResultPresenter.getPreManager(TranslateCropListener.this.presenter).updateTranslation(TranslateCropListener.this.page, value, value2);
                    TransResultPresenter.getViewModel(TranslateCropListener.this.presenter).getLoading().postValue(Boolean.FALSE);
                    // refresh the page list on the main thread
                    ThreadManager.runOnUiThread(new RefreshAdapterRunnable(TranslateCropListener.this));
                    // The page is sent as the current task last, after loading is hidden and the
                    // refresh is queued.
                    TransResultPresenter.getViewModel(TranslateCropListener.this.presenter).getCurrentTask().send(TranslateCropListener.this.page);
                }

                @Override
                public void onNodeFinish(IProcessNode node) {
                }
            };
            // Nodes run in the order chained: cached image, then parameters carrying the two
            // languages, then the upload, then the result node.
            ProcessChainBuilder build = ProcessChainBuilder.fromNode(new ImageCacheGetNode()).then(new TransParamNode(value, value2)).then(new FilterUploadNode2<>()).then(new TransResultNode());
            PaperNodeTask nodeTask = new PaperNodeTask(build);
            nodeTask.withBizName("new_ocrtranslate");
            nodeTask.withTag("reTrans");
            // A fresh manager is built on every successful crop result and allows one task at a
            // time; the page is the key the task is added under.
            PaperTaskManager.Builder2 builder2 = new PaperTaskManager.Builder2();
            builder2.setMaxConcurrency(1);
            PaperTaskManager playerJobManager = builder2.build();
            nodeTask.addListener(listener);
            playerJobManager.addTask(this.page, nodeTask);
            // Registering the task with the page manager lets getPendingFutures in
            // TranslationExportSource find it through getTask for this page.
            TransResultPresenter.getPreManager(this.presenter).putTask(this.page, nodeTask);
        }
    }
}

/*
 * Runnable that starts license preprocessing for one image and reports the outcome through a
 * future's completer. run builds a chain from the input of preprocessing, then a detection
 * sub-chain from LicenseDetectPipelineFactory, then a local filter node. It submits the chain as a
 * PaperNodeTask on a newly built PaperTaskManager. The result reaches the completer through
 * ImageValueCallbackListener and PreprocessResultCallback, together with this image's index.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.license.genre.GenreDefaults;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import app.license.process.LicenseLocalFilterBasicNode;
import app.license.process.LicenseLocalFilterNode;
import app.license.process.LicensePreProcessNode;

class LicensePhotoCommonPreProcessor$1 implements Runnable {
    final LicenseProcessTask processTask;
    final LicenseImageInput.LicenseImageData input;
    final int index;
    final CallbackToFutureAdapter.Completer completer;

    LicensePhotoCommonPreProcessor$1(LicenseProcessTask processTask, LicenseImageInput.LicenseImageData input, int index, CallbackToFutureAdapter.Completer completer) {
        this.processTask = processTask;
        this.input = input;
        this.index = index;
        this.completer = completer;
    }

    @Override
    public void run() {
        PreprocessResultCallback callback = new PreprocessResultCallback(this.index, this.completer);
        // The switch is read once so that the detect factory and the filter choice agree for this
        // run: the basic filter goes with the new detection, and the other filter goes with the
        // old one.
        boolean useNewDetect = GenreDefaults.isEnabled();
        ProcessChainBuilder builder = ProcessChainBuilder
                .fromValue(this.input, LicenseCardEditData.LicensePageInfo.class);
        builder = builder.then(new LicensePreProcessNode())
                .thenChainFactory(new LicenseDetectPipelineFactory(useNewDetect, this.input))
                .then(useNewDetect ? new LicenseLocalFilterBasicNode() : new LicenseLocalFilterNode());
        // The same fresh LicensePageInfo goes to the listener and to addTask, so both work on one
        // object.
        LicenseCardEditData.LicensePageInfo info = new LicenseCardEditData.LicensePageInfo();
        PaperNodeTask task = new PaperNodeTask(builder);
        task.withTag("license_pre");
        task.withBizName("license");
        PaperTaskManager taskManager = new PaperTaskManager.Builder2<>().build();
        task.addListener(new ImageValueCallbackListener(callback, info));
        taskManager.addTask(info, task);
    }
}

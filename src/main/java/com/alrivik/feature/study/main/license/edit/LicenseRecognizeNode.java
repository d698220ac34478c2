/*
 * Builds the remote recognition request for a license page as one step of a processing pipeline.
 * processInner ignores its input. It reads the page's first path and first secondary path from the
 * shared global, which must be a LicensePageInfo, and passes them to
 * LicenseRemoteFilterNode.buildRemoteRequest together with the stored edit context and request
 * options. It then reports success with the built request as output.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import app.license.process.LicenseRemoteFilterNode;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

class LicenseRecognizeNode extends IProcessNode {
    final CyleRioInfo editContext;
    final LicenseRemoteFilterNode.RemoteRequestOptions recognizeRequest;

    LicenseRecognizeNode(String name, CyleRioInfo editContext, LicenseRemoteFilterNode.RemoteRequestOptions request) {
        super(name);
        this.editContext = editContext;
        recognizeRequest = request;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback callback) {
        String frame = ((LicenseCardEditData.LicensePageInfo) nodeContext.global).getSecondaryPath(0);
        callback.onResult(true, nodeContext, LicenseRemoteFilterNode.buildRemoteRequest(((LicenseCardEditData.LicensePageInfo) nodeContext.global).getPath(0), frame, nodeContext, this, editContext, recognizeRequest));
    }
}

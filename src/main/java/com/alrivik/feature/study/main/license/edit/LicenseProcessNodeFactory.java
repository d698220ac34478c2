/*
 * Node factory that ignores both arguments and returns a new LicenseRecognizeNode named
 * "im_2_upload_param" on each call. Every node gets the edit task and request options given to
 * this factory's constructor.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

import app.license.process.LicenseRemoteFilterNode;

public final class LicenseProcessNodeFactory implements NodeFactory {


    public final CyleRioInfo editTask;

    public final LicenseRemoteFilterNode.RemoteRequestOptions uploadParamProvider;

    public LicenseProcessNodeFactory(CyleRioInfo editTask, LicenseRemoteFilterNode.RemoteRequestOptions uploadParamProvider) {
        this.editTask = editTask;
        this.uploadParamProvider = uploadParamProvider;
    }

    @Override
    public final IProcessNode createNode(Object context, IProcessNode.NodeContext nodeContext) {
        return new LicenseRecognizeNode("im_2_upload_param", editTask, uploadParamProvider);
    }
}

/*
 * createNode ignores both arguments and returns a fresh LicenseUploadProcessNode, keyed
 * "im_2_upload_param", bound to the edit session given at construction.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

public final class UploadNodeFactory implements NodeFactory {
    public final CyleRioInfo editSession;

    public UploadNodeFactory(CyleRioInfo editSession) {
        this.editSession = editSession;
    }

    @Override
    public final IProcessNode createNode(Object obj, IProcessNode.NodeContext nodeContext) {
        return new LicenseUploadProcessNode("im_2_upload_param", editSession);
    }
}

/*
 * Signs each OSS request by passing its `d()` result, cast to `FileUploadRecord`, and the resource
 * path to the `UploadAuthProvider` given at construction; with no provider it returns null instead
 * of a signature.
 */
package com.uc.framework.fileupdown.upload.session;

import oss.auth.SignedRequestProvider;

import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import uploadapi.UploadAuthProvider;

class CredentialSigner extends SignedRequestProvider {

    final UploadAuthProvider provider;

    CredentialSigner(FileUploadSession session, UploadAuthProvider provider) {
        this.provider = provider;
    }

    @Override
    public String signRequest(OSSRequest request, String resourcePath) throws Exception {
        if (provider != null) {
            return provider.requestAuthKey((FileUploadRecord) request.d(), resourcePath);
        }
        return null;
    }
}

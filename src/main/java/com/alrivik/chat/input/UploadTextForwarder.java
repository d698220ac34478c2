/*
 * BooleanCallback adapter that returns the upload session's task for the file id of the
 * UploadFileData it is given.
 */
package com.alrivik.chat.input;

import app.functions.BooleanCallback;

import com.alrivik.chat.upload.UploadFileData;
import com.alrivik.chat.upload.serivce.UploadSession;

public final class UploadTextForwarder implements BooleanCallback {

    public final UploadSession uploadService;

    public UploadTextForwarder(UploadSession uploadSession) {
        this.uploadService = uploadSession;
    }

    @Override
    public final Object invoke(Object fileData) {
        // The argument must be an UploadFileData or the cast throws; the result is whatever
        // getTask returns for that id.
        return uploadService.getTask(((UploadFileData) fileData).getFileId());
    }
}

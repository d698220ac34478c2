/*
 * Supplies the upload framework's file upload service with an initialize hook that does nothing.
 */
package com.alrivik.feature.clouddrive.upload.service;

import android.content.Context;

import com.uc.framework.fileupdown.upload.FileUploadService;

public class UCFileUploadRemoteService extends FileUploadService {
    @Override
    protected void initialize(Context appContext) {

    }
}

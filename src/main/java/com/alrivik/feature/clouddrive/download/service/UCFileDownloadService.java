/*
 * Adds nothing to FileDownloadService except an empty initialize hook, so the base class runs
 * unchanged.
 */
package com.alrivik.feature.clouddrive.download.service;

import android.content.Context;

import com.uc.framework.fileupdown.download.FileDownloadService;

public class UCFileDownloadService extends FileDownloadService {
    @Override
    protected void initialize(Context context) {
    }
}

package com.talvovex.wellevex2.tab.common.upload;

import mellazo.upload.MellaZoTask;

/**
 * Receives changes to the upload list from WelleVex2UploadWidget.
 */
public interface UploadListener {

    void onCountChanged(int newCount);

    void onItemChanged(MellaZoTask item, int state, int pageIndex);

    void onRefreshed();

}

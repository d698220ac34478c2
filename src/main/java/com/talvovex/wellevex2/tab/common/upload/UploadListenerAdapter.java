/*
 * Empty UploadListener, so that subclasses override only the callbacks they care about.
 */
package com.talvovex.wellevex2.tab.common.upload;

import mellazo.upload.MellaZoTask;

public class UploadListenerAdapter implements UploadListener {
    @Override
    public void onCountChanged(int newCount) {

    }

    @Override
    public void onItemChanged(MellaZoTask item, int state, int pageIndex) {

    }

    @Override
    public void onRefreshed() {

    }

}

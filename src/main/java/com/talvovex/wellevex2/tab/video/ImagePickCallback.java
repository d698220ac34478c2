/*
 * Receives image picker results for the video tab. The first picked item is turned into a single
 * upload task and passed to the presenter's upload widget through setFileItems. onResult returns
 * false in every case.
 */
package com.talvovex.wellevex2.tab.video;

import com.talvovex.wellevex.WelleVexHelper;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import mellazo.upload.MellaZoTask;

import java.util.ArrayList;
import java.util.List;

public final class ImagePickCallback implements ResultFilterCallback {
    public final WelleVex2VideoTabPresenter owner;

    public ImagePickCallback(WelleVex2VideoTabPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onResult(List list) {
        WelleVex2VideoTabPresenter presenter = owner;
        // Only the first item is used; a null or empty result changes nothing.
        if (list != null && !list.isEmpty()) {
            ImagePickerItem item = (ImagePickerItem)list.get(0);
            MellaZoTask task = WelleVexHelper.buildImageRequest(item, presenter.getPanelType());
            ArrayList<MellaZoTask> tasks = new ArrayList<>();
            tasks.add(task);
            presenter.widget.getUploadWidget().setFileItems(tasks, false);
        }
        return false;
    }
}

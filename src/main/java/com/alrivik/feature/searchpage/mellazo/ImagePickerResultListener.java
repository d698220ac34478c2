/*
 * Image-picker callback that starts a reference generation for one fixed template from the first
 * picked image. onResult takes the path of the first item and passes it, with false, to
 * submitReferGeneration on the presenter. A null or empty list submits nothing.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;

import java.util.List;

class ImagePickerResultListener implements ResultFilterCallback {
    final QkEvoMellaZoPresenter presenter;
    final MellaZoTemplateData templateData;

    ImagePickerResultListener(QkEvoMellaZoPresenter presenter, MellaZoTemplateData templateData) {
        this.presenter = presenter;
        this.templateData = templateData;
    }

    @Override // com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
    public boolean onResult(List<ImagePickerItem> localPaths) {
        if (localPaths != null && !localPaths.isEmpty()) {
            String localPath = localPaths.get(0).path;
            this.presenter.submitReferGeneration(this.templateData, localPath, false);
            // Returns false whether or not anything was submitted.
            return false;
        }
        return false;
    }
}

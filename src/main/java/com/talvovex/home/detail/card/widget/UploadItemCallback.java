/*
 * Implements the upload item view's ActionCallback and holds the template picture view given at
 * construction. It declares no methods of its own.
 */
package com.talvovex.home.detail.card.widget;

import com.talvovex.wellevex.tab.common.upload.AITemGenUploadItemView;

public final class UploadItemCallback implements AITemGenUploadItemView.ActionCallback {
    public final ASDetailTemplatePicView picView;

    public UploadItemCallback(ASDetailTemplatePicView aSDetailTemplatePicView) {
        this.picView = aSDetailTemplatePicView;
    }
}

/*
 * Glide listener for the share window's preview image: when the Glide load fails it loads the
 * image again through SelfieExportUtil with the file key, using a login flag read from the
 * window's view model.
 */
package com.alrivik.feature.study.shareexport;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;

class ShareExportImageListener2
implements RequestListener {
    final ShareExportWindow window;
    final String fileKey;

    ShareExportImageListener2(ShareExportWindow shareExportWindow, String fileKey) {
        this.window = shareExportWindow;
        this.fileKey = fileKey;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean isFirstResource) {
        Boolean trueValue = Boolean.TRUE;
        ShareExportWindow shareExportWindow = this.window;
        // A null or false login-required value both count as false.
        boolean loginRequired = trueValue == ShareExportWindow.getViewModel(shareExportWindow).getLoginRequired().getValue();
        SelfieExportUtil.loadImageAsync(this.fileKey, ShareExportWindow.getPreviewImage(shareExportWindow), loginRequired);
        // Returning false lets Glide go on with its usual failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable)resource;
        // Returning false lets Glide set the resource on the target as usual.
        return false;
    }
}

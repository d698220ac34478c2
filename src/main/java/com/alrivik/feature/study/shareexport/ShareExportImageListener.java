/*
 * Glide listener for the share window's preview: when a load fails it starts a second load of the
 * same URL through SelfieExportUtil into the window's preview image.
 */
package com.alrivik.feature.study.shareexport;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;

class ShareExportImageListener implements RequestListener<Drawable> {
    final String imageUrl;
    final ShareExportWindowB window;

    ShareExportImageListener(ShareExportWindowB shareExportWindowB, String str) {
        this.window = shareExportWindowB;
        this.imageUrl = str;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object obj, Target<Drawable> target, boolean z) {
        Boolean bool = Boolean.TRUE;
        // originalMode is true only when the view model's login-required value is Boolean.TRUE.
        boolean originalMode = bool == ShareExportWindowB.getViewModel(this.window).getLoginRequired().getValue();
        SelfieExportUtil.loadImageAsync(this.imageUrl, ShareExportWindowB.getPreviewImage(this.window), originalMode);
        // Returning false lets Glide carry on with its normal failure handling; onResourceReady
        // returns false for the same reason.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean z) {
        return false;
    }
}

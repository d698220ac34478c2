/*
 * Glide target for the configured header logo in the long picture flow. Whether the image loads or
 * fails, the logo view gets a drawable and the QR code step runs next, so a failed download still
 * ends in a picture.
 */
package app.share2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

class LongPicLoadTarget extends SimpleTarget<Drawable> {
    final LongPicSharer host;
    final ImageView imageView;
    final View container;
    final ImageView qrCodeView;
    final String source;

    LongPicLoadTarget(LongPicSharer host, ImageView imageView, View container, ImageView qrCodeView, String source) {
        this.host = host;
        this.imageView = imageView;
        this.container = container;
        this.qrCodeView = qrCodeView;
        this.source = source;
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        // On failure the launcher icon stands in for the logo, the same as the no-image branch of
        // LongPicSharer.showLongPicShare.
        Drawable placeholder = ResourceUtil.getDrawable(R.mipmap.ic_launcher);
        imageView.setImageDrawable(placeholder);
        LongPicSharer sharer = this.host;
        // Reads the link that showLongPicShare stores before it starts this load.
        String qrCodeLink = LongPicSharer.getQrCodeLink(sharer);
        LongPicSharer.generateQrCode(sharer, container, qrCodeView, qrCodeLink, source);
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        imageView.setImageDrawable(drawable);
        LongPicSharer sharer = this.host;
        String qrCodeLink = LongPicSharer.getQrCodeLink(sharer);
        LongPicSharer.generateQrCode(sharer, container, qrCodeView, qrCodeLink, source);
    }
}

package app.certificate.online;

import android.graphics.Bitmap;

import io.reactivex.functions.BiFunction;

/**
 * Joins the two results of a compare run (a non-origin model with a filter): the current effect
 * becomes the thumbnail and the origin-filter result the original, the same slots
 * BitmapResultMapper2 fills when the preview itself is the origin result.
 */
public final class MattingZipCombiner implements BiFunction<Bitmap, Bitmap, Boolean> {

    public final CertBaseTask task;

    public MattingZipCombiner(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public Boolean apply(Bitmap effect, Bitmap originEffect) {
        task.certificateParams.setThumbnailBitmap(effect);
        task.certificateParams.setOriginalBitmap(originEffect);
        return Boolean.TRUE;
    }
}

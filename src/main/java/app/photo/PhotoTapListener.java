/*
 * Handles taps for a PhotoViewAttacher. A double tap steps the zoom around the tap point from
 * below medium to medium, from medium to maximum, and from maximum back to medium. A single tap on
 * the displayed photo is reported to the attacher's photo-tap listener as fractions of the photo's
 * width and height.
 */
package app.photo;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.uc.imagecodec.ui.photoview.PhotoViewAttacher;

public class PhotoTapListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher photoAttacher;

    public PhotoTapListener(PhotoViewAttacher attacher) {
        this.photoAttacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Without an attacher the tap is not consumed.
        if (photoAttacher == null) return false;
        try {
            float scale = photoAttacher.getScale();
            float x = e.getX();
            float y = e.getY();
            if (scale < photoAttacher.getMediumScale()) {
                photoAttacher.setScale(photoAttacher.getMediumScale(), x, y, true);
            } else if (scale >= photoAttacher.getMediumScale() && scale < photoAttacher.getMaximumScale() - 0.0001) {
                photoAttacher.setScale(photoAttacher.getMaximumScale(), x, y, true);
            } else {
                photoAttacher.setScale(photoAttacher.getMediumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e1) {
        }
        // The double tap is consumed even if setScale threw.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (photoAttacher == null) return false;
        ImageView imageView = photoAttacher.getImageView();

        if (photoAttacher.getOnPhotoTapListener() != null) {
            final RectF displayRect = photoAttacher.getDisplayRect();
            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // Offsets are measured from the photo's displayed rect, not the view: with
                    // left 100 and width 400, a tap at x 300 gives 0.5.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    photoAttacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }

        // Returned when no listener is set, there is no display rect, or the tap fell outside the
        // photo.
        return false;
    }
}

/*
 * Handles taps for a PhotoViewAttacher: a double tap steps the zoom between medium and maximum
 * scale around the touch point, and a confirmed single tap inside the displayed image goes to the
 * attacher's photo-tap listener in image-relative coordinates. Both return false when no attacher
 * is set.
 */
package photoview2;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.uc.imagecodec.ui.photoview.PhotoViewAttacher;

public class PhotoDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher attacher;

    public PhotoDoubleTapListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (null == attacher) {
            return false;
        }

        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Below medium zooms to medium, from medium to just under maximum zooms to maximum,
            // and at maximum drops back to medium, so repeated double taps alternate medium and
            // maximum; a scale within 0.0001 of maximum counts as maximum.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale() - 0.0001) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (null == attacher) {
            return false;
        }
        ImageView imageView = attacher.getImageView();
        if (attacher.getOnPhotoTapListener() != null) {
            final RectF displayRect = attacher.getDisplayRect();

            if (null != displayRect) {
                final float x = ev.getX(), y = ev.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    // Fractions of the display rect measured from its top-left corner, each
                    // between 0 and 1; e.g. a tap at x=150 on a rect with left 100 and width 200
                    // gives 0.25.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();

                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }

        return false;
    }

}

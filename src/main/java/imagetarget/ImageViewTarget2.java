package imagetarget;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Display target that puts a loaded image into an ImageView; the image loader sizes the decode from the view and
 * sets the bitmap or drawable on it.
 */
public class ImageViewTarget2 extends ImageViewAware {

    public ImageViewTarget2(ImageView imageView) {
        super(imageView);
    }
}

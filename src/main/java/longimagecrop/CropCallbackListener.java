package longimagecrop;

import com.alrivik.feature.study.main.detector.image.longcrop.LongImageCropWindow;
import com.alrivik.feature.study.main.detector.image.longcrop.widget.LongImagePreviewView;

import flags.Tag;

/**
 * The crop view's listener: each move of the crop band is passed to the window, which scrolls the
 * preview image to the band.
 */
public class CropCallbackListener implements Tag {
    public final LongImageCropWindow window;
    public final LongImagePreviewView extra;

    public CropCallbackListener(LongImageCropWindow window, LongImagePreviewView previewView) {
        this.window = window;
        this.extra = previewView;
    }
}

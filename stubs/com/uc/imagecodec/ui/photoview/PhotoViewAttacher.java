// Stand-in for the image-codec SDK (not served by any registry): decodes through android.graphics BitmapFactory/ImageDecoder; BPG has no platform decoder and yields nothing.
package com.uc.imagecodec.ui.photoview;

public class PhotoViewAttacher {
    public PhotoViewAttacher() {}
    public android.graphics.RectF getDisplayRect() { return null; }
    public android.widget.ImageView getImageView() { return null; }
    public float getMaximumScale() { return 0f; }
    public float getMediumScale() { return 0f; }
    public com.uc.imagecodec.export.ImageCodecView_OnPhotoTapListener getOnPhotoTapListener() { return null; }
    public float getScale() { return 0f; }
    public void setScale(Object a0, float a1, float a2, boolean a3) { }
}

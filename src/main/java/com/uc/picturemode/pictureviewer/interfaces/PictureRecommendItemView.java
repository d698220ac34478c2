package com.uc.picturemode.pictureviewer.interfaces;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One item of the recommendation grid: a view showing a recommended picture.
 */
public abstract class PictureRecommendItemView extends FrameLayout {

    /** Sizes of an item, in dp: the whole item, and its content (the picture). */
    public static class ItemViewConfig {
        public int width;
        public int height;
        public int contentWidth;
        public int contentHeight;
    }

    public PictureRecommendItemView(Context context) {
        super(context);
    }

    public abstract PictureInfo getPictureInfo();

    public abstract void setPictureInfo(PictureInfo pictureInfo);

    /** The view that holds the picture; the item itself unless a subclass has an inner one. */
    public ViewGroup getPictureContainer() {
        return this;
    }

    /** Sets the typeface of the item's texts; an item with no text ignores it. */
    public void setTypeface(Typeface typeface) {
    }
}

package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;

/**
 * Base of the picture viewer's top bars (the plain container, the default bar and the info-flow bar).
 * The viewer calls refresh when its state changes and setTypeface when the font changes; the base
 * keeps the typeface and has nothing of its own to refresh.
 */
public class PictureViewerTopBarView extends FrameLayout {

    protected Typeface typeface;

    public PictureViewerTopBarView(Context context) {
        super(context);
    }

    /** Brings the bar up to date with the viewer; subclasses redraw their title and buttons. */
    public void refresh() {
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}

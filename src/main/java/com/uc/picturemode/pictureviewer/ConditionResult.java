package com.uc.picturemode.pictureviewer;

import android.view.View;
import android.view.ViewParent;

/**
 * The back title of a web view window: a tap goes back as the back key does, which slides the
 * web window out.
 */
class ConditionResult implements View.OnClickListener {

    final View window;

    ConditionResult(View window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ViewParent parent = window != null ? window.getParent() : null;
        while (parent != null && !(parent instanceof PictureViewerImpl)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((PictureViewerImpl) parent).handleBackPressed();
        }
    }
}

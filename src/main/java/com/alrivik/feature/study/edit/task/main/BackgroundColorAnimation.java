package com.alrivik.feature.study.edit.task.main;

import android.content.Context;
import android.view.View;

/**
 * Groups the nested types that callers name as BackgroundColorAnimation.*.
 */
public final class BackgroundColorAnimation {

    static class BackgroundView extends View {

        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        public boolean hasOverlappingRendering() {
            return false;
        }
    }

    /**
     * Two moments, START and END, that a background color animation can key on.
     */
    public enum SHOW_TIMING {
        START, END
    }

    /**
     * Whether a background color animation shows or dismisses.
     */
    public enum SHOW_TYPE {
        SHOW, DISMISS
    }
}

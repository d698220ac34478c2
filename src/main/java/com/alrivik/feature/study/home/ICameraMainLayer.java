/*
 * Contract for a camera layer that hands back its root view.
 */
package com.alrivik.feature.study.home;

import android.view.View;

public interface ICameraMainLayer {

    enum ViewStyle {
        IMMERSE_PREVIEW,
        NO_STYLE
    }

    View getView();
}

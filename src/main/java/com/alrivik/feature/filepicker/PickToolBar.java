/*
 * Picker toolbar contract for enabling or disabling it, showing a path title and setting the
 * next-button listener.
 */
package com.alrivik.feature.filepicker;

import android.view.View;

public interface PickToolBar {

    void setEnabled(boolean enabled);

    void setPath(String title);

    void setOnNextClickListener(View.OnClickListener l);

}

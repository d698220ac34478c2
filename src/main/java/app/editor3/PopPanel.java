package app.editor3;

import android.view.View;

/**
 * Panel shown by the pop layer; the layer adds and removes its view.
 */
public interface PopPanel {
    View getView();
}

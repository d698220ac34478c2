/*
 * Callback interface receiving a view, which may be null, with its width and height.
 */
package app.toolbox;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface ViewSizeListener {

    void onViewSized(@Nullable View view, int width, int height);

}

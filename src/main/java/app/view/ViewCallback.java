/*
 * Callbacks for a view being hidden, shown or slid; the view passed to onSlide is non-null.
 */
package app.view;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewCallback {
    void onHide();

    void onShow();

    void onSlide(@NotNull View v, boolean c, int i, float f);
}

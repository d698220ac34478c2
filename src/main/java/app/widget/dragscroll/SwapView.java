/*
 * Declares a drawable view that holds a link to another SwapView.
 */
package app.widget.dragscroll;

import android.graphics.Canvas;

public interface SwapView {
    void draw(Canvas canvas);
    void setSwapView(SwapView swapView);
    SwapView getSwapView();
}

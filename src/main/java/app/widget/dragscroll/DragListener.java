/*
 * Declares callbacks for a view swap, a drag's movement and its end.
 */
package app.widget.dragscroll;

import android.view.View;

public interface DragListener {
    void onSwap(View fromView, View toView);
    void onDragMove(View view, int positionX, int positionY);
    void onDragEnd(View view);
}

/*
 * Tests whether a drag point falls inside a given child of a parent view. It looks the child up by
 * id on every call and counts the child's translation; when no child has that id, the answer is
 * false.
 */
package app.widget.dragscroll;

import android.graphics.Rect;
import android.view.View;

public class ChildHitTester {
    private int childViewId;
    public ChildHitTester(int childViewId) {
        new Rect();
        this.childViewId = childViewId;
    }

    public boolean isPointInChildView(View parentView, int positionXOfParent, float dragPointOffsetX, float dragPointOffsetY) {
        boolean xInChild = false;
        boolean yInChild = false;
        View childView = parentView.findViewById(childViewId);
        if (childView != null) {
            // Both edges are inclusive and shifted by translation, e.g. left 10, right 50 and
            // translationX 5 accept x from 15 to 55.
            xInChild = childView.getLeft() + childView.getTranslationX() <= dragPointOffsetX && childView.getRight() +  + childView.getTranslationX() >= dragPointOffsetX;
            yInChild = childView.getTop() + childView.getTranslationY() <= dragPointOffsetY && childView.getBottom() +  + childView.getTranslationY() >= dragPointOffsetY;
        }
        return xInChild && yInChild;
    }
}

/*
 * Host view for a bubble; BubbleLayoutListener adds getType to the bubble's vertical offset.
 */
package app.bubble;

import android.view.View;

public interface BubbleHost {
    boolean show(BubbleItem data);

    boolean handleAction(int action);

    int getType();

    boolean update(BubbleItem data);

    View getView();
}

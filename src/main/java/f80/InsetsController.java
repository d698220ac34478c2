package f80;

import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps a view's own padding and adds the bottom system window inset (navigation bar) to it, so the
 * last row of a scrolling list can scroll clear of the bar.
 */
public class InsetsController {
    private final View view;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;

    InsetsController(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.view = view;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public WindowInsets apply(WindowInsets insets) {
        int bottom = insets == null ? 0 : insets.getSystemWindowInsetBottom();
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + bottom);
        return insets;
    }
}

package f80;

import android.view.View;

/**
 * Builds an {@link InsetsController} for a view, remembering the padding the view has now so that
 * window insets are added on top of it rather than replacing it.
 */
public class InsetsBuilder {
    private final View view;

    public InsetsBuilder(View view) {
        this.view = view;
    }

    public InsetsController build() {
        return new InsetsController(view, view.getPaddingLeft(), view.getPaddingTop(),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}

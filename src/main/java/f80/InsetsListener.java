package f80;

import android.view.View;
import android.view.WindowInsets;

/** Hands the window insets a view receives to its {@link InsetsController}. */
public class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final View view;
    private final InsetsController controller;

    public InsetsListener(View view, InsetsController controller) {
        this.view = view;
        this.controller = controller;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        return controller.apply(insets);
    }
}

package loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading overlay: a spinner on a dimmed box of the given size, shown centred in a parent
 * FrameLayout; it swallows touches while shown.
 */
public class LoadingView extends FrameLayout {

    private final FrameLayout parentView;
    private final int overlayWidth;
    private final int overlayHeight;

    public LoadingView(Context context, int width, int height, FrameLayout parentView) {
        super(context);
        this.parentView = parentView;
        this.overlayWidth = width;
        this.overlayHeight = height;
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        if (parentView == null || getParent() != null) {
            return;
        }
        parentView.addView(this, new FrameLayout.LayoutParams(overlayWidth, overlayHeight, Gravity.CENTER));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}

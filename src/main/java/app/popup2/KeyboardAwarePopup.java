/*
 * Measures the soft keyboard's height with an invisible popup: a zero-width, full-height window in
 * resize mode whose visible frame shrinks when the keyboard opens. show() posts a ShowPopupTask to
 * the activity's decor view, and each later layout pass runs onGlobalLayout. That method reports
 * the height to the callback and, when one is set, to the LiveData.
 */
package app.popup2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.lifecycle.MutableLiveData;

import app.functions.BooleanCallback;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyboardAwarePopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    /**
     * Largest visible-frame bottom seen so far, starting at 0; it is taken as the bottom with the
     * keyboard closed.
     */
    private int maxBottom;

    @NotNull
    private final View rootView;
    @NotNull
    private BooleanCallback<? super Integer, Unit> callback;
    @Nullable
    private MutableLiveData<Integer> heightLiveData;

    public KeyboardAwarePopup(@Nullable Activity activity) {
        super(activity);
        this.activity = activity;
        View v = new View(activity);
        this.rootView = v;
        this.callback = new IgnoreIntCallback();

        setContentView(v);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(0);
        // -1 is MATCH_PARENT, so the window spans the full height and the keyboard's resize shows
        // up in its visible frame.
        setHeight(-1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    @NotNull
    public final KeyboardAwarePopup show() {
        View decorView;
        // Does nothing when already showing, or when there is no activity, window or decor view;
        // posting defers showing until the decor view runs its queued work.
        if (!isShowing()) {
            View dummyAnchorView = null;
            if (activity != null && activity.getWindow() != null) {
                dummyAnchorView = activity.getWindow().getDecorView();
            }
            View anchor = dummyAnchorView;
            if (anchor != null) {
                decorView = anchor;
                decorView.post(new ShowPopupTask(this, dummyAnchorView));
            }
        }
        return this;
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard height is how far the visible frame's bottom is above the largest bottom seen so far
        Rect rect = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(rect);
        this.maxBottom = Math.max(this.maxBottom, rect.bottom);
        // E.g. a bottom of 1920 with the keyboard closed gives 0, then a bottom of 1120 with it
        // open gives 1920 - 1120 = 800.
        int keyboardHeight = this.maxBottom - rect.bottom;
        callback.invoke(keyboardHeight);
        MutableLiveData<Integer> liveData = this.heightLiveData;
        if (liveData != null) {
            liveData.setValue(keyboardHeight);
        }

    }

    @NotNull
    public final KeyboardAwarePopup setHeightLiveData(@Nullable MutableLiveData<Integer> liveData) {
        this.heightLiveData = liveData;
        return this;
    }
}

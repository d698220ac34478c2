/*
 * Frame layout that infers keyboard visibility from changes in its window's visible display frame.
 * While attached, it listens for global layout passes on the root view's tree, and it removes that
 * listener on detach. Each attach clears the remembered frame, so the first pass afterwards only
 * records a baseline. Later passes compare heights and call the listener whenever the height
 * changes.
 */
package com.alrivik.feature.answer.graffiti.input;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyBoardObserverView extends FrameLayout {
    private KeyBoardObserverView.KeyboardListener listener;
    private Rect visibleRect = new Rect();
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Keeps the previous height, then refreshes the frame in place. A zero previous height
            // means there is no baseline yet. For example, 1800 then 1000 gives off -800 and
            // onKeyboardShown, and back to 1800 gives +800 and onKeyboardHidden.
            int preHeight = visibleRect.height();
            getWindowVisibleDisplayFrame(visibleRect);
            if (preHeight == 0) return;
            int off = visibleRect.height() - preHeight;
            // Any nonzero change in height reports; passes that leave the height unchanged are
            // silent.
            if ((preHeight < visibleRect.height() || preHeight > visibleRect.height()) && listener != null) {
                // 可见区域变大说明键盘已收起
                if (off > 0) {
                    listener.onKeyboardHidden();
                } else {
                    listener.onKeyboardShown();
                }
            }

        }
    };

    public KeyBoardObserverView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        visibleRect.setEmpty();
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops reports.
     */
    public void setIKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown();
    }
}

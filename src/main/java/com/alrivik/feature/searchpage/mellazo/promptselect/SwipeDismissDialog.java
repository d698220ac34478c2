package com.alrivik.feature.searchpage.mellazo.promptselect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alrivik.base.system.ScreenMetrics;

/**
 * Bottom sheet dialog for the prompt select panel: the content sits at the bottom, is capped at
 * {@link #getMaxHeight} after its first layout, and a downward swipe past a quarter of its height
 * closes the dialog (a shorter swipe springs back).
 */
public class SwipeDismissDialog extends Dialog {

    private View dialogContent;
    private final int maxHeight;
    private float downY;
    private boolean dragging;

    public SwipeDismissDialog(Context context) {
        super(context);
        maxHeight = (int) (ScreenMetrics.getScreenHeight() * 0.85f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static View getDialogContent(SwipeDismissDialog dialog) {
        return dialog.dialogContent;
    }

    static int getMaxHeight(SwipeDismissDialog dialog) {
        return dialog.maxHeight;
    }

    @Override
    public void setContentView(View view) {
        dialogContent = view;
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new DialogHeightLayoutListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dialogContent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getRawY() - downY;
                    if (dy > 0 && (dragging || !dialogContent.canScrollVertically(-1))) {
                        dragging = true;
                        dialogContent.setTranslationY(dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        if (dialogContent.getTranslationY() > dialogContent.getHeight() / 4f) {
                            dialogContent.post(new DismissDialogTask(this));
                        } else {
                            dialogContent.animate().translationY(0f).start();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

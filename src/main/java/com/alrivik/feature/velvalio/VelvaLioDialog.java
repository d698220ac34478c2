package com.alrivik.feature.velvalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * The floating window of the input enhance bar: a VelvaLioView shown above the soft keyboard at the
 * y position the controller works out. The window never takes focus, so the page's text input
 * keeps the keyboard. The bar's buttons and height changes go to the controller through
 * TransformListener.
 */
public class VelvaLioDialog extends Dialog {

    private final Context context;
    private final TransformListener listener;
    private final VelvaLioView velvaLioView;

    public VelvaLioDialog(Context context, TransformListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        velvaLioView = new VelvaLioView(context);
        setContentView(velvaLioView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        }
        bindButtons();
        // A new bar height moves the web content above it.
        velvaLioView.setCallback(height -> this.listener.callUpdateWebView(height));
    }

    private void bindButtons() {
        velvaLioView.getPreviousCursorButton().setOnClickListener(v -> listener.callMoveToPreviousTextInput());
        velvaLioView.getNextCursorButton().setOnClickListener(v -> listener.callMoveToNextTextInput());
        velvaLioView.getClipboardButton().setOnClickListener(v -> listener.callClipboard());
        velvaLioView.getLongtextButton().setOnClickListener(v -> {
            View focusView = getCurrentFocusView();
            if (focusView != null) {
                listener.callLongText(focusView);
            }
        });
    }

    /**
     * The view holding input focus in the page's activity (the dialog itself never has focus), or
     * null when there is none.
     */
    public View getCurrentFocusView() {
        if (context instanceof Activity) {
            return ((Activity) context).getCurrentFocus();
        }
        return getOwnerActivity() != null ? getOwnerActivity().getCurrentFocus() : null;
    }

    public void refreshTheme() {
        velvaLioView.onThemeChanged();
    }

    /**
     * Shows the bar at the controller's y position (and gives the slider guide its chance), or
     * hides it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.y = listener.onGetVelvaLioDialogYLocation();
                window.setAttributes(attributes);
            }
            if (!isShowing()) {
                show();
                listener.showSliderNewGuideIfNeeded();
            }
        } else if (isShowing()) {
            dismiss();
        }
    }

    public void getLocationOnScreen(int[] location) {
        velvaLioView.getLocationOnScreen(location);
    }

    public int getDialogHeight() {
        return velvaLioView.getVelvaLioHeight();
    }

    /** The slide strip is hidden while a slider guide covers its place. */
    public void setSliderVisible(boolean visible) {
        velvaLioView.getSlideView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether the focused input is an edit text showing its cursor. */
    public boolean isCursorVisible() {
        View view = getCurrentFocusView();
        return view instanceof EditText && ((EditText) view).isCursorVisible();
    }

    /** Whether the focused edit text has a selection position (a cursor placed in it). */
    public boolean isSelectionActive() {
        View view = getCurrentFocusView();
        return view instanceof EditText && ((EditText) view).getSelectionStart() >= 0;
    }
}

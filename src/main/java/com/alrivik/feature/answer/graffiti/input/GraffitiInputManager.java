/*
 * Shows a full-screen translucent overlay holding a two-line edit text and a tap target, added
 * directly to the window manager, and raises the soft keyboard for it. show adds the overlay with
 * a fade-in and fills in the text. hide drops the keyboard and posts a delayed removal through
 * GraffitiInputConnection$5. The showing flag keeps adding and removing paired, and the overlay
 * also closes when the keyboard is reported hidden, the backdrop is clicked, or the hint view is
 * released. Static accessors give the helper classes access to private state.
 */
package com.alrivik.feature.answer.graffiti.input;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class GraffitiInputManager {

    /**
     * Prevents adding the overlay twice or posting removal twice. It is set before the add and
     * cleared before removal is posted.
     */
    private boolean showing = false;
    private Context context;
    private EditText editText;
    private TextView hintView;
    private KeyBoardObserverView observerView;
    private WindowManager.LayoutParams layoutParams;
    private InputListener inputListener;

    /**
     * Closes the overlay when the keyboard goes away by other means; does nothing while nothing is
     * showing.
     */
    private KeyBoardObserverView.KeyboardListener emptyObserverListener = new KeyBoardObserverView.KeyboardListener() {
        @Override
        public void onKeyboardHidden() {
            if (showing) {
                hide();
            }
        }

        @Override
        public void onKeyboardShown() {
        }
    };

    static boolean isShowing(GraffitiInputManager manager) {
        return manager.showing;
    }

    static Context getContext(GraffitiInputManager manager) {
        return manager.context;
    }

    static EditText getEditText(GraffitiInputManager manager) {
        return manager.editText;
    }

    static TextView getHintView(GraffitiInputManager manager) {
        return manager.hintView;
    }

    static KeyBoardObserverView getObserverView(GraffitiInputManager manager) {
        return manager.observerView;
    }

    static InputListener getInputListener(GraffitiInputManager manager) {
        return manager.inputListener;
    }

    /**
     * Clears showing and posts a delayed removal, but only when the overlay is still marked as
     * showing.
     */
    static void scheduleRemoval(GraffitiInputManager manager) {
        if (!manager.showing) return;
        manager.showing = false;
        ThreadManager.postDelayed(2, new GraffitiInputConnection$5(manager), 200);
    }

    public GraffitiInputManager(Context context) {
        this.context = context;
        editText = new GraffitiInputConnection$1(this, this.context);

        editText.setBackgroundColor(0xFFFFFFFF);
        int sc = ResourceUtil.sScreenScale;
        // The 70 dp right padding matches the width of the hint view laid over the edit text's
        // right end.
        editText.setPadding(32, 28, DimenUtil.dpToPx(70f), 28);
        editText.setMaxLines(2);
        editText.setTextColor(0xFF333333);
        editText.setHint(ResourceUtil.getString(R.string.GraffitiInputConnection_c2c34035));

        hintView = new TextView(this.context);
        hintView.setText(ResourceUtil.getString(R.string.GraffitiInputConnection_230cee34));
        hintView.setTextSize(16);
        hintView.setTextColor(0xFF555555);
        hintView.setPadding(32, 28, 32, 28);
        hintView.setGravity(Gravity.CENTER);

        observerView = new KeyBoardObserverView(GraffitiInputManager.this.context);
        // The 50 dp edit text sits at the bottom, and the rest of the overlay is a dimmed backdrop
        // that closes it on click.
        observerView.addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f), Gravity.BOTTOM));
        observerView.setBackgroundColor(Color.argb(51, 0, 0, 0));
        observerView.setIKeyboardListener(emptyObserverListener);
        //添加点击区域
        observerView.setOnClickListener(new InputClickListener(this));
        // Added after the edit text, so it is drawn above that edit text's right end.
        observerView.addView(hintView, new FrameLayout.LayoutParams(DimenUtil.dpToPx(70f), DimenUtil.dpToPx(50f), Gravity.RIGHT | Gravity.BOTTOM));
        hintView.setOnTouchListener(new InputTouchListener(this));

        editText.addTextChangedListener(new WelleVex2CloseClickListener(this));
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With the keyboard always visible and the window resized above it, KeyBoardObserverView
        // sees the visible frame shrink and grow.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        layoutParams.gravity = Gravity.TOP;
    }

    /**
     * Hides the keyboard on every call, even when not showing. Removal is posted with a 200 delay
     * rather than done inline.
     */
    public void hide() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(observerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (showing) {
            showing = false;
            ThreadManager.postDelayed(2, new GraffitiInputConnection$5(this), 200);
        }
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    /**
     * The keyboard is requested on every call. The overlay is added, faded in over 600, and filled
     * with data only when not already showing. An exception during this is swallowed, and showing
     * stays true.
     */
    public void show(CharSequence data) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(observerView, InputMethodManager.SHOW_FORCED);
        if (!showing) {
            showing = true;
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(observerView, layoutParams);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(observerView, "alpha", 0.0F, 1.0F);
                objectAnimator.setDuration(600);
                objectAnimator.start();
                editText.setText(data);
                if (data != null && data.length() > 0) {
                    // Puts the cursor after the last character; skipped for null or empty data.
                    editText.setSelection(data.length());
                }
            } catch (Exception e) {

            }
        }
    }

}

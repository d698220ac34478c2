/*
 * Replaces the base loading overlay with an inflated layout that holds a progress bar, a message,
 * a tip line and a cancel button. It keeps its own shown, clickable and mask state beside the base
 * class's state. Its init override runs from the base one-argument constructor, so the base Lottie
 * view and text view are never built here. show resets progress to 0, hides the cancel button and,
 * when cancelling is enabled, schedules the button to appear after cancelDelayMillis. hide drops
 * that pending task and has a hosting CameraLoadingWindow dismissed.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class CameraProcessLoadingView extends CameraLoadingView {

    protected CameraSeekBar progressBar;
    protected TextView messageView;
    protected TextView tipTextView;
    protected TextView cancelButton;
    protected boolean cancelEnabled;
    /**
     * Default 2000 ms between show and the cancel button appearing.
     */
    private int cancelDelayMillis = 2000;
    /**
     * Set by hide so that a queued showCancelRunnable which still runs does nothing; show clears
     * it.
     */
    private boolean cancelHidden;
    private ValueCallback<Integer> timeoutCallback;

    public CameraProcessLoadingView(@NonNull Context context) {
        super(context);
    }

    /**
     * Unlike the base hide there is no animation to cancel; the pending cancel-button task is
     * removed instead.
     */
    @Override
    public void hide() {
        if (!shown2) {
            return;
        }
        shown2 = false;
        setClickable(false);
        setVisibility(View.INVISIBLE);
        cancelHidden = true;
        handler2.removeCallbacks(showCancelRunnable);
        if (visibilityCallback != null) {
            CameraLoadingWindow window = (CameraLoadingWindow) visibilityCallback;
            ThreadManager.runOnUiThread(() -> CameraLoadingWindow.dismissWindow(window));
        }
    }

    @Override
    public void setBottomPadding(int padding) {
        setPadding(0, 0, 0, padding);
    }

    public void setProgressPercentMode(boolean percentMode) {
        progressBar.setPercentMode(percentMode);
    }

    /**
     * Only the message text is recoloured.
     */
    @Override
    public void setContentColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    @Override
    public void setLoadingText(String text) {
        setLoadingTexts(text, text);
    }

    @Override
    public void setLoadingTextSize(int sp) {
        messageView.setTextSize(sp);
    }

    @Override
    public void setMaskColor(int maskColor) {
        // Stored in maskColor2; the base maskColor is left unchanged.
        this.maskColor2 = maskColor;
        setBackgroundColor(maskColor);
    }

    @Override
    public void setOnLoadingTimeoutListener(ValueCallback<Integer> callback) {
        timeoutCallback = callback;
    }

    public void setEnableCancel(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        // The wrapper tolerates a null listener, in which case a tap does nothing.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setShowCancelDelayMillis(int millis) {
        cancelDelayMillis = millis;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setTipText(String text) {
        if (tipTextView != null) {
            tipTextView.setText(text);
            // The tip line is revealed on the first text and stays visible.
            tipTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    private boolean shown2;

    @Override
    protected void init(@NonNull final Context context) {
        maskColor2 = Color.parseColor("#B3FFFFFF");
        setMaskColor(maskColor2);
        // attachToRoot true adds the layout's children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.camera_process_loading_layout, this, true);
        cancelButton = findViewById(R.id.tv_cancel);
        // INVISIBLE keeps the button's space in the layout while it is hidden.
        cancelButton.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.seek_bar);
        messageView = findViewById(R.id.tv_message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setMaxLines(1);
        tipTextView = findViewById(R.id.tv_message2);
        ImageView imageBg = findViewById(R.id.image_bg);
        imageBg.setImageDrawable(ResourceUtil.getDrawable("camera_bg_loading.png"));
    }

    @Override
    public void clearMask() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setLoadingTexts(String normalMessage, String delayedMessage) {
        // Only the normal message is shown now; the secondary one appears only when
        // showSecondaryText is called.
        loadingText2 = normalMessage;
        secondaryText = delayedMessage;
        messageView.setText(normalMessage);
    }

    protected int maskColor2;
    private boolean clickable2 = true;
    protected String secondaryText;
    protected String loadingText2;

    @Override
    public void show() {
        if (shown2) {
            return;
        }
        shown2 = true;
        setVisibility(View.VISIBLE);
        // Re-applies the mask and touch blocking that were stored by setClickableState.
        setClickableState(clickable2);
        setClickable(clickable2);
        messageView.setText(loadingText2);
        // Progress starts at 0 on every show.
        progressBar.setProgress(0);
        cancelButton.setVisibility(View.INVISIBLE);
        if (cancelEnabled) {
            cancelHidden = false;
            // For example, a show at time t makes the button visible at t + 2000 ms unless hide
            // runs first.
            handler2.postDelayed(showCancelRunnable, cancelDelayMillis);
        }
    }

    @Override
    public void setClickableState(boolean clickable) {
        clickable2 = clickable;
        // False makes the background transparent and also stores the flag, so the next show leaves
        // the view not clickable.
        if (clickable) {
            setMaskColor(maskColor2);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void showSecondaryText() {
        messageView.setText(secondaryText);
    }

    protected Runnable showCancelRunnable = new Runnable() {
        @Override
        public void run() {
            if (cancelHidden) {
                return;
            }
            cancelButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Bound to the looper of the thread that builds the view.
     */
    protected final Handler handler2 = new Handler();

}

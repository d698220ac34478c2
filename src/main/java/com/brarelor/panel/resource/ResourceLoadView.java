package com.brarelor.panel.resource;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Covers a resource panel while its data loads: a spinner while LOADING, a tap-to-retry message on
 * FAILURE (the tap goes to the {@link RetryCallback}), and nothing once INIT/SUCCESS.
 */
public class ResourceLoadView extends FrameLayout {

    public static final int DEFAULT_FLAGS = 0;
    public static final int INIT_MARKER = 0;

    /** Told when the user taps the failure message. */
    public interface RetryCallback {
        void onRetry();
    }

    RetryCallback callback;

    private final ProgressBar progressBar;
    private final LinearLayout failureLayout;
    private final ImageView failureImage;
    private final TextView failureText;

    public ResourceLoadView(Context context) {
        this(context, null);
    }

    public ResourceLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        failureLayout = (LinearLayout) new ResourceLoadViewLinearLayoutFactory(context).invoke();
        failureLayout.setOrientation(LinearLayout.VERTICAL);
        failureLayout.setGravity(Gravity.CENTER);
        failureImage = (ImageView) new ResourceLoadViewImageViewFactory(context).invoke();
        failureLayout.addView(failureImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        failureText = (TextView) new ResourceLoadViewTextViewFactory(context).invoke();
        failureText.setText("加载失败，点击重试");
        failureText.setTextColor(Color.GRAY);
        failureText.setGravity(Gravity.CENTER);
        failureLayout.addView(failureText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        failureLayout.setOnClickListener(new ResourceLoadViewClickHandler(this));
        addView(failureLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        updateState(ResourceLoadState.INIT);
    }

    /** The form Kotlin default arguments compile to: bit 2 of {@code mask} leaves attrs unset. */
    public ResourceLoadView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public RetryCallback getCallback() {
        return callback;
    }

    public void setCallback(RetryCallback callback) {
        this.callback = callback;
    }

    public void updateState(ResourceLoadState state) {
        if (state == ResourceLoadState.LOADING) {
            setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
        } else if (state == ResourceLoadState.FAILURE) {
            setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }
}

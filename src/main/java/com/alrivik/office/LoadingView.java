package com.alrivik.office;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-size layer of the office/PDF windows while the viewer module loads: a spinner above a line
 * of text. showFailure swaps the spinner for a failure message.
 */
public class LoadingView extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingView(Context context, String text) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        content.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the spinner with the current text. */
    public void show() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** Stops the spinner and tells the user loading failed. */
    public void showFailure() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        textView.setText("加载失败");
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }
}

/*
 * Builds an error view as a vertical, centred column. It holds a 120dp error icon, a 12dp dark
 * title 4dp below it, and a 140 by 46dp blue rounded retry button 20dp lower. Tapping the button
 * forwards to the callback given to setOnRetryClickListener, if there is one.
 */
package com.alrivik.feature.selsara;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;

public class LoadErrorLayout extends LinearLayout {

    /**
     * Read at each click rather than captured when the listener is built, so it may be set,
     * replaced or cleared to null at any time; a tap while it is null does nothing.
     */
    private ValueCallback<Void> retryCallback;

    public LoadErrorLayout(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_error_status);
        int dp1 = ResourceUtil.dp1;
        LayoutParams imageParam = new LayoutParams(DimenUtil.dpToPx(120), DimenUtil.dpToPx(120));
        addView(imageView, imageParam);

        TextView errorTitle = new TextView(context);
        errorTitle.setText(ResourceUtil.getString(R.string.LoadErrorLayout_d9e0ba00));
        errorTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        errorTitle.setTextColor(0xff222222);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = DimenUtil.dpToPx(4);
        addView(errorTitle, lp1);

        TextView retryButton = new TextView(context);
        retryButton.setText(ResourceUtil.getString(R.string.LoadErrorLayout_44065d3a));
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        retryButton.setTextColor(0xffffffff);
        retryButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp2 = new LayoutParams(
                DimenUtil.dpToPx(140),
                DimenUtil.dpToPx(46));
        lp2.topMargin = DimenUtil.dpToPx(20);
        addView(retryButton, lp2);
        retryButton.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 8.0F));
        // The callback is Void-typed and always receives null; only the fact that the button was
        // tapped is passed on.
        retryButton.setOnClickListener(v -> {
            if (retryCallback != null) {
                retryCallback.onReceiveValue(null);
            }
        });
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void setOnRetryClickListener(ValueCallback<Void> valueCallback) {
        retryCallback = valueCallback;
    }
}

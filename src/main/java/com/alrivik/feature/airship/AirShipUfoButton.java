/*
 * Builds a round exit button for the airship window: a 70dp background image, with a centred
 * vertical column holding a down arrow above the label "退出". Clicking anywhere on the button
 * records the exit type "click_close" on the listener's window and raises that window's exit event
 * through its callbacks. onThemeChanged reloads both drawables and the label colour, so the button
 * follows theme switches.
 */
package com.alrivik.feature.airship;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

public class AirShipUfoButton extends FrameLayout implements View.OnClickListener, ThemeChangeListener {


    /**
     * Created in the field initializer with getContext(), which already returns the context
     * because field initializers run after the FrameLayout constructor.
     */
    private ImageView backgroundView = new ImageView(getContext());
    private LinearLayout contentLayout;
    private ImageView arrowView;
    private TextView labelView;

    private AirShipMarker listener;

    /**
     * Returns a fixed 70dp, used for both sides of the background, so the background is square.
     */
    public static int getButtonWidth() {
        int scale = ResourceUtil.scale;
        return DimenUtil.dpToPx(70.0F);
    }

    public AirShipUfoButton(@NonNull Context context, AirShipMarker listener) {
        super(context);

        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setImageDrawable(ResourceUtil.getDrawable("ufo_bg.png"));
        LayoutParams layoutParams = new LayoutParams(
                getButtonWidth(),
                getButtonWidth()
        );
        layoutParams.gravity = Gravity.CENTER;
        addView(backgroundView, layoutParams);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;

        arrowView = new ImageView(getContext());
        arrowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("down_arrow.svg"));
        LayoutParams arrowParams = new LayoutParams(
                DimenUtil.dpToPx(16.0F),
                DimenUtil.dpToPx(16.0F)
        );
        arrowParams.leftMargin = DimenUtil.dpToPx(2.0F);
        arrowParams.gravity = Gravity.CENTER;

        labelView = new TextView(getContext());
        labelView.setText("退出");
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(10.0F));
        labelView.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0F));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;

        contentLayout.addView(arrowView, arrowParams);
        contentLayout.addView(labelView, textParams);

        addView(contentLayout, contentParams);

        // Clicks are taken on the whole frame, so the background, arrow and label all trigger
        // onClick.
        setOnClickListener(this);

        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            // The listener must be a WindowCallbackImpl, because its window field is read
            // directly; a listener of another type throws ClassCastException here.
            AirShipWindow window = ((WindowCallbackImpl) listener).window;
            AirShipWindow.applyStatExitType(window, "click_close");
            // The exit stat is recorded first in every case, while the exit event is raised, with
            // true, only when the window has callbacks set.
            if (window.mCallBacks != null) {
                window.mCallBacks.onWindowExitEvent(true);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (backgroundView != null) {
            backgroundView.setImageDrawable(ResourceUtil.getDrawable("ufo_bg.png"));
        }
        if (arrowView != null) {
            arrowView.setImageDrawable(ResourceUtil.getDrawable("down_arrow.svg"));
        }
        if (labelView != null) {
            labelView.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0F));
        }
    }
}

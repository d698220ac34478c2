/*
 * Provides a navigation bar of three icon buttons, back, home and forward, spread across the width
 * by a horizontal constraint chain. Callers attach a click listener to each button and dim back or
 * forward through the enabled setters. Dimming only changes image alpha, so a listener on a dimmed
 * button still fires.
 */
package com.alrivik.simple.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SimpleSearchAddressBar extends ConstraintLayout {

    private ImageView backButton;
    private ImageView homeButton;
    private ImageView forwardButton;

    public SimpleSearchAddressBar(Context context) {
        super(context);
        backButton = new ImageView(getContext());
        homeButton = new ImageView(getContext());
        forwardButton = new ImageView(getContext());
        int bgColor = ResourceUtil.defaultValue;
        // 18dp above and 38dp below the row of buttons.
        setPadding(0, DimenUtil.dpToPx(18), 0, DimenUtil.dpToPx(38));

        backButton.setId(View.generateViewId());
        homeButton.setId(View.generateViewId());
        forwardButton.setId(View.generateViewId());

        Drawable backDrawable = ResourceUtil.getDrawable("home_toolbar_back_new.png");
        backButton.setImageDrawable(backDrawable);
        Drawable homeDrawable = ResourceUtil.getDrawable("home_toolbar_home.png");
        homeButton.setImageDrawable(homeDrawable);
        // Forward reuses the back arrow image, flipped by the 180 degree rotation below.
        Drawable forwardDrawable = ResourceUtil.getDrawable("home_toolbar_back_new.png");
        forwardButton.setImageDrawable(forwardDrawable);
        forwardButton.setRotation(180);

        // Each button is 40dp square with 8dp padding on every side, leaving a 24dp area for the
        // icon.
        int btnWidth = DimenUtil.dpToPx(40);
        int btnPadding = DimenUtil.dpToPx(8);

        LayoutParams backLp = new ConstraintLayout.LayoutParams(btnWidth, btnWidth);
        backButton.setId(View.generateViewId());
        backButton.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);

        LayoutParams homeLp = new ConstraintLayout.LayoutParams(btnWidth, btnWidth);
        homeButton.setId(View.generateViewId());
        homeButton.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        // 8dp on both sides of home keeps at least that gap to back and forward within the chain.
        homeLp.leftMargin = homeLp.rightMargin = DimenUtil.dpToPx(8);

        LayoutParams forwardLp = new ConstraintLayout.LayoutParams(btnWidth, btnWidth);
        forwardButton.setId(View.generateViewId());
        forwardButton.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);

        addView(backButton, backLp);
        addView(homeButton, homeLp);
        addView(forwardButton, forwardLp);

        // Cloned after the three buttons are added. Each neighboring pair is linked both ways,
        // forming a horizontal chain from parent start to parent end. No vertical edges are set,
        // so the buttons sit at the top of the padded area.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(backButton.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(backButton.getId(), ConstraintSet.END, homeButton.getId(), ConstraintSet.START);
        constraintSet.connect(homeButton.getId(), ConstraintSet.START, backButton.getId(), ConstraintSet.END);
        constraintSet.connect(homeButton.getId(), ConstraintSet.END, forwardButton.getId(), ConstraintSet.START);
        constraintSet.connect(forwardButton.getId(), ConstraintSet.START, homeButton.getId(), ConstraintSet.END);
        constraintSet.connect(forwardButton.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.applyTo(this);
    }

    /**
     * 255 is fully opaque and 50 is roughly one fifth of that. Only the image fades; the click
     * listener stays attached.
     */
    public void setBackEnabled(boolean enable) {
        int alpha  = enable ? 255 : 50;
        backButton.setImageAlpha(alpha);
    }

    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setForwardListener(OnClickListener listener) {
        forwardButton.setOnClickListener(listener);
    }

    public void setHomeListener(OnClickListener listener) {
        homeButton.setOnClickListener(listener);
    }

    public void setForwardEnabled(boolean enable) {
        int alpha  = enable ? 255 : 50;
        forwardButton.setImageAlpha(alpha);
    }

    SimpleSearchAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSearchAddressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Abstract base for a bottom sheet inflated from a layout that has a content area, a title row
 * with close and confirm icons, and an alternative row of yes and no buttons. Subclasses fill the
 * content area in initContent, which the constructor calls after every view is found and wired.
 * Clicks on the four controls are forwarded to a BottomPanelCallback, and setMode switches between
 * the title row with its divider and the button row.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public abstract class Level3BottomPanel extends FrameLayout implements ThemeChangeListener, View.OnClickListener {

    public interface BottomPanelCallback {
        void onCloseClick();

        void onConfirmClick();

        void onYesClick();

        void onNoClick();
    }

    protected LinearLayout container;
    protected FrameLayout contentContainer;
    protected View divider;
    protected LinearLayout normalContainer;
    protected TextView titleView;
    protected ImageView closeButton;
    protected ImageView confirmButton;
    protected LinearLayout buttonContainer;
    protected TextView yesButton;
    protected TextView noButton;
    protected BottomPanelCallback callback;
    /**
     * Starts at 0, so setMode(0) before any other mode returns at once and leaves the views as the
     * layout defines them.
     */
    protected int mode = 0;

    public Level3BottomPanel(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.cylerio_leve3_bottom_panel, this, true);
        container = findViewById(R.id.container);
        contentContainer = findViewById(R.id.content);
        divider = findViewById(R.id.divider);
        normalContainer = findViewById(R.id.normal_container);
        titleView = findViewById(R.id.title);
        closeButton = findViewById(R.id.close_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        buttonContainer = findViewById(R.id.btn_container);
        yesButton = findViewById(R.id.yes_btn);
        noButton = findViewById(R.id.no_btn);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // Called from the superclass constructor, so the views above are ready, but subclass field
        // initializers have not run yet when initContent executes.
        initContent();
        onThemeChanged();
    }

    public abstract void initContent();

    public void setButtonTexts(String yesText, String noText) {
        yesButton.setText(yesText);
        noButton.setText(noText);
    }

    /**
     * Mode 0 shows the divider and title row and hides the buttons, and mode 1 does the reverse.
     * Any other value is stored but changes no visibility.
     */
    public void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (mode == 0) {
            divider.setVisibility(VISIBLE);
            normalContainer.setVisibility(VISIBLE);
            buttonContainer.setVisibility(GONE);
        } else if (mode == 1) {
            divider.setVisibility(GONE);
            normalContainer.setVisibility(GONE);
            buttonContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps on all four controls are dropped.
        if (callback == null) {
            return;
        }
        if (v == closeButton) {
            callback.onCloseClick();
        } else if (v == confirmButton) {
            callback.onConfirmClick();
        } else if (v == yesButton) {
            callback.onYesClick();
        } else if (v == noButton) {
            callback.onNoClick();
        }
    }

    @Override
    public void onThemeChanged() {
        container.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
        // The yes button gets the enabled blue background here, so a theme change also resets a
        // disabled look set by setYesBtnEnable, though not its text colour.
        yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xFF0D53FF));
        noButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xFFF4F4F4));
    }

    public void setCallback(BottomPanelCallback callback) {
        this.callback = callback;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Enabled is blue with white text, and disabled is light grey with black text at 40% alpha.
     * The button stays clickable either way, so the callback still receives yes taps.
     */
    public void setYesBtnEnable(boolean enable) {
        if (enable) {
            yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xFF0D53FF));
            yesButton.setTextColor(Color.WHITE);
        } else {
            yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xFFF8F8F8));
            yesButton.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
        }
    }
}

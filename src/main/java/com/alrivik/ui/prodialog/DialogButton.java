/*
 * Builds a dialog action button whose look is held in three colour fields: text, normal background
 * and pressed background. Each preset or setter writes these fields and then calls onThemeChanged,
 * which applies the text colour and rebuilds a rounded background that switches between the two
 * background colours on press. The theme listener calls the same method, so the fields are what
 * the button is redrawn from. Presets read named colours from ResourceUtil at call time, so they
 * take whatever values the current theme returns.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.Button;
import app.sysinfo.DimenUtil;

/**
 * 对话框中用的Button (确定、取消等)
 */
public class DialogButton extends Button implements ThemeChangeListener {
    private int textColor = 0;
    /**
     * Normal background is the pressed colour at 60% alpha in every preset except the disabled
     * one, where the two are the same.
     */
    private int normalBgColor = 0;
    private int pressedBgColor = 0;

    public DialogButton(Context context) {
        super(context);
        initView();
    }

    public DialogButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialogButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets the default colours and the fixed height and padding, then draws once so the button
     * looks right before any theme event arrives.
     */
    private void initView() {
        textColor = ResourceUtil.getColor("default_maintext_gray");
        normalBgColor = ResourceUtil.getColorWithAlpha("default_button_gray", 0.6f);
        pressedBgColor = ResourceUtil.getColor("default_button_gray");

        setMinHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
        setPadding(0, (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_vertical), 0, (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_vertical));
        setGravity(Gravity.CENTER);
        onThemeChanged();
    }

    /**
     * Replaces only the two background colours; the current text colour is kept.
     */
    public void setColors(int normalBgColor, int pressedBgColor) {
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
        onThemeChanged();
    }

    /** The same as setColors. */
    public void setBackgroundColors(int normalBgColor, int pressedBgColor) {
        setColors(normalBgColor, pressedBgColor);
    }

    public void setDefaultColors() {
        textColor = ResourceUtil.getColor("default_maintext_gray");
        normalBgColor = ResourceUtil.getColorWithAlpha("default_button_gray", 0.6f);
        pressedBgColor = ResourceUtil.getColor("default_button_gray");
        onThemeChanged();
    }

    /** The same as setDefaultColors. */
    public void applyDefaultStyle() {
        setDefaultColors();
    }

    /**
     * Both states share one background, so pressing gives no visual change.
     */
    public void setDisabledColors() {
        textColor = ResourceUtil.getColor("default_maintext_white");
        normalBgColor = ResourceUtil.getColor("default_btn_disable_bg");
        pressedBgColor = ResourceUtil.getColor("default_btn_disable_bg");
        onThemeChanged();
    }

    public void setPrimaryColors() {
        textColor = ResourceUtil.getColor("default_purpleblue");
        normalBgColor = ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f);
        pressedBgColor = ResourceUtil.getColor("default_light_blue");
        onThemeChanged();
    }

    public void setWarningColors() {
        textColor = ResourceUtil.getColor("default_warning");
        normalBgColor = ResourceUtil.getColorWithAlpha("default_light_red", 0.6f);
        pressedBgColor = ResourceUtil.getColor("default_light_red");
        onThemeChanged();
    }

    /**
     * Loading: the button takes no clicks and shows the disabled colours until resetStyle.
     */
    public void setLoadingStyle() {
        setEnabled(false);
        setDisabledColors();
    }

    /**
     * Always goes back to the default colours, so a primary or warning style set before loading is
     * not restored and must be applied again after this call.
     */
    public void resetStyle() {
        setEnabled(true);
        setDefaultColors();
    }

    @Override
    public void onThemeChanged() {
        int normalBgColor = this.normalBgColor;
        int pressedBgColor = this.pressedBgColor;
        setTextColor(textColor);
        // The drawable uses the first entry whose state set matches, and the empty set matches
        // every state, so the pressed entry must be added first or it would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();

        // All four corners use a 12dp radius.
        Drawable pressedDrawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                pressedBgColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        Drawable normalDrawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                normalBgColor);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        setBackgroundDrawable(stateListDrawable);

        getPaint().setFakeBoldText(true); // 设置粗体
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        // Recording the colour here lets onThemeChanged, which itself calls this method, keep a
        // custom text colour across theme changes.
        textColor = color;
        super.setTextColor(color);
    }
}

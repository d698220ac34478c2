/*
 * Builds a horizontal language switch bar from three tappable regions: a source block with a name
 * and a drop-down arrow, a middle swap icon, and a target block with its own name and arrow. Taps
 * are not handled here but turned into LangViewModel writes and events, and observers on the same
 * view model update the names and show or hide the arrows. Each arrow's visibility also gates its
 * block's tap, so a hidden arrow makes that side ignore taps. The constructor builds all child
 * views before calling the overridable background, foreground and observer hooks, because all
 * three touch those views.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import app.translate2.LanguageRepository;

public abstract class BaseTranslationSwitchLayout extends LinearLayout {
    protected ImageView switchIcon;
    private FrameLayout switchMiddle;
    private LinearLayout srcContainer;
    protected TextView srcText;
    protected ImageView srcArrow;
    private LinearLayout dstContainer;
    protected TextView dstText;
    protected ImageView dstArrow;
    protected LangViewModel viewModel;
    /**
     * Last color passed to setLayoutForeground, kept so later tinting uses the same value.
     */
    protected int foregroundColor;

    public BaseTranslationSwitchLayout(@NonNull Context context, LangViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        srcContainer = new LinearLayout(context);
        srcContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams srcContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        srcContainerParams.gravity = Gravity.CENTER;
        int density = ResourceUtil.screenDensity;
        srcContainerParams.leftMargin = DimenUtil.toPx(12);
        srcContainerParams.topMargin = DimenUtil.toPx(2);
        srcContainerParams.bottomMargin = DimenUtil.toPx(2);
        addView(srcContainer, srcContainerParams);
        // A tap opens the source picker only while srcArrow is visible, which follows
        // sourceEnabled; it also posts pickingSource true, which the picker list reads to compare
        // its items against the source language.
        srcContainer.setOnClickListener(v -> {
            if (srcArrow.getVisibility() == VISIBLE) {
                this.viewModel.getPickingSource().postValue(true);
                this.viewModel.getSourceClickEvent().postEvent(new Object());
            }
        });

        LayoutParams srcTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        srcTextParams.gravity = Gravity.CENTER;
        srcText = new TextView(context);
        srcText.setGravity(Gravity.CENTER);
        srcText.setTypeface(Typeface.DEFAULT_BOLD);
        srcText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // This color is replaced when setLayoutForeground runs at the end of the constructor.
        srcText.setTextColor(0xFF222222);
        srcContainer.addView(srcText, srcTextParams);

        LayoutParams srcArrowParams = new LayoutParams(DimenUtil.toPx(8), DimenUtil.toPx(8));
        srcArrowParams.gravity= Gravity.CENTER_VERTICAL;
        srcArrowParams.leftMargin = DimenUtil.toPx(4);
        srcArrow = new ImageView(context);
        srcArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
        srcContainer.addView(srcArrow, srcArrowParams);

        switchMiddle = new FrameLayout(context);
        LayoutParams switchMiddleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.toPx(32));
        switchMiddleParams.leftMargin = DimenUtil.toPx(8);
        switchMiddleParams.rightMargin = DimenUtil.toPx(8);
        addView(switchMiddle, switchMiddleParams);

        int iconSize = DimenUtil.toPx(16);
        FrameLayout.LayoutParams switchIconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        switchIconParams.gravity = Gravity.CENTER;
        switchIcon = new ImageView(context);
        switchIcon.setImageDrawable(ResourceUtil.getDrawable("home_camera_translation_language_switch.png"));
        switchMiddle.addView(switchIcon, switchIconParams);
        // The swap itself is done by whoever observes the swap event; this view only reports the
        // tap.
        switchMiddle.setOnClickListener(v -> this.viewModel.getSwapEvent().postEvent(new Object()));

        dstContainer = new LinearLayout(context);
        dstContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams dstContainerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dstContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        dstContainer.setPadding(0, 0, DimenUtil.toPx(12), 0);
        addView(dstContainer, dstContainerParams);
        // Target taps work only while dstArrow is visible, which follows targetIsChinese, so the
        // target can be picked only while that flag is true; pickingSource false makes the list
        // compare against the target language.
        dstContainer.setOnClickListener(v -> {
            if (dstArrow.getVisibility() == VISIBLE) {
                this.viewModel.getPickingSource().postValue(false);
                this.viewModel.getTargetClickEvent().postEvent(new Object());
            }
        });

        LayoutParams dstTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dstTextParams.gravity = Gravity.CENTER;
        dstText = new TextView(context);
        dstText.setGravity(Gravity.CENTER);
        dstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dstText.setTextColor(0xFF222222);
        dstText.setTypeface(Typeface.DEFAULT_BOLD);
        dstContainer.addView(dstText, dstTextParams);

        LayoutParams dstArrowParams = new LayoutParams(DimenUtil.toPx(8), DimenUtil.toPx(8));
        dstArrowParams.gravity= Gravity.CENTER_VERTICAL;
        dstArrowParams.leftMargin = DimenUtil.toPx(4);
        dstArrow = new ImageView(context);
        dstArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
        dstContainer.addView(dstArrow, dstArrowParams);

        // These run last because the hooks, including subclass overrides called from this super
        // constructor, read srcText, dstText, the arrows and switchIcon, which must already exist.
        setLayoutBackground(context);
        setLayoutForeground(Color.WHITE);

        observeViewModel();
    }

    /**
     * setOnClickListener has already made the three regions clickable, so passing false stops taps
     * from reaching their listeners and true restores them.
     */
    public void setClickableAll(boolean value) {
        switchMiddle.setClickable(value);
        srcContainer.setClickable(value);
        dstContainer.setClickable(value);
    }

    /**
     * observeForever delivers the current value at once, so the names and arrows reflect the view
     * model as soon as the bar is built; the view model holds codes, and the names come from
     * LanguageRepository.
     */
    protected void observeViewModel() {
        viewModel.getSourceLang().observeForever(lang -> srcText.setText(LanguageRepository.getInstance().getNameByCode(lang)));
        viewModel.getTargetLang().observeForever(lang -> dstText.setText(LanguageRepository.getInstance().getNameByCode(lang)));
        viewModel.getSourceEnabled().observeForever(enable -> srcArrow.setVisibility(enable ? VISIBLE : GONE));
        viewModel.getTargetIsChinese().observeForever(enable -> dstArrow.setVisibility(enable ? VISIBLE : GONE));
    }

    protected void setLayoutBackground(Context context) {
        setBackground(context.getResources().getDrawable(R.drawable.home_camera_tranlastion_switch_icon_bg));
    }

    /**
     * Tints both texts, the swap icon and both arrows with one color; subclasses call it again
     * after the super constructor to replace the default white.
     */
    protected void setLayoutForeground(int colorValue) {
        foregroundColor = colorValue;
        srcText.setTextColor(colorValue);
        dstText.setTextColor(foregroundColor);
        switchIcon.setColorFilter(foregroundColor);
        dstArrow.setColorFilter(foregroundColor);
        srcArrow.setColorFilter(foregroundColor);
    }
}

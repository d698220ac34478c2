/*
 * Builds a toast entirely in code as a horizontal row holding an icon slot (static image or Lottie
 * animation), a title and subtitle column, a negative button, a main action button and an arrow. A
 * caller fills it from a ToastRecord through setToastStyleConfig. That method first picks the
 * visible parts by toast type through setType, then sizes and colors the row by container style,
 * then sets text, icons, button styles and padding. mType, mContainerType and mClickButtonStyle
 * persist across toasts, so reset() clears only content between reuses, and onThemeChanged
 * re-applies colors from those stored styles. Icon rotation is started and stopped with window
 * attachment.
 */
package com.alrivik.ui.toast;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieWrapperView;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class ToastView extends FrameLayout {
    private static final int SINGLE_ACTION_LEFT_MARGIN = 12;
    private static final int SINGLE_ACTION_SMALL_STYLE_LEFT_MARGIN = 10;
    private TextView mAction = null;
    private ImageView mActionArrow = null;
    /**
     * Button text size in pixels (11dp), fixed at construction and reapplied to both buttons
     * whenever the container style is applied.
     */
    private final int mActionBtnTextSize;
    /**
     * Last click style taken from a ToastRecord; it may be null, in which case onThemeChanged
     * falls back to PURPLE_BLUE for the main action.
     */
    private ToastManager.ClickButtonStyle mClickButtonStyle;
    private LinearLayout mContainer = null;
    /**
     * setToastStyleConfig compares this with the incoming record to decide whether setType must
     * restyle even for an unchanged type; setTitleStyle treats null as COMMON.
     */
    private ToastManager.ToastContainerStyle mContainerType = ToastManager.ToastContainerStyle.COMMON;
    /**
     * Read only in onAttachedToWindow, so a change affects the next attach, not a toast already on
     * screen.
     */
    private boolean mEnableIconRotateAnimation;
    private ImageView mIcon = null;
    private FrameLayout mIconContainer;
    private ObjectAnimator mIconRotateAnimator;
    private LottieWrapperView mLottieIcon;
    /**
     * Delay in ms before the Lottie icon plays; this and the two fields below are read when
     * setLottieDirPath runs, so they must be set first. reset() restores 400, 1.0 and 0.
     */
    private long mLottieAnimationStartDelay = 400L;
    private float mLottieMaxProgress = 1.0f;
    private int mLottieRepeatCount = 0;
    /**
     * Default square size (28dp) for the Lottie icon when the record gives no positive size.
     */
    private final int mLotteViewSize;
    /**
     * Row height in pixels (52dp) for every container style except SMALL, which uses 36dp.
     */
    private final int mMultiLineHeight;
    private TextView mNegativeAction = null;
    private TextView mSubTitle = null;
    private TextView mTitle = null;
    private LinearLayout mTitleContainer = null;
    /**
     * -1 means no type applied yet; because no real type equals it, the next setType call always
     * restyles.
     */
    private int mType = -1;

    /**
     * GREY and GRAY are separate styles: GREY gets the page grey background, GRAY a 0.15-alpha
     * color from getColorWithAlpha, and every other style, PURPLE_BLUE included, the purple-blue
     * accent.
     */
    private int getButtonBackgroundColor(ToastManager.ClickButtonStyle clickButtonStyle) {
        if (clickButtonStyle != ToastManager.ClickButtonStyle.GREY) {
            return clickButtonStyle == ToastManager.ClickButtonStyle.GRAY ? ResourceUtil.getColorWithAlpha(-1, 0.15f) : ResourceUtil.getColor("default_purpleblue");
        }
        return ResourceUtil.getColor("OnPage_Bg_Grey2");
    }

    /**
     * Light purple-blue text for the borderless style, grey text for GREY, and the white main-text
     * color for all others, GRAY included.
     */
    private int getButtonTextColor(ToastManager.ClickButtonStyle clickButtonStyle) {
        return ResourceUtil.getColor(clickButtonStyle == ToastManager.ClickButtonStyle.PURPLE_BLUE_NO_BORDER ? "default_purpleblue_light" : clickButtonStyle == ToastManager.ClickButtonStyle.GREY ? "Text_Grey2" : "default_maintext_white");
    }

    /**
     * Builds the view tree once. Children go into mContainer in the order icon slot, title column,
     * negative button, main action, arrow, so the negative button sits left of the main action.
     * mMultiLineHeight and mActionBtnTextSize are read here and must already be set.
     */
    private void initViews() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        this.mContainer = linearLayout;
        // Horizontal row whose children are centered both ways (gravity 17 is CENTER).
        linearLayout.setOrientation(0);
        this.mContainer.setGravity(17);
        resetContainerPadding();
        // Wrap-content width and 52dp height; setContainerStyle later changes the height for
        // SMALL.
        addView(this.mContainer, new FrameLayout.LayoutParams(-2, this.mMultiLineHeight));
        FrameLayout frameLayout = new FrameLayout(getContext());
        this.mIconContainer = frameLayout;
        // Frame that later receives the ImageView icon, the Lottie view, or both stacked; the
        // setters keep only one visible at a time.
        this.mContainer.addView(frameLayout, new LinearLayout.LayoutParams(-2, -2));
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        this.mTitleContainer = linearLayout2;
        linearLayout2.setOrientation(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 gives the title column the width left after the icon and buttons, which pushes
        // the buttons to the right end.
        layoutParams.weight = 1.0f;
        this.mContainer.addView(this.mTitleContainer, layoutParams);
        TextView textView = new TextView(getContext());
        this.mTitle = textView;
        textView.setSingleLine();
        this.mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // 170dp is the default cap; setTitleStyle narrows it to 130dp when buttons show, and
        // setTitleContainerStyle sets 180dp or 240dp for SMALL.
        this.mTitle.setMaxWidth(DimenUtil.dpToPx(170.0f));
        this.mTitle.setTextSize(0, (int) ResourceUtil.getDimension(R.dimen.toast_title_textsize));
        this.mTitleContainer.addView(this.mTitle, new LinearLayout.LayoutParams(-2, -2));
        TextView textView2 = new TextView(getContext());
        this.mSubTitle = textView2;
        textView2.setSingleLine();
        this.mSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        this.mSubTitle.setMaxWidth(DimenUtil.dpToPx(170.0f));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        // The subtitle uses a fixed 10dp size, while the title size comes from a dimension
        // resource.
        this.mSubTitle.setTextSize(0, DimenUtil.dpToPx(10.0f));
        layoutParams2.setMargins(0, (int) ResourceUtil.getDimension(R.dimen.toast_subtitle_margin_top), 0, 0);
        this.mTitleContainer.addView(this.mSubTitle, layoutParams2);
        this.mNegativeAction = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.leftMargin = DimenUtil.dpToPx(10.0f);
        layoutParams3.height = DimenUtil.dpToPx(24.0f);
        // Vertical centering in the row; both buttons are fixed at 24dp high whatever their text.
        layoutParams3.gravity = 16;
        this.mNegativeAction.setTextSize(0, this.mActionBtnTextSize);
        this.mNegativeAction.setClickable(true);
        this.mNegativeAction.setGravity(17);
        this.mNegativeAction.setTypeface(Typeface.DEFAULT_BOLD);
        this.mContainer.addView(this.mNegativeAction, layoutParams3);
        TextView textView3 = new TextView(getContext());
        this.mAction = textView3;
        // The variable is reused for the main action; the subtitle keeps its own params object,
        // already passed to addView.
        layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.leftMargin = DimenUtil.dpToPx(12.0f);
        layoutParams2.gravity = 16;
        layoutParams2.height = DimenUtil.dpToPx(24.0f);
        textView3.setTextSize(0, this.mActionBtnTextSize);
        this.mAction.setClickable(true);
        this.mAction.setGravity(17);
        // Short labels still get a button at least 46dp wide.
        this.mAction.setMinWidth(DimenUtil.dpToPx(46.0f));
        this.mAction.setTypeface(Typeface.DEFAULT_BOLD);
        this.mContainer.addView(this.mAction, layoutParams2);
        this.mActionArrow = new ImageView(getContext());
        // 24x12dp with 12dp right padding leaves a 12dp-square drawing area for the arrow image.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(12.0f));
        layoutParams4.gravity = 16;
        this.mActionArrow.setClickable(true);
        // Hidden until setActionTextStyle selects the borderless style.
        this.mActionArrow.setVisibility(8);
        this.mActionArrow.setPadding(0, 0, DimenUtil.dpToPx(12.0f), 0);
        this.mContainer.addView(this.mActionArrow, layoutParams4);
    }

    /**
     * Restores 12dp on both sides, undoing the 6dp right padding set by setContainerPaddingIfNeed;
     * used at creation and by reset().
     */
    private void resetContainerPadding() {
        int a = DimenUtil.dpToPx(12.0f);
        this.mContainer.setPadding(a, 0, a, 0);
    }

    /**
     * isSmall is true for the SMALL container, which gets a 10dp left margin, not 12dp. The margin
     * is changed on the existing params object without calling setLayoutParams, so it is picked up
     * on the next layout pass.
     */
    private void setActionStyle(boolean isSmall) {
        if (this.mAction != null) {
            this.mAction.setTextSize(0, (float) this.mActionBtnTextSize);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mAction.getLayoutParams();
            layoutParams.leftMargin = DimenUtil.dpToPx(isSmall ? 10.0f : 12.0f);
            // Every container-style pass resets the main action to PURPLE_BLUE;
            // setToastStyleConfig applies a record's own click style afterwards through
            // setActionTextStyle.
            setButtonStyle(this.mAction, ToastManager.ClickButtonStyle.PURPLE_BLUE);
        }
    }

    /**
     * A null view or null style leaves the button unchanged. Bordered styles get a 6dp rounded
     * background with 4dp vertical padding; the borderless style gets no background.
     */
    private void setButtonStyle(TextView textView, ToastManager.ClickButtonStyle clickButtonStyle) {
        if (textView != null && clickButtonStyle != null) {
            textView.setTextColor(getButtonTextColor(clickButtonStyle));
            if (clickButtonStyle != ToastManager.ClickButtonStyle.PURPLE_BLUE_NO_BORDER) {
                // 12dp horizontal padding by default. Both button fields are non-null after
                // initViews, so in practice only mType decides, and under type 6 each button gets
                // 6dp whichever one is being styled.
                int a = DimenUtil.dpToPx(12.0f);
                // Two buttons side by side (type 6) get narrower horizontal padding
                if (!(this.mAction == null || this.mNegativeAction == null || this.mType != 6)) {
                    a = DimenUtil.dpToPx(6.0f);
                }
                textView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(6.0f), getButtonBackgroundColor(clickButtonStyle)));
                textView.setPadding(a, DimenUtil.dpToPx(4.0f), a, DimenUtil.dpToPx(4.0f));
                return;
            }
            // Borderless style: transparent background, 12dp left and 2dp vertical padding, and no
            // right padding so the label sits directly against the arrow that follows it.
            textView.setBackgroundColor(0);
            textView.setPadding(DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(2.0f), 0, DimenUtil.dpToPx(2.0f));
        }
    }

    /**
     * Acts only when the main action is visible: for types 1, 3 and 6 the right padding shrinks
     * from 12dp to 6dp. Other types keep the current padding, which reset() returns to 12dp.
     */
    private void setContainerPaddingIfNeed() {
        View view = this.mAction;
        if (view == null || view.getVisibility() != 0) {
            return;
        }
        if (this.mType == 1 || this.mType == 3 || this.mType == 6) {
            this.mContainer.setPadding(DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(6.0f), 0);
        }
    }

    /**
     * Applies height and background for the container style, then restyles title, main action and
     * negative action for it. Night mode takes precedence over PLUGIN_LOADING for the background,
     * the same order onThemeChanged uses.
     */
    private void setContainerStyle(ToastRecord toastRecord, ToastManager.ToastContainerStyle toastContainerStyle) {
        ToastManager.ToastContainerStyle toastContainerStyle2 = ToastManager.ToastContainerStyle.SMALL;
        // SMALL gives a 36dp row; COMMON and PLUGIN_LOADING get mMultiLineHeight, 52dp.
        int a2 = toastContainerStyle == ToastManager.ToastContainerStyle.SMALL ? DimenUtil.dpToPx(36.0f) : this.mMultiLineHeight;
        ViewGroup.LayoutParams layoutParams = this.mContainer.getLayoutParams();
        layoutParams.height = a2;
        this.mContainer.setLayoutParams(layoutParams);
        this.mContainer.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.baby_toast_bg_night : toastContainerStyle == ToastManager.ToastContainerStyle.PLUGIN_LOADING ? R.drawable.plugin_loading_toast_bg : R.drawable.baby_toast_bg);
        setTitleContainerStyle(toastRecord, toastContainerStyle == toastContainerStyle2);
        setActionStyle(toastContainerStyle == toastContainerStyle2);
        setNegativeActionStyle(toastContainerStyle == toastContainerStyle2);
    }

    /**
     * Gives the icon slot an 8dp right margin when either the image icon or the Lottie icon is
     * visible, and zero when neither is, so an empty slot adds no gap before the title.
     */
    private void setIconContainerStyle() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mIconContainer.getLayoutParams();
        View view = this.mIcon;
        if (view == null || view.getVisibility() != 0) {
            View view2 = this.mLottieIcon;
            if (view2 == null || view2.getVisibility() != 0) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = DimenUtil.dpToPx(8.0f);
            }
        } else {
            layoutParams.rightMargin = DimenUtil.dpToPx(8.0f);
        }
        this.mIconContainer.setLayoutParams(layoutParams);
    }

    /**
     * The negative button is GREY under PLUGIN_LOADING and GRAY otherwise, the same choice
     * onThemeChanged makes; the boolean is not read.
     */
    private void setNegativeActionStyle(boolean z) {
        TextView textView = this.mNegativeAction;
        if (textView != null) {
            textView.setTextSize(0, (float) this.mActionBtnTextSize);
            setButtonStyle(this.mNegativeAction, this.mContainerType == ToastManager.ToastContainerStyle.PLUGIN_LOADING ? ToastManager.ClickButtonStyle.GREY : ToastManager.ClickButtonStyle.GRAY);
        }
    }

    /**
     * Only SMALL changes anything here. Because it runs after the setTitleStyle call in setType,
     * its max width of 180dp or 240dp replaces the 240dp set there.
     */
    private void setTitleContainerStyle(ToastRecord toastRecord, boolean isSmall) {
        if (isSmall) {
            this.mTitle.setSingleLine(true);
            // Leave less room for the title when an action button or an icon is shown
            if (this.mType == 3 || this.mType == 6 || (toastRecord != null && (StringUtils2.isNotBlank(toastRecord.mIconName) || StringUtils2.isNotBlank(toastRecord.mLottieIconDirPath)))) {
                this.mTitle.setMaxWidth(DimenUtil.dpToPx(180.0f));
            } else {
                this.mTitle.setMaxWidth(DimenUtil.dpToPx(240.0f));
            }
            this.mTitle.setTextSize(0, (int) ResourceUtil.getDimension(R.dimen.toast_title_textsize));
        }
    }

    /**
     * The first argument is not read. buttonsVisible narrows the title and subtitle from
     * 170dp to 130dp, and toastType == 5 allows a two-line title with 1.2x line spacing.
     */
    private void setTitleStyle(boolean z, boolean buttonsVisible, int toastType) {
        TextView textView = this.mTitle;
        if (textView != null) {
            textView.setTextSize(0, (int) ResourceUtil.getDimension(R.dimen.toast_title_textsize));
            this.mTitle.setLineSpacing(0.0f, 1.0f);
            // Null is turned into COMMON so the switch below never runs on a null enum, which
            // would throw a NullPointerException.
            if (this.mContainerType == null) {
                this.mContainerType = ToastManager.ToastContainerStyle.COMMON;
            }
            int o;
            switch (this.mContainerType) {
                // SMALL: one white line capped at 240dp; setTitleContainerStyle may later narrow
                // it to 180dp.
                case SMALL:
                    this.mTitle.setSingleLine(true);
                    this.mTitle.setMaxWidth(DimenUtil.dpToPx(240.0f));
                    this.mTitle.setTextColor(ResourceUtil.getColor("default_maintext_white"));
                    return;
                case PLUGIN_LOADING:
                case COMMON:
                    if (buttonsVisible) {
                        this.mTitle.setMaxWidth(DimenUtil.dpToPx(130.0f));
                        this.mSubTitle.setMaxWidth(DimenUtil.dpToPx(130.0f));
                    } else {
                        this.mTitle.setMaxWidth(DimenUtil.dpToPx(170.0f));
                        this.mSubTitle.setMaxWidth(DimenUtil.dpToPx(170.0f));
                    }
                    // Only type 5 gets two lines; every other type is set back to single-line,
                    // undoing an earlier type 5 on a reused view.
                    if (toastType == 5) {
                        this.mTitle.setSingleLine(false);
                        this.mTitle.setMaxLines(2);
                        this.mTitle.setLineSpacing(0.0f, 1.2f);
                    } else {
                        this.mTitle.setSingleLine(true);
                    }
                    // PLUGIN_LOADING uses black title text and the others white, the same choice
                    // onThemeChanged makes.
                    if (this.mContainerType == ToastManager.ToastContainerStyle.PLUGIN_LOADING) {
                        o = ResourceUtil.getColor("Text_Black");
                    } else {
                        o = ResourceUtil.getColor("default_maintext_white");
                    }
                    this.mTitle.setTextColor(o);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Spins the image icon through 360 degrees each second; a repeat count of 100 gives 101 runs,
     * about 101 seconds, after which it stops. Any previous animator is cancelled first so two
     * never run together. Does nothing without an image icon.
     */
    private void startIconRotateAnimation() {
        if (this.mIcon != null) {
            stopIconRotateAnimation();
            this.mIconRotateAnimator = ObjectAnimator.ofFloat(this.mIcon, "rotation", 0.0f, 360.0f);
            this.mIconRotateAnimator.setRepeatCount(100);
            this.mIconRotateAnimator.setDuration(1000);
            this.mIconRotateAnimator.start();
        }
    }

    /**
     * Cancels and drops the animator so a later start builds a fresh one; does nothing when none
     * exists.
     */
    private void stopIconRotateAnimation() {
        if (this.mIconRotateAnimator != null) {
            this.mIconRotateAnimator.cancel();
            this.mIconRotateAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rotation starts only here, so the flag must be set before the view is added to a window.
        if (this.mEnableIconRotateAnimation) {
            startIconRotateAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator when the view leaves the window so it does not keep running on a
        // detached view.
        stopIconRotateAnimation();
    }

    /**
     * Re-applies every theme-dependent color and drawable from the stored mContainerType and
     * mClickButtonStyle without touching visibility or layout; the constructor calls it once to
     * set the first colors.
     */
    public void onThemeChanged() {
        int textColor;
        ToastManager.ClickButtonStyle negativeButtonStyle;
        if (ResourceUtil.isNightMode()) {
            this.mContainer.setBackgroundResource(R.drawable.baby_toast_bg_night);
        } else if (this.mContainerType == ToastManager.ToastContainerStyle.PLUGIN_LOADING) {
            this.mContainer.setBackgroundResource(R.drawable.plugin_loading_toast_bg);
        } else {
            this.mContainer.setBackgroundResource(R.drawable.baby_toast_bg);
        }
        if (this.mContainerType == ToastManager.ToastContainerStyle.PLUGIN_LOADING) {
            textColor = ResourceUtil.getColor("Text_Black");
        } else {
            textColor = ResourceUtil.getColor("default_maintext_white");
        }
        this.mTitle.setTextColor(textColor);
        this.mSubTitle.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        this.mActionArrow.setImageDrawable(ResourceUtil.getTintedDrawable("button_arrow.webp", "default_purpleblue_light"));
        // With no stored click style the main action gets PURPLE_BLUE, the same default
        // setActionStyle uses.
        if (this.mClickButtonStyle != null) {
            setButtonStyle(this.mAction, this.mClickButtonStyle);
        } else {
            setButtonStyle(this.mAction, ToastManager.ClickButtonStyle.PURPLE_BLUE);
        }
        if (this.mContainerType == ToastManager.ToastContainerStyle.PLUGIN_LOADING) {
            negativeButtonStyle = ToastManager.ClickButtonStyle.GREY;
        } else {
            negativeButtonStyle = ToastManager.ClickButtonStyle.GRAY;
        }
        setButtonStyle(this.mNegativeAction, negativeButtonStyle);
    }

    /**
     * Clears text, listeners and icons and restores the Lottie defaults (full progress, no repeat,
     * 400ms delay). Type, container type and mClickButtonStyle are kept. mType is not cleared, so
     * setType skips restyling when the next toast has the same type and container style.
     */
    public void reset() {
        this.mLottieMaxProgress = 1.0f;
        this.mLottieRepeatCount = 0;
        this.mLottieAnimationStartDelay = 400;
        if (this.mAction != null) {
            this.mAction.setText(null);
            this.mAction.setOnClickListener(null);
        }
        if (this.mActionArrow != null) {
            this.mActionArrow.setOnClickListener(null);
        }
        if (this.mNegativeAction != null) {
            this.mNegativeAction.setText(null);
            this.mNegativeAction.setOnClickListener(null);
        }
        if (this.mTitle != null) {
            this.mTitle.setText(null);
        }
        if (this.mSubTitle != null) {
            this.mSubTitle.setText(null);
        }
        if (this.mIcon != null) {
            this.mIcon.setImageDrawable(null);
            this.mIcon.setOnClickListener(null);
            this.mIcon.setVisibility(8);
        }
        // The Lottie view is hidden but kept for reuse; setLottieDirPath shows it again.
        if (this.mLottieIcon != null) {
            this.mLottieIcon.setImageDrawable(null);
            this.mLottieIcon.setVisibility(8);
        }
        // Undoes the 6dp right padding from setContainerPaddingIfNeed so the next toast starts
        // with 12dp on both sides.
        resetContainerPadding();
    }

    /**
     * The arrow shares the main action's listener, so tapping either one runs the same action.
     */
    public void setActionListener(OnClickListener onClickListener) {
        this.mAction.setOnClickListener(onClickListener);
        this.mActionArrow.setOnClickListener(onClickListener);
    }

    public void setActionText(CharSequence charSequence) {
        this.mAction.setText(charSequence);
    }

    /**
     * The arrow appears only with the borderless style, where it follows the label in place of a
     * button shape.
     */
    public void setActionTextStyle(ToastManager.ClickButtonStyle clickButtonStyle) {
        setButtonStyle(this.mAction, clickButtonStyle);
        if (clickButtonStyle == ToastManager.ClickButtonStyle.PURPLE_BLUE_NO_BORDER) {
            this.mActionArrow.setVisibility(0);
        } else {
            this.mActionArrow.setVisibility(8);
        }
    }

    public void setEnableIconRotateAnimation(boolean enabled) {
        this.mEnableIconRotateAnimation = enabled;
    }

    /**
     * Each call swaps in a new ImageView instead of reusing the old one, and hides the Lottie
     * icon; toastRecord must be non-null because its icon size is read. A positive width and
     * height, say 48x48 pixels, become exact layout params with adjustViewBounds; otherwise the
     * frame's default params apply. A new ImageView is visible by default, so even a null drawable
     * leaves it counted as visible by setIconContainerStyle.
     */
    public void setIconDrawable(Drawable drawable, ToastRecord toastRecord) {
        if (this.mIcon != null) {
            this.mIconContainer.removeView(this.mIcon);
        }
        this.mIcon = new ImageView(getContext());
        if (toastRecord.iconWidth <= 0 || toastRecord.iconHeight <= 0) {
            this.mIconContainer.addView(this.mIcon);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(toastRecord.iconWidth, toastRecord.iconHeight);
            this.mIcon.setAdjustViewBounds(true);
            this.mIconContainer.addView(this.mIcon, layoutParams);
        }
        if (!(this.mIcon == null || drawable == null)) {
            this.mIcon.setVisibility(0);
            this.mIcon.setImageDrawable(drawable);
        }
        if (this.mLottieIcon != null) {
            this.mLottieIcon.setVisibility(8);
        }
    }

    /**
     * Resolves the record's icon name to a drawable through ResourceUtil and routes it through
     * setIconDrawable, so in setToastStyleConfig a named icon replaces a drawable icon set just
     * before it.
     */
    public void setIconName(ToastRecord toastRecord) {
        setIconDrawable(ResourceUtil.getDrawable(toastRecord.mIconName, 480), toastRecord);
    }

    public void setIconViewListener(OnClickListener onClickListener) {
        if (this.mIcon != null) {
            this.mIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * Takes effect on the next setLottieDirPath call.
     */
    public void setLottieAnimationStartDeley(long j) {
        this.mLottieAnimationStartDelay = j;
    }

    /**
     * Creates the Lottie view on first use at 28dp square and keeps it afterwards. Each call shows
     * it, hides the image icon, loads the directory and schedules playback with the stored max
     * progress, repeat count and start delay, which must be set beforehand as setToastStyleConfig
     * does.
     */
    public void setLottieDirPath(String dirPath) {
        if (this.mLottieIcon == null) {
            this.mLottieIcon = new LottieWrapperView(getContext());
            this.mIconContainer.addView(this.mLottieIcon, this.mLotteViewSize, this.mLotteViewSize);
        }
        if (this.mLottieIcon != null) {
            this.mLottieIcon.setVisibility(0);
        }
        if (this.mIcon != null) {
            this.mIcon.setVisibility(8);
        }
        if (this.mLottieIcon != null) {
            this.mLottieIcon.k();
            this.mLottieIcon.setImageDrawable(null);
            this.mLottieIcon.loadAnimationFromDir(dirPath, true);
            this.mLottieIcon.setMaxProgress(this.mLottieMaxProgress);
            this.mLottieIcon.setRepeatCount(this.mLottieRepeatCount);
            this.mLottieIcon.playAnimationDelayed(this.mLottieAnimationStartDelay, 300);
        }
    }

    public void setLottieMaxProgress(float f) {
        this.mLottieMaxProgress = f;
    }

    public void setLottieRepeatCount(int i) {
        this.mLottieRepeatCount = i;
    }

    public void setNegativeActionListener(OnClickListener onClickListener) {
        this.mNegativeAction.setOnClickListener(onClickListener);
    }

    public void setNegativeActionText(CharSequence charSequence) {
        this.mNegativeAction.setText(charSequence);
    }

    public void setSubTitle(CharSequence charSequence) {
        this.mSubTitle.setText(charSequence);
    }

    public void setTitle(CharSequence charSequence) {
        this.mTitle.setText(charSequence);
    }

    /**
     * A null record does nothing. Text fields are set only when non-empty, so a reused view keeps
     * earlier text unless reset() ran first. setType runs before setContainerStyle so container
     * sizing overrides type sizing, and the Lottie icon is applied after both image icons, so it
     * is the one shown when several are given.
     */
    public void setToastStyleConfig(ToastRecord toastRecord) {
        if (toastRecord != null) {
            // A changed container style clears mType so setType below restyles even for the same
            // type number, for example a type 3 record switching from COMMON to SMALL.
            if (this.mContainerType != toastRecord.mContainerType) {
                this.mType = -1;
            }
            this.mContainerType = toastRecord.mContainerType;
            setType(toastRecord.mType);
            setContainerStyle(toastRecord, this.mContainerType);
            if (!TextUtils.isEmpty(toastRecord.mTitle)) {
                setTitle(toastRecord.mTitle);
            }
            if (!TextUtils.isEmpty(toastRecord.mSubTitle)) {
                setSubTitle(toastRecord.mSubTitle);
            }
            if (toastRecord.mIcon != null) {
                setIconDrawable(toastRecord.mIcon, toastRecord);
            }
            // Only stored here; it takes effect the next time the view is attached.
            setEnableIconRotateAnimation(toastRecord.mEnableIconRotateAnimation);
            if (!TextUtils.isEmpty(toastRecord.mIconName)) {
                setIconName(toastRecord);
            }
            setLottieAnimationStartDeley(toastRecord.mLottieAnimationStartDelay);
            if (!TextUtils.isEmpty(toastRecord.mLottieIconDirPath)) {
                // Progress and repeat count are stored before setLottieDirPath reads them.
                setLottieMaxProgress(toastRecord.getLottieMaxProgress());
                setLottieRepeatCount(toastRecord.getLotteRepeatCount());
                setLottieDirPath(toastRecord.mLottieIconDirPath);
                if (!(this.mLottieIcon == null || this.mLottieIcon.getVisibility() != 0)) {
                    LayoutParams layoutParams = (LayoutParams) this.mLottieIcon.getLayoutParams();
                    // A positive record size wins and anything else falls back to the default: a
                    // size of 40 gives 40 pixels, while 0 gives 28dp.
                    int lotteSize = toastRecord.getLotteSize() > 0 ? toastRecord.getLotteSize() : this.mLotteViewSize;
                    layoutParams.width = lotteSize;
                    layoutParams.height = lotteSize;
                    this.mLottieIcon.setLayoutParams(layoutParams);
                }
            }
            if (!TextUtils.isEmpty(toastRecord.mClickText)) {
                setActionText(toastRecord.mClickText);
            }
            // Stored even when null so onThemeChanged later restyles from this record's style or
            // from the PURPLE_BLUE default.
            this.mClickButtonStyle = toastRecord.mClickTextStyle;
            if (toastRecord.mClickTextStyle != null) {
                setActionTextStyle(toastRecord.mClickTextStyle);
            } else {
                // Without a click style the arrow stays hidden and the main action keeps the
                // PURPLE_BLUE style from setActionStyle.
                this.mActionArrow.setVisibility(8);
            }
            if (!TextUtils.isEmpty(toastRecord.mNegativeClickText)) {
                setNegativeActionText(toastRecord.mNegativeClickText);
            }
            // Padding and icon margin come last because they depend on the visibility set above.
            setContainerPaddingIfNeed();
            setIconContainerStyle();
            // PLUGIN_LOADING gets a 12dp rounded background and 20dp elevation on the outer view;
            // other styles clear both so a reused view does not keep them.
            if (this.mContainerType == ToastManager.ToastContainerStyle.PLUGIN_LOADING) {
                setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), -1));
                setElevation((float) DimenUtil.dpToPx(20.0f));
                return;
            }
            setBackground(null);
            setElevation(0.0f);
        }
    }

    /**
     * Nothing happens when the type equals the current one. Types 1 and 5 show the title alone, 2
     * adds the subtitle, 3 the main action, 4 subtitle and main action, 6 both buttons, and 7 only
     * the negative button; any other value only updates mType.
     */
    public void setType(int toastType) {
        if (toastType != this.mType) {
            this.mType = toastType;
            if (this.mType == 1 || this.mType == 5) {
                this.mSubTitle.setVisibility(8);
                this.mAction.setVisibility(8);
                this.mNegativeAction.setVisibility(8);
                setTitleStyle(false, false, toastType);
            } else if (this.mType == 2) {
                this.mSubTitle.setVisibility(0);
                this.mAction.setVisibility(8);
                this.mNegativeAction.setVisibility(8);
                setTitleStyle(true, false, toastType);
            } else if (this.mType == 3) {
                this.mSubTitle.setVisibility(8);
                this.mAction.setVisibility(0);
                this.mNegativeAction.setVisibility(8);
                setTitleStyle(false, true, toastType);
            } else if (this.mType == 6) {
                this.mSubTitle.setVisibility(8);
                this.mAction.setVisibility(0);
                this.mNegativeAction.setVisibility(0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mAction.getLayoutParams();
                // The main action moves to 7dp from the negative button; when reached through
                // setToastStyleConfig, setActionStyle runs afterwards and sets this margin again
                // to 10 or 12dp.
                layoutParams.leftMargin = DimenUtil.dpToPx(7.0f);
                this.mAction.setLayoutParams(layoutParams);
                setTitleStyle(false, true, toastType);
            } else if (this.mType == 4) {
                this.mSubTitle.setVisibility(0);
                this.mAction.setVisibility(0);
                setTitleStyle(true, true, toastType);
                this.mNegativeAction.setVisibility(8);
            } else if (this.mType == 7) {
                this.mSubTitle.setVisibility(8);
                this.mAction.setVisibility(8);
                this.mNegativeAction.setVisibility(0);
                setTitleStyle(false, false, toastType);
            }
        }
    }

    /**
     * Sizes are computed before initViews because it reads them. setType(1) then shows the title
     * alone, and onThemeChanged sets the first colors, which initViews does not.
     */
    public ToastView(Context context) {
        super(context);
        this.mActionBtnTextSize = DimenUtil.dpToPx(11.0f);
        this.mMultiLineHeight = DimenUtil.dpToPx(52.0f);
        this.mLotteViewSize = DimenUtil.dpToPx(28.0f);
        initViews();
        setType(1);
        onThemeChanged();
    }
}

/*
 * Builds a horizontal search-bar row from four children in order: a static prefix icon, a Lottie
 * prefix animation, a single-line text cut off with an ellipsis, and an arrow. updateLayout reads
 * the current word type and pattern-style flag from EvraNoFacade and sets margins, text width
 * limit, font, size and icon visibility, then recolors through onThemeChanged. playPrefixLottie
 * hides the text and icons and plays the animation. showEvraNo then restores the layout and shows
 * the text. The dimension fields are static and every constructor recomputes them, so all
 * instances share the values computed last.
 */
package com.alrivik.feature.homepage.preset;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.homepage.HomepageConfig;
import com.alrivik.feature.homepage.HomeSearchBarConfig;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.evrano.EvraNoFacade;

import logging.Logger;

public class EvraNoView extends LinearLayout implements View.OnClickListener {

    private TextView evraNoText;
    private ImageView prefixIcon;
    private LottieAnimationViewEx prefixLottie;
    private ImageView arrowIcon;
    /**
     * Called only for clicks on the Lottie view, through onClick; the other children have no click
     * listener.
     */
    private View.OnClickListener leftIconClickListener;
    /**
     * Static, so it is shared by every instance. It is 0 in the wide layout or without a leading
     * entry and 44dp otherwise, and updateLayout subtracts it from the text's maximum width for
     * non-festival words.
     */
    private static int leadingOffset;
    private static int prefixIconSize;
    private static int prefixLottieSize;
    private static int arrowIconSize;
    private static int festivalLeftMarginSmall;
    private static int leftMarginLarge;
    private static int festivalRightMargin;
    private static int iconRightMargin;
    private static int normalTextSize;
    private static int festivalTextSize;
    /**
     * 96dp in the wide layout and 0 otherwise; updateLayout adds it back to the text's maximum
     * width in every branch.
     */
    private static int festivalExtraWidth;

    /**
     * The order matters: initViews sizes the children from the dimensions set by initDimens, and
     * updateLayout casts the layout params that initViews installs.
     */
    public EvraNoView(@NonNull Context context) {
        super(context);
        initDimens();
        initViews();
        updateLayout();
    }

    public EvraNoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimens();
        initViews();
        updateLayout();
    }

    private void initDimens() {
        // Computed in pixels from dp, like every other dimension here; text sizes are stored in
        // pixels too.
        leadingOffset = HomepageConfig.isWideLayout() || !HomeSearchBarConfig.hasLeadingEntry() ?
                0 : ResourceUtil.dpToPxI(44);
        prefixIconSize = ResourceUtil.dpToPxI(24);
        prefixLottieSize = ResourceUtil.dpToPxI(24);
        arrowIconSize = ResourceUtil.dpToPxI(16);
        festivalLeftMarginSmall = ResourceUtil.dpToPxI(4);
        leftMarginLarge = ResourceUtil.dpToPxI(12);
        festivalRightMargin = ResourceUtil.dpToPxI(6);
        iconRightMargin = ResourceUtil.dpToPxI(2);
        normalTextSize = ResourceUtil.dpToPxI(15);
        festivalTextSize = ResourceUtil.dpToPxI(14);
        festivalExtraWidth = HomepageConfig.isWideLayout() ? ResourceUtil.dpToPxI(96) : 0;
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // The casts to ConstraintLayout.LayoutParams in updateLayout and playPrefixLottie require
        // the params to stay of this type.
        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));

        prefixIcon = new ImageView(getContext());
        prefixIcon.setFocusable(false);

        // Inside a LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams, so
        // the child margins and gravity set here and in updateLayout are of that type.
        LinearLayout.LayoutParams prefixParams = new LayoutParams(prefixIconSize, prefixIconSize);
        prefixParams.gravity = Gravity.CENTER_VERTICAL;
        addView(prefixIcon, prefixParams);
        prefixIcon.setVisibility(GONE);

        prefixLottie = new LottieAnimationViewEx(getContext());
        // The animation view starts idle and empty; playPrefixLottie loads the asset only when it
        // is first played.
        prefixLottie.cancelAnimation();
        prefixLottie.setImageDrawable(null);
        prefixLottie.setMaxProgress(1.0f);
        // Routes taps on the animation to this view's onClick, which forwards them to
        // leftIconClickListener.
        prefixLottie.setOnClickListener(this);
        prefixLottie.setOnLongClickListener(null);

        LinearLayout.LayoutParams lottieParams = new LayoutParams(prefixLottieSize, prefixLottieSize);
        lottieParams.gravity = Gravity.CENTER_VERTICAL;
        addView(prefixLottie, lottieParams);
        prefixLottie.setVisibility(GONE);

        LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        evraNoText = new TextView(getContext());
        evraNoText.setSingleLine(true);
        evraNoText.setEllipsize(TextUtils.TruncateAt.END);
        // The text stays hidden until showEvraNo makes it visible; updateLayout never changes its
        // visibility.
        evraNoText.setVisibility(GONE);
        addView(evraNoText, textParams);

        // The arrow starts visible, and the constructor's call to updateLayout decides whether it
        // stays that way.
        arrowIcon = new ImageView(getContext());
        arrowIcon.setFocusable(false);
        LinearLayout.LayoutParams arrowParams = new LayoutParams(arrowIconSize, arrowIconSize);
        arrowParams.gravity = Gravity.CENTER_VERTICAL;
        addView(arrowIcon, arrowParams);
    }

    public void updateLayout() {
        // The value is in pixels despite its name. It is 12dp in the wide layout, without a
        // leading entry, or for a festival word, and 4dp otherwise.
        int leftMarginDp = HomepageConfig.isWideLayout() || !HomeSearchBarConfig.hasLeadingEntry() ||
                EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL ?
                leftMarginLarge : festivalLeftMarginSmall;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.leftMargin = leftMarginDp;
        setLayoutParams(params);

        // Padding is 4dp on the left, 9dp top and bottom, and none on the right.
        final int PADD_REGULAR = ResourceUtil.dpToPxI(4);
        final int PADD_VERTICAL = ResourceUtil.dpToPxI(9);
        setPadding(PADD_REGULAR, PADD_VERTICAL, 0, PADD_VERTICAL);

        // The prefix icon's right margin is 6dp for a festival word and 2dp otherwise.
        if (prefixIcon != null && prefixIcon.getLayoutParams() instanceof LayoutParams) {
            prefixIcon.getLayoutParams().width = prefixIconSize;
            prefixIcon.getLayoutParams().height = prefixIconSize;

            ((LayoutParams) prefixIcon.getLayoutParams()).rightMargin = EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL ?
                    festivalRightMargin : iconRightMargin;
        }

        // Each branch subtracts a fixed budget from the device width. Example on a 1080px,
        // density-3 screen with a plain non-pattern word, a leading entry and a narrow layout:
        // 1080 - 720 - 132 + 0 = 228px. The two festival branches ignore leadingOffset, and in the
        // pattern-style case the AI and default formulas are identical.
        if (EvraNoFacade.getInstance().isPatternStyleWord()) {
            if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL) {
                evraNoText.setMaxWidth(ScreenMetrics.INSTANCE.getDeviceWidth() - (ResourceUtil.dpToPxI(208) - festivalExtraWidth));
            } else if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.AI) {
                evraNoText.setMaxWidth(ScreenMetrics.INSTANCE.getDeviceWidth() - ResourceUtil.dpToPxI(184) - leadingOffset + festivalExtraWidth);
            } else {
                evraNoText.setMaxWidth(ScreenMetrics.INSTANCE.getDeviceWidth() - ResourceUtil.dpToPxI(184) - leadingOffset + festivalExtraWidth);
            }
        } else {
            if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL) {
                evraNoText.setMaxWidth(ScreenMetrics.INSTANCE.getDeviceWidth() - (ResourceUtil.dpToPxI(250) - festivalExtraWidth));
            } else if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.AI) {
                evraNoText.setMaxWidth(ScreenMetrics.INSTANCE.getDeviceWidth() - ResourceUtil.dpToPxI(214) - leadingOffset + festivalExtraWidth);
            } else {
                evraNoText.setMaxWidth(ScreenMetrics.INSTANCE.getDeviceWidth() - ResourceUtil.dpToPxI(240) - leadingOffset + festivalExtraWidth);
            }
        }

        // AI words use a regular face with no icons. Festival words are bold with the prefix icon
        // and no arrow. All others are bold with the arrow, unless the word is pattern style.
        // Sizes are given in px, so the user's font scale does not enlarge the text.
        if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.AI) {
            evraNoText.setTypeface(Typeface.DEFAULT);
            prefixIcon.setVisibility(GONE);
            arrowIcon.setVisibility(GONE);
            evraNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        } else if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL) {
            evraNoText.setTypeface(Typeface.DEFAULT_BOLD);
            prefixIcon.setVisibility(VISIBLE);
            arrowIcon.setVisibility(GONE);
            evraNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, festivalTextSize);
        } else {
            evraNoText.setTypeface(Typeface.DEFAULT_BOLD);
            prefixIcon.setVisibility(GONE);
            arrowIcon.setVisibility(VISIBLE);
            if (EvraNoFacade.getInstance().isPatternStyleWord()) {
                arrowIcon.setVisibility(GONE);
            }
            evraNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        }

        // Recoloring last means the drawables and colors match the word type just applied.
        onThemeChanged();
    }

    public void playPrefixLottie(int repeatCount, Animator.AnimatorListener animatorListener) {
        // A call made while the animation is already running is ignored, and its listener is never
        // called.
        if (prefixLottie == null || prefixLottie.isAnimating()) {
            return;
        }

        // The asset is chosen by the Lottie type, which is read separately from the word type used
        // in updateLayout.
        if (EvraNoFacade.getInstance().getLottieType() == IntegrationPresetConfig.EvraNoLottieType.FESTIVAL) {
            prefixLottie.setAnimation("lottie/searchbar_festival/data.json");
            prefixLottie.setImageAssetsFolder("lottie/searchbar_festival/images");
        } else {
            prefixLottie.setAnimation("lottie/searchbar/data.json");
            prefixLottie.setImageAssetsFolder("lottie/searchbar/images");
        }

        // Hides the text and icons so only the animation shows. The text stays hidden after the
        // animation ends until showEvraNo is called.
        setBackground(null);
        prefixIcon.setVisibility(GONE);
        arrowIcon.setVisibility(GONE);
        evraNoText.setVisibility(GONE);
        prefixLottie.setVisibility(VISIBLE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        // This overrides the margin set in updateLayout: 8dp, or 12dp for the festival animation.
        // showEvraNo restores the margin by calling updateLayout.
        params.leftMargin = ResourceUtil.dpToPxI(8);

        if (EvraNoFacade.getInstance().getLottieType() == IntegrationPresetConfig.EvraNoLottieType.FESTIVAL) {
            params.leftMargin = leftMarginLarge;
        }
        setLayoutParams(params);

        // Makes the whole row visible even if it was hidden before, so the animation can be seen.
        setVisibility(VISIBLE);

        prefixLottie.setRepeatCount(repeatCount);
        // Clears listeners left over from earlier plays so that each run fires only its own end
        // callback.
        prefixLottie.removeAllAnimatorListeners();
        prefixLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                prefixLottie.setVisibility(GONE);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
                Logger.log("lottie 动画播放结束，repeatCount = " + repeatCount);
            }
        });

        prefixLottie.playAnimation();
    }

    public void showEvraNo(String preset) {
        // Runs first to restore the margin, padding and icon visibility that playPrefixLottie
        // overrode, before the text is shown.
        updateLayout();
        if (prefixLottie != null) {
            prefixLottie.cancelAnimation();
            prefixLottie.setVisibility(GONE);
        }
        // Needed because updateLayout leaves the text hidden after the constructor or an
        // animation.
        if (evraNoText != null) {
            evraNoText.setVisibility(VISIBLE);
            evraNoText.setText(preset);
        }
    }

    public TextView getEvraNoText() {
        return evraNoText;
    }

    public boolean isPrefixIconVisible() {
        return prefixIcon != null && prefixIcon.getVisibility() == VISIBLE;
    }

    public boolean isPrefixLottieVisible() {
        return prefixLottie != null && prefixLottie.getVisibility() == VISIBLE;
    }

    /**
     * True if either the static icon or the animation is currently shown.
     */
    public boolean isPrefixViewVisible() {
        return isPrefixLottieVisible() || isPrefixIconVisible();
    }

    @Override
    public void onClick(View v) {
        if (v == prefixLottie) {
            if (leftIconClickListener != null) {
                leftIconClickListener.onClick(v);
            }
        }
    }

    /**
     * Reloads the arrow drawable and sets colors for the current theme and word type. In the
     * festival branch the arrow's color filter is not touched and keeps whatever was set before.
     */
    public void onThemeChanged() {
        arrowIcon.setImageDrawable(ResourceUtil.getDrawable("home_searchbar_preset_enter.png"));
        if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL) {
            prefixIcon.setImageDrawable(ResourceUtil.getDrawable("home_searchbar_preset_festival_prefix.png"));
            evraNoText.setTextColor(ResourceUtil.getColor("Warning_Red", 1.0f));
        } else {
            // Wallpaper themes use black text on a light wallpaper and white on a dark one, at 60%
            // alpha for pattern-style words.
            if (ResourceUtil.isWallpaperTheme()) {
                if (ResourceUtil.isLightWallpaper()) {
                    arrowIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1.00f));
                    evraNoText.setTextColor(ResourceUtil.getColor("Text_Black", 1.00f));
                    if (EvraNoFacade.getInstance().isPatternStyleWord()) {
                        evraNoText.setTextColor(ResourceUtil.getColor("Text_Black", 0.6f));
                        arrowIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 0.6f));
                    }
                } else {
                    arrowIcon.setColorFilter(ResourceUtil.getColor("white_constant", 1.00f));
                    evraNoText.setTextColor(ResourceUtil.getColor("white_constant", 1.00f));
                    if (EvraNoFacade.getInstance().isPatternStyleWord()) {
                        evraNoText.setTextColor(ResourceUtil.getColor("white_constant", 0.60f));
                        arrowIcon.setColorFilter(ResourceUtil.getColor("white_constant", 0.60f));
                    }
                }
            } else {
                if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.AI) {
                    evraNoText.setTextColor(ResourceUtil.getColor("Text_Black", 1.00f));
                    arrowIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1.00f));
                } else {
                    evraNoText.setTextColor(ResourceUtil.getColor("perset_word_textcolor", 1.00f));
                    arrowIcon.setColorFilter(ResourceUtil.getColor("perset_word_textcolor", 1.00f));
                    // For pattern-style words only the text changes to Text_Grey2, while the arrow
                    // keeps the perset_word_textcolor filter.
                    if (EvraNoFacade.getInstance().isPatternStyleWord()) {
                        evraNoText.setTextColor(ResourceUtil.getColor("Text_Grey2", 1.00f));
                    }
                }
            }
        }

        // Clears any background, as playPrefixLottie also does.
        setBackground(null);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor. When the row becomes visible again while
        // the animation view is still shown, the animation resumes from its current progress.
        if (visibility == VISIBLE && prefixLottie != null && prefixLottie.getVisibility() == VISIBLE) {
            prefixLottie.resumeAnimation();
        }
    }

    public void setLeftIconViewListener(OnClickListener listener) {
        leftIconClickListener = listener;
    }
}

/*
 * Builds a rounded pill toggle with an icon and a label, whose checked state is read from
 * SettingsManager rather than kept in a field. initViews lays out the children and applies the
 * stored state without animation, while refresh reloads the icons and then the state.
 * refreshCheckedState reports an exposure and, while the button is off and shown, schedules a
 * one-off Lottie hint 800 ms later. setCheckedState restyles the button, optionally through a
 * shrink-and-grow animation, and notifies the UiChangeListener. setVisibility forces GONE when
 * deep think is disabled, and clicks go to DeepThinkBtnClickListener, which reads the panel type
 * through getPanelType.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics;
import com.alrivik.feature.mellazo2.tools.MellaZoUtils;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.ExLottieView;

import settings.SettingsManager;

public class MellaZoDeepThinkBtn extends FrameLayout {

    /**
     * onCheckedChanged fires on every setCheckedState call, synchronously and before any animated
     * restyle ends; onVisibilityChanged fires only when the effective visibility differs from the
     * previous one.
     */
    public interface UiChangeListener {
        void onCheckedChanged(boolean isChecked);

        void onVisibilityChanged(int visibility);
    }

    /**
     * Groups staticIcon and lottieView so that one visibility change hides both when checked,
     * while activeIcon sits beside it in iconContainer, the view scaled during animated toggles.
     */
    private FrameLayout iconLayout;
    private ImageView staticIcon;
    private ExLottieView lottieView;
    private ImageView activeIcon;
    private FrameLayout iconContainer;
    private TextView labelView;
    private UiChangeListener uiChangeListener;
    private String panelType;

    public MellaZoDeepThinkBtn(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MellaZoDeepThinkBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MellaZoDeepThinkBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MellaZoDeepThinkBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * True if either key is true: the plain key defaults to false, and the "_new" key falls back
     * to the config default. Example: both keys unset and the config default on gives true, and
     * the plain key set to true wins even when "_new" is false.
     */
    public static boolean getCheckedState() {
        return SettingsManager.getInstance()
                .getBoolean("75332BAACB4DA64EAB058449B5148A02", false)
                || SettingsManager.getInstance()
                .getBoolean("75332BAACB4DA64EAB058449B5148A02_new",
                        MellaZoDeepThinkConfig.INSTANCE.isDefaultStateOn());
    }

    /**
     * Runs from every constructor. No drawables are set here, so both icons stay empty until
     * refreshIcons runs. The uiChangeListener is still null at this point, so the initial
     * setCheckedState notifies no one.
     */
    private void initViews() {
        setPadding(DimenUtil.dpToPxI(3), DimenUtil.dpToPxI(2), DimenUtil.dpToPxI(10), DimenUtil.dpToPxI(2));

        int iconSize = DimenUtil.dpToPxI(24);

        iconContainer = new FrameLayout(getContext());
        LayoutParams iconContainerLp = new LayoutParams(iconSize, iconSize);
        iconContainerLp.gravity = Gravity.CENTER_VERTICAL;
        addView(iconContainer, iconContainerLp);

        iconLayout = new FrameLayout(getContext());
        iconContainer.addView(iconLayout, -1, -1);

        staticIcon = new ImageView(getContext());
        iconLayout.addView(staticIcon, -1, -1);

        lottieView = new ExLottieView(getContext());
        // Added after staticIcon so the animation draws on top of the static icon.
        iconLayout.addView(lottieView, -1, -1);

        activeIcon = new ImageView(getContext());
        iconContainer.addView(activeIcon, -1, -1);

        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelView.setTypeface(Typeface.DEFAULT_BOLD);
        labelView.setSingleLine();
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(-2, -2);
        // FrameLayout stacks its children, so a left margin equal to the icon size places the
        // label just after the 24 dp icon.
        lp.leftMargin = iconSize;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(labelView, lp);

        setOnClickListener(new DeepThinkBtnClickListener(this));
        setCheckedState(getCheckedState(), false);
    }

    /**
     * Only restyles: background, text colour, title and which icon shows; it neither persists the
     * state nor notifies the listener.
     */
    private void updateStyle(boolean checked) {
        int bgColor = ResourceUtil.getColor(checked ? "Button_LightBlue" : "Button_Grey");
        int textColor = ResourceUtil.getColor(checked ? "Icon_Blue" : "Text_Grey1");
        int round = DimenUtil.dpToPxI(14);
        setBackground(ResourceUtil.getRoundRectShapeDrawable(round, round, round, round, bgColor));
        labelView.setTextColor(textColor);
        labelView.setText(MellaZoDeepThinkConfig.INSTANCE.getDisplayTitle(checked));

        if (checked) {
            iconLayout.setVisibility(GONE);
            activeIcon.setVisibility(VISIBLE);
        } else {
            iconLayout.setVisibility(VISIBLE);
            activeIcon.setVisibility(GONE);
        }
    }

    /** Re-reads the configured icons and the checked state (the search page shows or updates its buttons). */
    public void refresh() {
        refreshIcons();
        refreshCheckedState();
    }

    /**
     * The exposure report sends 1 when checked and 0 otherwise. removeCallbacks before postDelayed
     * leaves at most one pending hint, so repeated refreshes within 800 ms play it once.
     */
    public void refreshCheckedState() {
        MellaZoStatistics.reportDeepthinkExpose(MellaZoUtils.isInAiContainer(this), getCheckedState() ? 1 : 0);
        if (!TextUtils.isEmpty(MellaZoDeepThinkConfig.INSTANCE.getLottieResPath()) && !getCheckedState()
                && getVisibility() == VISIBLE) {
            removeCallbacks(checkRunnable);
            postDelayed(checkRunnable, 800);
        }
    }

    // Plays the hint animation once while deep think is off and the button is shown
    private Runnable checkRunnable = () -> {
        String lottiePath = MellaZoDeepThinkConfig.INSTANCE.getLottieResPath();
        // The checks are repeated because the state or visibility may have changed during the 800
        // ms delay.
        if (TextUtils.isEmpty(lottiePath) || getCheckedState() || getVisibility() != VISIBLE) {
            return;
        }
        lottieView.loadLottie(lottiePath, composition -> {
            // A failed load leaves the static icon in place and shows nothing.
            if (composition == null) {
                return;
            }
            lottieView.setVisibility(VISIBLE);
            // Stops any run still in progress so the new listener starts from a fresh play.
            lottieView.cancelAnimation();
            // Earlier listeners are removed before a new one is added, so only one listener
            // toggles the views on end.
            lottieView.removeAllAnimatorListeners();
            lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    staticIcon.setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    staticIcon.setVisibility(VISIBLE);
                    lottieView.setVisibility(GONE);
                }
            });
            lottieView.playAnimation();
        });
    };

    /**
     * The static icon is the configured image tinted Text_Grey1, and the active icon is a fixed
     * asset; updateStyle then syncs the visibility of both with the stored state.
     */
    public void refreshIcons() {
        String iconPath = MellaZoDeepThinkConfig.INSTANCE.getImageResPath();
        staticIcon.setImageDrawable(ResourceUtil.getTintedDrawable(iconPath,
                ResourceUtil.getColor("Text_Grey1")));
        activeIcon.setImageDrawable(ResourceUtil.getDrawable(
                "search_page_ic_deep_think_active.png"));

        updateStyle(getCheckedState());
    }

    /**
     * Does not write the setting; callers persist it. The listener is cleared before cancel so a
     * previous toggle's end callback cannot apply its stale style after this one.
     */
    public void setCheckedState(boolean checked, boolean withAnimation) {
        iconContainer.animate().setListener(null);
        iconContainer.animate().cancel();
        if (withAnimation) {
            // Shrinks to zero in 150 ms, restyles while the icon is invisible, then grows back in
            // 150 ms, 300 ms in all.
            iconContainer.animate().scaleX(0).scaleY(0).setDuration(150).setListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            updateStyle(checked);
                            // A listener set through animate() stays attached to the next
                            // animation; without clearing it, the grow animation's end would call
                            // this again and repeat endlessly.
                            iconContainer.animate().setListener(null);
                            iconContainer.animate().scaleX(1).scaleY(1).setDuration(
                                    150).start();
                        }
                    }).start();
        } else {
            updateStyle(checked);
        }
        if (uiChangeListener != null) {
            uiChangeListener.onCheckedChanged(checked);
        }
    }

    public void setOnUIChangeListener(UiChangeListener listener) {
        this.uiChangeListener = listener;
    }

    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }

    /** The panel type set by setPanelType, for the click listener's deep-think report. */
    static String getPanelType(MellaZoDeepThinkBtn button) {
        return button.panelType;
    }

    @Override
    public void setVisibility(int visibility) {
        // When deep think is disabled, any requested visibility becomes GONE, so callers cannot
        // show the button.
        if (!MellaZoUtils.isDeepThinkEnabled()) {
            visibility = GONE;
        }
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (uiChangeListener != null && visibility != oldVisibility) {
            uiChangeListener.onVisibilityChanged(visibility);
        }
    }
}

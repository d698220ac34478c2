/*
 * Shows the creation input as a card docked at the bottom with rounded corners and side margins,
 * and stretches it edge to edge when the panel opens. The constructor sets the open params to
 * HALF_MODE, marks them as coming from the create input, turns editing off and applies the closed
 * layout without animation. While editing is off, tapping an edit view records the entry source
 * and calls openPanel, which turns editing on and brings up the keyboard. The overrides of
 * setOpenState and onOpenStateChangeEnd switch the panel mode, animate the corners and margins
 * through the shared marginAnimator, and turn editing on or off.
 */
package com.talvovex.wellevex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import action.ActionHandler;
import cms.CmsUtil;
import ui.resource.constants.ResourceDimens;
import app.sysinfo.DimenUtil;
import app.keyboard.TextMeasureUtils;
import app.ui.widget.HomeClickListener;

import com.talvovex.wellevex.tab.WelleVexAbsTabWidget;
import com.talvovex.wellevex.tab.WelleVexBaseTabWidget;
import com.talvovex.home.ASHomeController;
import com.talvovex.input.InputUtils;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class ASHomeCreateWelleVexView extends WelleVexPanelLayer implements IAIGenPanel {

    /**
     * Created lazily by getMarginAnimator and reused for every transition. Each
     * animateContentLayout call strips its listeners and cancels it before reconfiguring it, so
     * only one transition runs at a time.
     */
    private ValueAnimator marginAnimator;
    /**
     * Mode restored when the panel closes. Only setPanelMode with saveMode true changes it.
     */
    private MellaZoPanelNavigateManger.MellaZoPanelMode savedMode;
    /**
     * Whether the tab edit views are active. It also gates isShownForPanel, so keyboard tracking
     * applies only while editing.
     */
    private boolean editActive;
    /**
     * Mode that setOpenState applies when opening.
     */
    private MellaZoPanelNavigateManger.MellaZoPanelMode openMode;

    public ASHomeCreateWelleVexView(@NonNull Context context, ActionHandler actionHandler) {
        super(context, actionHandler);
        openMode = MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE;
        savedMode = MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE;
        editActive = false;
        final WelleVexOpenParams welleVexOpenParams = new WelleVexOpenParams();
        welleVexOpenParams.setFromCreateInput(true);
        welleVexOpenParams.setPanelMode(savedMode);
        setOpenParams(welleVexOpenParams);
        // Starting inactive installs the click listeners that open the panel on tap.
        setEditActive(false);
        // Applies the closed look at once: rounded bottom corners, 12 dp side margins and the
        // bottom margin from getDefaultMarginBottom.
        animateContentLayout(false, false);
    }

    /**
     * Switches the content layout between the closed look and the open look, which has square
     * bottom corners and no margins. With animate, the radius and both margins are interpolated
     * together, over 250 ms when opening and 100 ms when closing. Without it, the end values are
     * applied directly.
     */
    private void animateContentLayout(boolean open, boolean animate) {
        // From API 28, a rounded outline is set and the elevation is 8 dp when closed and 0 when
        // open. Below 28, the elevation is always 1 dp.
        if (Build.VERSION.SDK_INT >= 28) {
            getContentLayout().setOutlineAmbientShadowColor(1073741824);
            getContentLayout().setOutlineSpotShadowColor(1073741824);
            getContentLayout().setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), WelleVexSizeUtils.getDefaultCornerRadius());
                }
            });
            getContentLayout().setElevation(open ? 0.0f : DimenUtil.dpToPx(8.0f));
        } else {
            getContentLayout().setElevation(DimenUtil.dpToPx(1.0f));
        }
        // Opening animates the radius from 24 dp to 0; closing animates it from 0 to 24 dp.
        final int radiusFrom = open ? WelleVexSizeUtils.getDefaultCornerRadius() : 0;
        final int radiusTo = open ? 0 : WelleVexSizeUtils.getDefaultCornerRadius();
        final int marginLR = open ? 0 : DimenUtil.dpToPx(12.0f);
        final int marginBottom = open ? 0 : getDefaultMarginBottom();
        // Listeners are removed before cancel because cancel reports onAnimationEnd, which would
        // otherwise apply the end values of the interrupted transition.
        getMarginAnimator().removeAllUpdateListeners();
        getMarginAnimator().removeAllListeners();
        getMarginAnimator().cancel();
        AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Applying the targets on end makes the layout finish exactly at them, even if the
                // last frame fell short.
                updateContentLayout(radiusTo, marginLR, marginBottom);
            }
        };
        if (animate) {
            getMarginAnimator().addUpdateListener(animation -> updateContentLayout(
                    (Integer) animation.getAnimatedValue("radius"),
                    (Integer) animation.getAnimatedValue("marginLR"),
                    (Integer) animation.getAnimatedValue("marginB")));
            getMarginAnimator().addListener(endListener);
            PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofInt("radius", radiusFrom, radiusTo);
            // Both margins start from the current layout params, so an interrupted transition
            // resumes from where it stopped instead of jumping.
            PropertyValuesHolder marginLRHolder = PropertyValuesHolder.ofInt("marginLR",
                    ((ViewGroup.MarginLayoutParams) getContentLayout().getLayoutParams()).leftMargin, marginLR);
            PropertyValuesHolder marginBottomHolder = PropertyValuesHolder.ofInt("marginB",
                    ((ViewGroup.MarginLayoutParams) getContentLayout().getLayoutParams()).bottomMargin, marginBottom);
            getMarginAnimator().setValues(radiusHolder, marginLRHolder, marginBottomHolder);
            getMarginAnimator().setDuration(open ? 250L : 100L);
            getMarginAnimator().start();
        } else {
            // The listener ignores its argument, so calling it with null applies the end state at
            // once.
            endListener.onAnimationEnd(null);
        }
    }

    /**
     * Same value as WelleVexSizeUtils.getDefaultMarginBottom: the icon size, plus 1 dp on API 28 and
     * up.
     */
    public static int getDefaultMarginBottom() {
        return Build.VERSION.SDK_INT >= 28 ? (ResourceDimens.DEFAULT_ICON_SIZE + DimenUtil.dpToPx(1.0f)) : ResourceDimens.DEFAULT_ICON_SIZE;
    }

    /**
     * Created with no value holders; animateContentLayout supplies them through setValues before
     * each start.
     */
    private ValueAnimator getMarginAnimator() {
        if (this.marginAnimator == null) {
            this.marginAnimator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[0]);
        }
        return this.marginAnimator;
    }

    /**
     * Updates every tab that has an edit view. Active views get no click listener (null). Inactive
     * ones get a throttled listener on both the edit text and its container, which sets the entry
     * and the stat enter_from to "create_input" and opens the panel in FULL_MODE. Base tab widgets
     * then refresh their send button.
     */
    private void setEditActive(boolean activate) {
        this.editActive = activate;
        for (WelleVexAbsTabWidget welleVexAbsTabWidget : getPanelView().getTabPager().getAllTabViews()) {
            if (welleVexAbsTabWidget.getEditView() != null) {
                welleVexAbsTabWidget.getEditView().setActive(activate);
                HomeClickListener clickListener = activate ? null : new HomeClickListener() {
                    @Override
                    public void onThrottledClick(View view) {
                        ASHomeCreateWelleVexView.this.getOpenParams().getJumpData().entry = "create_input";
                        ASHomeCreateWelleVexView.this.getOpenParams().getJumpData().getStat_info().put("enter_from", "create_input");
                        ASHomeCreateWelleVexView.this.openPanel(MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE);
                    }
                };
                welleVexAbsTabWidget.getEditView().getEditText().setOnClickListener(clickListener);
                welleVexAbsTabWidget.getEditView().setOnClickListener(clickListener);
            }
            if (welleVexAbsTabWidget instanceof WelleVexBaseTabWidget) {
                ((WelleVexBaseTabWidget)welleVexAbsTabWidget).updateSendButtonState();
            }
        }
    }

    private void setOpenPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mellaZoPanelMode) {
        this.openMode = MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE;
    }

    // Top corners keep the default radius, bottom corners take the given one.
    private void updateContentLayout(int bottomRadius, final int horizontalMargin, final int bottomOffset) {
        int defaultCornerRadius = WelleVexSizeUtils.getDefaultCornerRadius();
        float topRadius = defaultCornerRadius;
        // Radii come in x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // the first four values cover the top corners.
        final float[] fArr = {topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        // Each drawable is mutated before it is changed, so views sharing its constant state keep
        // their corners. Both background and foreground must be GradientDrawable, and foreground
        // is read only from API 23.
        if (getContentLayout().getBackground() != null) {
            ((GradientDrawable) getContentLayout().getBackground().mutate()).setCornerRadii(fArr);
        }
        if (Build.VERSION.SDK_INT >= 23 && getContentLayout().getForeground() != null) {
            ((GradientDrawable) getContentLayout().getForeground().mutate()).setCornerRadii(fArr);
        }
        getContentLayout().invalidate();
        ((ViewGroup.MarginLayoutParams) getContentLayout().getLayoutParams()).setMargins(horizontalMargin, 0, horizontalMargin, bottomOffset);
        // The new margins take effect only after a layout pass is requested.
        getContentLayout().requestLayout();
    }

    @Override // com.talvovex.wellevex.IAIGenPanel
    public void openPanel(MellaZoPanelNavigateManger.MellaZoPanelMode mellaZoPanelMode) {
        if (mellaZoPanelMode != null) {
            setOpenPanelMode(mellaZoPanelMode);
        }
        // Read now, so the delayed runnable uses the height saved at call time.
        final int savedKeyboardHeight = InputUtils.getSavedKeyboardHeight();
        setEditActive(true);
        if ((CmsUtil.getInt("cms_ai_gen_kb_pre_anim", 1) == 1)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ASHomeCreateWelleVexView.this.isLatchedOpen()) {
                        ASHomeCreateWelleVexView.this.setKeyboardPanelOpen(true, savedKeyboardHeight, true);
                    }
                }
            }, 100L);
        }
        getPanelView().getTabPager().getCurrentTab().getEditView().toggleKeyboard(true, 10L, null);

    }

    @Override // com.talvovex.wellevex.IAIGenPanel
    public View asView() {
        return this;
    }

    @Override // com.talvovex.wellevex.IAIGenPanel
    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mellaZoPanelMode, boolean saveMode) {
        if (saveMode) {
            this.savedMode = mellaZoPanelMode;
        }
        if (getOpenParams().getPanelMode() != mellaZoPanelMode) {
            getPanelView().setPanelMode(mellaZoPanelMode);
        }
    }

    @Override // com.talvovex.wellevex.WelleVexPanelLayer
    protected boolean isShownForPanel() {
        AbsWindow absWindow = ASHomeController.getWindowMgr() != null ? ASHomeController.getWindowMgr().getCurrentWindow() : null;
        return this.editActive && isShown() && absWindow == TextMeasureUtils.getAncestorOfType(this, AbsWindow.class);
    }

    @Override // com.talvovex.wellevex.WelleVexPanelLayer
    protected void setOpenState(boolean toOpen, boolean withAnim) {
        super.setOpenState(toOpen, withAnim);
        setPanelMode(toOpen ? this.openMode : this.savedMode, false);
        animateContentLayout(toOpen, withAnim);
        setOpenPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE);
    }

    @Override // com.talvovex.wellevex.WelleVexPanelLayer
    protected void onOpenStateChangeEnd(boolean isOpen, boolean withAnim) {
        super.onOpenStateChangeEnd(isOpen, withAnim);
        setEditActive(isOpen);
    }
}

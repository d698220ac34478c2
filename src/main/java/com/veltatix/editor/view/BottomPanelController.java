/*
 * Decides what the editor's bottom container shows and answers which menu is up. Each show method
 * builds a fresh fragment or view, attaches the caller's listener and hands it to the container,
 * and each query tests the container's current fragment with instanceof. Color picking is routed
 * the same way: applyEffectColor and cancelColorPick forward to whichever of the brush, caption or
 * splice fragment is showing. The container is the only state. It must be set with setContainer
 * before any other method, because all of them dereference it.
 */
package com.veltatix.editor.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.veltatix.base.view.BottomContainer;
import com.veltatix.editor.PictureEditorPage;
import com.veltatix.editor.caption.view.CaptionFragment;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.editor.virtual.view.BlurMenuView;
import com.veltatix.engine.bean.EffectColor;

import adjust.AdjustMenuFragment;
import paint.menu.FilterFragment;
import adjust.AdjustInfo;
import app.mosaic.MosaicMenuFragment;
import app.filter.ui.FilterFragment.FilterEditListener;

public class BottomPanelController {

    private BottomContainer container;

    public void setContainer(BottomContainer container) {
        this.container = container;
    }

    public BottomContainer getContainer() {
        return container;
    }

    // 状态查询方法
    public boolean isShowingComponentFragment() {
        // instanceof is false when no fragment is shown, so these queries need only the container
        // to be set.
        return container.getShowFragment() instanceof AdjustMenuFragment;
    }

    public boolean isShowingVirtualView() {
        return container.getShowFragment() instanceof BlurMenuView;
    }

    public boolean isShowingPanelFragment() {
        // The fully qualified app.filter.ui.FilterFragment is a different class from the imported
        // paint.menu.FilterFragment, which isShowingFilterFragment and the color methods use.
        return container.getShowFragment() instanceof app.filter.ui.FilterFragment;
    }

    public boolean isShowingToolFragment() {
        return container.getShowFragment() instanceof MosaicMenuFragment;
    }

    public boolean isShowingFilterFragment() {
        return container.getShowFragment() instanceof FilterFragment;
    }

    public boolean isShowingSplice() {
        return container.getShowFragment() instanceof SpliceFunctionFragment;
    }

    public boolean hasShowingContent() {
        // Content may be a plain view instead of a fragment, so both are checked.
        return container.getShowFragment() != null || container.getShowView() != null;
    }

    public void hideContainer() {
        container.hide(true);
    }

    /**
     * A caption fragment may always be dismissed and a splice fragment only when its canDismiss
     * agrees; anything else, or nothing shown, gives false.
     */
    public boolean canDismissCurrent() {
        return container.getShowFragment() instanceof CaptionFragment ||
                (container.getShowFragment() instanceof SpliceFunctionFragment && ((SpliceFunctionFragment) container.getShowFragment()).canDismiss());
    }

    // 统一的颜色应用
    public void applyEffectColor(EffectColor color) {
        // Read once so the instanceof test and the cast see the same fragment; any other fragment
        // type ignores the color.
        final Fragment showFragment = container.getShowFragment();
        if (showFragment instanceof FilterFragment) {
            ((FilterFragment) showFragment).setColor(color);
        } else if (showFragment instanceof CaptionFragment) {
            CaptionFragment fragment = (CaptionFragment) showFragment;
            fragment.applyColor(color);
        } else if (showFragment instanceof SpliceFunctionFragment) {
            ((SpliceFunctionFragment) showFragment).applyColor(color);
        }
    }

    public void cancelColorPick() {
        final Fragment showFragment = container.getShowFragment();
        // Same dispatch as applyEffectColor, except that the brush fragment drops its selection
        // instead of cancelling a pick.
        if (showFragment instanceof FilterFragment) {
            ((FilterFragment) showFragment).clearSelect();
        } else if (showFragment instanceof CaptionFragment) {
            ((CaptionFragment) showFragment).cancelColorPick();
        } else if (showFragment instanceof SpliceFunctionFragment) {
            ((SpliceFunctionFragment) showFragment).cancelColorPick();
        }
    }

    /**
     * The magnifier picks for the caption when a caption fragment, or the splice fragment that
     * holds one, is on screen.
     */
    public boolean isPickingCaptionColor() {
        final Fragment showFragment = container.getShowFragment();
        return showFragment instanceof CaptionFragment || showFragment instanceof SpliceFunctionFragment;
    }

    /**
     * The magnifier picks for the filter (brush) fragment when it is on screen.
     */
    public boolean isPickingColor() {
        return container.getShowFragment() instanceof FilterFragment;
    }

    public void updatePickedColor(EffectColor color) {
        // Picked colors and the end of picking reuse the apply and cancel dispatch, so both follow
        // the same fragment-type rules.
        applyEffectColor(color);
    }

    public void finishColorPick() {
        cancelColorPick();
    }

    // 各种show方法
    public void showComponentFragment(AdjustInfo adjustInfo, AdjustMenuFragment.Listener listener) {
        AdjustMenuFragment fragment = AdjustMenuFragment.newInstance(adjustInfo, 1);
        // The listener is attached before the fragment reaches the container, so the panel is
        // never shown without its callback.
        fragment.setListener(listener);
        container.showFragment(fragment, true);
    }

    public void showComponentFragmentAnimated(AdjustInfo adjustInfo, AdjustMenuFragment.Listener listener,
                                              ObjectAnimator... animators) {
        AdjustMenuFragment fragment = AdjustMenuFragment.newInstance(adjustInfo, 1);
        fragment.setListener(listener);
        // Same panel as showComponentFragment, but shown through the caller's animators instead of
        // the plain show.
        container.showFragmentAnimated(fragment, animators);
    }

    public void showVirtualView(BlurMenuView.BlurMenuListener listener) {
        BlurMenuView fragment = new BlurMenuView();
        fragment.setListener(listener);
        container.showFragment(fragment, true);
    }

    public void showCaptionEditor(boolean isVideoMode, boolean isWaterCaption,
                                  CaptionFragment.CaptionListener listener) {
        // Unlike the other show methods, the caption editor first clears whatever the container
        // holds, whether a view or a fragment.
        if (container.getShowView() != null || container.getShowFragment() != null) {
            container.removeAll();
        }
        CaptionFragment fragment = new CaptionFragment(isVideoMode);
        Bundle args = new Bundle();
        // The flags travel in the fragment's argument Bundle under these keys; from here
        // is_splice_edit is always false.
        args.putBoolean("is_water_caption", isWaterCaption);
        args.putBoolean("is_splice_edit", false);
        fragment.setArguments(args);
        fragment.setListener(listener);
        container.showFragment(fragment, true);
    }

    public void showPanelFragment(FilterEditListener listener) {
        app.filter.ui.FilterFragment fragment = app.filter.ui.FilterFragment.newInstance(1);
        fragment.setEditListener(listener);
        container.showFragment(fragment, true);
    }

    public void showToolFragment(MosaicMenuFragment.MosaicListener listener) {
        MosaicMenuFragment fragment = new MosaicMenuFragment();
        fragment.setListener(listener);
        container.showFragment(fragment, true);
    }

    public void showFilterFragment(FilterFragment.FilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.setListener(listener);
        container.showFragment(fragment, true);
    }

    public void showSpliceFunction(SpliceFunctionFragment.SpliceCallback spliceCallback,
                                   PictureEditorPage.CallbackProvider clipBar) {
        // The splice panel goes through replaceFragment rather than showFragment, and gets both
        // the splice callback and the callback provider.
        SpliceFunctionFragment spliceFunctionFragment = new SpliceFunctionFragment();
        spliceFunctionFragment.setSpliceCallback(spliceCallback);
        spliceFunctionFragment.setCallbackProvider(clipBar);
        container.replaceFragment(spliceFunctionFragment);
    }
}

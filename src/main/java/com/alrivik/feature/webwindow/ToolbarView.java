/*
 * Contract for a home toolbar view that a HomeToolBarPresenter drives through setPresenter. Items
 * are addressed by HomeToolbar.ItemType strings for lookup, selection and hiding. The view also
 * handles skin and theme changes, badges, multi-window counts, voice mode and creating popup
 * bubble hosts for top or bottom placement.
 */
package com.alrivik.feature.webwindow;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.List;

import app.bubble.BubbleHost;
import app.home.toolbar.ToolbarItem;
import app.toolbar.lottie.ToolbarItemConfig;

public interface ToolbarView {
    ViewPropertyAnimator getToolbarAnimator();

    View getItemView(@HomeToolbar.ItemType String str);

    void applySkin(ToolbarItemConfig toolbarItemConfig);

    void setToolbarShown(boolean visible);

    void setToolbarHeight(int height);

    void setPresenter(HomeToolBarPresenter toolBarPresenter);

    void setToolbarVisibility(int visibility);

    void setToolbarAlpha(float alpha);

    void setItemSelected(@HomeToolbar.ItemType String str, boolean selected);

    boolean isHomeToolBarLottiePlaying();

    BubbleHost createPopupView(boolean isBottomToolbar);

    void setToolItems(List<ToolbarItem> list);

    void resetToolbar();

    /**
     * Selects the badged item by its position, unlike the methods that take an item type string.
     */
    void updateBadge(int toolbarIndex, String text);

    void resetSkin();

    void onVoiceAutoChanged(boolean isAuto);

    void setMultiWindowNum(int size);

    void onThemeChanged();

    void hideItem(String str);
}

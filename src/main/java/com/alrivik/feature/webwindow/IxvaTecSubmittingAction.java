package com.alrivik.feature.webwindow;

import android.view.ViewPropertyAnimator;

import java.util.List;

import app.bubble.BubbleHost;
import app.home.toolbar.ToolbarItem;
import app.toolbar.lottie.ToolbarItemConfig;

/**
 * The home page's bottom toolbar as its presenter drives it: the items, their Lottie animations,
 * the menu item's gift and status, the bubble anchors, the multi-window count and the bar's look.
 */
public interface IxvaTecSubmittingAction {

    void updateItems(List<ToolbarItem> items);

    void updateMenuIcon(boolean incognito);

    ToolbarItemView getItemView(@HomeToolbar.ItemType String itemType);

    BubbleHost getItemHolder(boolean isCloudDrive);

    void showItemLottie(ToolbarItemConfig config);

    void updateItemLottie(@HomeToolbar.ItemType String type, boolean show);

    void dismissItemLottie(String itemType);

    boolean isHomeToolBarLottiePlaying();

    void startMenuLottie();

    void stopMenuLottie();

    void setMenuItemExtra(int giftType, String animUrl);

    void setMenuItemStatus(int status);

    void setMultiWindowNum(int num);

    void setPresenter(HomeToolBarPresenter presenter);

    ViewPropertyAnimator getToolbarAnimator();

    void setToolbarAlpha(float alpha);

    void setToolbarVisibility(int visibility);

    void onThemeChanged();

    void onVoiceAutoChanged(boolean open);
}

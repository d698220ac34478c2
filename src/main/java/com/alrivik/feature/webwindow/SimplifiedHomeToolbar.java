/*
 * A simplified home toolbar with a single menu item, added at index 3 of a layout limited to four
 * items. Its icon depends on the theme's CMS id and incognito mode. Clicks and long-clicks pass
 * the item id to the presenter, with click statistics built from the lottie state and CMS data.
 * Many ToolbarView methods are empty or act only on the menu item, and setToolbarShown swaps its
 * icons.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarOperation;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.HorizontalAverageLayout;

import app.bubble.BubbleHost;
import incognito.IncognitoHelper;
import theme.ThemeConfig;
import app.home.toolbar.ToolbarItem;
import app.toolbar.lottie.ToolbarItemConfig;
import uitag.ToolbarUiTag;

import java.util.HashMap;
import java.util.List;

public class SimplifiedHomeToolbar extends HorizontalAverageLayout implements View.OnClickListener,
        View.OnLongClickListener, ToolbarView {

    private ToolbarItemView menuItem;
    /**
     * Only setPresenter assigns this field, and it takes a HomeToolBarPresenter, so the casts in
     * the click handlers hold.
     */
    private ToolbarPresenter presenter;

    public SimplifiedHomeToolbar(Context context) {
        super(context);
        // 11dp of horizontal padding, converted to pixels for the current display.
        int padding = ((int) ResourceUtil.convertDpToPixel(getContext(), 11f));
        setPadding(padding, 0, padding, 0);
        setMaxItemCount(4);
        // CMS id "0" picks the personal SVG icons, whether or not incognito is on. Any other id
        // picks the traceless PNG in incognito mode and the plain menu PNG otherwise.
        final String cmsId = ThemeConfig.getCmsId();
        final String iconName, darkIconName;
        if ("0".equals(cmsId)) {
            iconName = "home_toolbar_personal.svg";
            darkIconName = "home_toolbar_personal_dark.svg";
        } else {
            if (IncognitoHelper.getInstance().isIncognitoMode()) {
                iconName = "home_toolbar_menu_traceless.png";
                darkIconName = "home_toolbar_menu_traceless_dark.png";
            } else {
                iconName = "home_toolbar_menu.png";
                darkIconName = "home_toolbar_menu_dark.png";
            }
        }
        menuItem = new ToolbarItemView(getContext(), iconName, darkIconName);
        menuItem.setId(R.id.home_toolbar_menu);
        menuItem.setContentDescription(getResources().getString(R.string.access_main_menu));
        // setToolbarShown looks the menu item up by this id.
        menuItem.setItemId(30029);
        menuItem.setOnClickListener(this);
        menuItem.setOnLongClickListener(this);
        menuItem.setTag(R.id.ui_auto, ToolbarUiTag.HOME_TOOLBAR_MENU);
        this.addItem(menuItem, 3);
        // Called after the item is added, so it loads the icons chosen above.
        onThemeChanged();
    }

    @Override
    public void setToolItems(List<ToolbarItem> toolItems) {

    }

    @Override
    public void resetToolbar() {
        menuItem.resetState();
    }

    @Override
    public BubbleHost createPopupView(boolean wait) {
        return null;
    }

    @Override
    public void updateBadge(int badgeNumber, String guideText) {
        menuItem.updateBadge(badgeNumber, guideText);
    }

    @Override
    public void applySkin(ToolbarItemConfig config) {
        ToolbarItemView itemView = null;
        if ("menu".equals(config.title)) {
            itemView = menuItem;
        }

        if (itemView != null) {
            itemView.applySkin(config.iconUrl, config.lottieUrl, config.order, config.enabled, config.visible);
        }
    }

    @Override
    public void setToolbarHeight(int toolbarHeight) {
        menuItem.setToolbarHeight(toolbarHeight);
    }

    @Override
    public View getItemView(String name) {
        View itemView = null;
        if ("menu".equals(name)) {
            itemView = menuItem;
        }
        return itemView;
    }

    @Override
    public void setToolbarAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public void setToolbarVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void setToolbarShown(boolean isShown) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof ToolbarItemView) {
                ToolbarItemView toolbarItemView = (ToolbarItemView) child;
                if (toolbarItemView.getItemID() == 30029) {
                    final String cmsId = ThemeConfig.getCmsId();
                    if ("0".equals(cmsId)) {
                        // 个性化皮肤，保持不变
                    } else {
                        // 非个性化皮肤
                        if (isShown) {
                            toolbarItemView.setIconName("home_toolbar_menu_traceless.svg");
                            toolbarItemView.setDarkIconName("home_toolbar_menu_traceless_dark.svg");
                        } else {
                            toolbarItemView.setIconName("home_toolbar_menu.png");
                            toolbarItemView.setDarkIconName("home_toolbar_menu_dark.png");
                        }
                    }
                    toolbarItemView.onThemeChanged();
                    break;
                }
            }
        }
    }

    @Override
    public ViewPropertyAnimator getToolbarAnimator() {
        return this.animate();
    }

    @Override
    public void setMultiWindowNum(int num) {
    }

    @Override
    public void setItemSelected(String id, boolean isSelected) {

    }

    @Override
    public boolean isHomeToolBarLottiePlaying() {
        return this.menuItem != null && this.menuItem.isLottiePlaying();
    }

    @Override
    public void setPresenter(HomeToolBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideItem(String name) {
        ToolbarItemView itemView = null;
        if ("menu".equals(name)) {
            itemView = menuItem;
        }

        if (itemView != null && itemView.isLottieShowing()) {
            itemView.dismissLottie();
        }

    }

    @Override
    public void onVoiceAutoChanged(boolean voiceAutoMode) {
    }

    @Override
    public void resetSkin() {
        this.menuItem.resetSkin();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ToolbarItemView) {
            ToolbarItemView itemView = (ToolbarItemView) v;
            boolean hasLottie = itemView.isLottieShowing();
            HashMap<String, String> stat = new HashMap<>();
            stat.put("lottieshow", hasLottie ? "1" : "0");
            if (hasLottie && !itemView.isFromLocal() && HomeToolBarOperation.getInstance().getCmsData() != null) {
                String taskId = HomeToolBarOperation.getInstance().getCmsData().taskId;
                if (taskId != null) {
                    stat.put("dataid", taskId);
                }
                String lottieAction = HomeToolBarOperation.getInstance().getCmsData().lottieAction;
                String deeplink = HomeToolBarOperation.getInstance().getCmsData().deeplink;
                if (lottieAction != null) {
                    stat.put("deeplinkAction", lottieAction);
                }
                if (deeplink != null) {
                    stat.put("other_app_dp", deeplink);
                }
            }
            if (presenter != null) {
                int itemId = itemView.getItemID();
                ((HomeToolBarPresenter) presenter).onItemClick(itemId, stat);
            }
            if (hasLottie) {
                itemView.dismissLottie();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof ToolbarItemView) {
            ToolbarItemView itemView = (ToolbarItemView) v;
            if (presenter != null) {
                int itemId = itemView.getItemID();
                ((HomeToolBarPresenter) presenter).onItemLongClick(itemId);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof ToolbarItemView) {
                ToolbarItemView item = (ToolbarItemView) child;
                item.onThemeChanged();
            }
        }
    }

}

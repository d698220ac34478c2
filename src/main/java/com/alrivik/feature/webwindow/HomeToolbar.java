/*
 * Builds and drives the home page's bottom toolbar, turning a list of ToolbarItem configs into
 * item views placed in config order. On each updateItems call, views whose config equals one from
 * the previous call are reused, and only new configs get new views. Each new view gets its
 * listeners wired back to this class. Clicks and long clicks are reported to the presenter with
 * the item's id and some stat extras, and lottie methods reach individual items through the typed
 * fields set while building. The menu, cloud drive, multi-window and AI methods that use those
 * fields without a null check need updateItems to have built that item first.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarOperation;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.HorizontalAverageLayout;

import app.bubble.BubbleHost;
import app.bubble.BubbleItem;
import app.bubble.CloudDriveToolBarMessageManager;
import app.sysinfo.DimenUtil;
import app.home.toolbar.ToolbarItem;
import incognito.IncognitoHelper;
import app.context2.Logger2;
import app.toolbar.lottie.ToolbarItemConfig;
import theme.ThemeConfig;
import uitag.UiAutoTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeToolbar extends HorizontalAverageLayout implements View.OnClickListener, View.OnLongClickListener, IxvaTecSubmittingAction {
    /**
     * Each typed field is set only when updateItems creates a view of its type and is never
     * cleared here, so it keeps its view even if a later config drops that item.
     */
    private ToolbarItemView multiWindowItemView;
    private ToolbarItemView cloudDriveItemView;
    private ToolbarItemView novelItemView;
    private ToolbarItemView menuItemView;
    private ToolbarItemView aiItemView;

    /**
     * Both holders are created together with their item views and stay null until the "clouddrive"
     * or "menu" type has been built.
     */
    private BubbleHost cloudDriveHolder;
    private BubbleHost menuHolder;
    private HomeToolBarPresenter presenter;
    /**
     * A copy of the last config list, kept index by index next to the layout's item list so the
     * next update can match old configs to their views.
     */
    private List<ToolbarItem> currentItems;


    public HomeToolbar(Context context) {
        super(context);
        // Only horizontal padding is applied, 11 dp converted to pixels for the current display;
        // the top and bottom are left at zero.
        int paddingH = (int) ResourceUtil.convertDpToPixel(getContext(), 11f);
        setPadding(paddingH, 0, paddingH, 0);
    }

    /**
     * Pairs old configs with old layout items purely by position, and only when both lists have
     * the same length. If they differ, the map is empty and every view is rebuilt. For example, 5
     * configs where one had an empty type produce only 4 layout items, so nothing is reused.
     * Lookup depends on ToolbarItem's equals and hashCode.
     */
    private Map<ToolbarItem, LayoutItem> getOldItemMap() {
        List<ToolbarItem> oldItems;
        if (currentItems != null) {
            oldItems = new ArrayList<>(currentItems);
        } else {
            oldItems = new ArrayList<>();
        }
        Map<ToolbarItem, LayoutItem> oldItemMap = new HashMap<>();
        List<LayoutItem> oldSubItems = getItems();
        // A length mismatch leaves the pairing ambiguous, so no entries are added rather than risk
        // pairing configs with the wrong views.
        if (oldSubItems != null && oldSubItems.size() == oldItems.size()) {
            for (int i = 0; i < oldItems.size(); i++) {
                oldItemMap.put(oldItems.get(i), oldSubItems.get(i));
            }
        }
        return oldItemMap;
    }

    @Override
    public void updateMenuIcon(boolean isOn) {
        // Finds the first ToolbarItemView carrying the id updateItems gives the menu view and
        // returns after handling it. If none exists, nothing happens.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ToolbarItemView) {
                ToolbarItemView itemView = (ToolbarItemView) view;
                if (itemView.getItemID() == 30029) {
                    // In theme mode "0" the menu shows the personal icon chosen at creation, so
                    // only the theme refresh runs and incognito state has no effect.
                    if (!"0".equals(ThemeConfig.getThemeMode())) {
                        if (isOn) {
                            itemView.setIconName("home_toolbar_menu_traceless.png");
                            itemView.setDarkIconName("home_toolbar_menu_traceless_dark.png");
                        } else {
                            itemView.setIconName("home_toolbar_menu.png");
                            itemView.setDarkIconName("home_toolbar_menu_dark.png");
                        }
                    }
                    itemView.onThemeChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void updateItems(List<ToolbarItem> newToolItems) {
        // The old map has to be built before currentItems is replaced and the layout is cleared,
        // because it reads both of them.
        Map<ToolbarItem, LayoutItem> oldItemMap = getOldItemMap();
        int newIndex = 0;
        currentItems = new ArrayList<>(newToolItems);
        clearItems();
        // 根据新的配置，重新设置toolcount
        setMaxItemCount(newToolItems.size());

        for (ToolbarItem item : newToolItems) {
            // A reused view is the same instance the typed fields already point to, so those
            // fields and holders stay valid without being reassigned.
            LayoutItem oldItem = oldItemMap.get(item);
            if (oldItem != null) {
                View itemView = oldItem.view;
                // Reused views keep the listeners, ids and icons set when they were first created.
                addItem(itemView, newIndex++);
                continue;
            }
            String itemType = item.getType();
            // No view is added for an empty type. The next call to getOldItemMap will see fewer
            // layout items than configs and rebuild every view.
            if (TextUtils.isEmpty(itemType)) {
                Logger2.warn();
                // 未创建视图的配置项仍占用一个位置
                newIndex++;
                continue;
            }
            View viewToAdd;
            // Each case sets the item id that onClick and onLongClick pass to the presenter, and
            // most cases also set the automation tag under R.id.ui_auto.
            switch (item.getType()) {
                case "menu":
                    String menuIcon;
                    String menuDarkIcon;
                    // Uses the same icon rules as updateMenuIcon: theme mode "0" gets the personal
                    // icon, and other modes pick the traceless icon only while incognito.
                    if ("0".equals(ThemeConfig.getThemeMode())) {
                        menuIcon = "home_toolbar_personal.svg";
                        menuDarkIcon = "home_toolbar_personal_dark.png";
                    } else {
                        if (IncognitoHelper.getInstance().isIncognito()) {
                            menuIcon = "home_toolbar_menu_traceless.png";
                            menuDarkIcon = "home_toolbar_menu_traceless_dark.png";
                        } else {
                            menuIcon = "home_toolbar_menu.png";
                            menuDarkIcon = "home_toolbar_menu_dark.png";
                        }
                    }
                    ToolbarItemView view = new ToolbarItemView(getContext(), menuIcon, menuDarkIcon);
                    view.setId(R.id.home_toolbar_menu);
                    view.setContentDescription(getResources().getString(R.string.access_main_menu));
                    view.setItemId(30029);
                    view.setOnClickListener(this);
                    view.setOnLongClickListener(this);
                    view.setTag(R.id.ui_auto, UiAutoTags.MENU);
                    viewToAdd = view;
                    menuItemView = view;
                    // A fresh holder is made whenever a menu view is created, so getItemHolder
                    // always returns the holder for the latest menu view.
                    menuHolder = new ItemViewHolder(menuItemView);
                    break;
                case "choice":
                    // The "choice" config is stored as novelItemView. getItemView reaches it with
                    // the key "novel", while updateItemLottie uses "choice".
                    NovelToolbarItemView novelView = new NovelToolbarItemView(getContext(), "home_toolbar_choice.png", "home_toolbar_choice_dark.png");
                    novelView.setContentDescription(getResources().getString(R.string.access_quark_choice));
                    novelView.setItemId(30030);
                    novelView.setOnClickListener(this);
                    novelView.setOnLongClickListener(this);
                    novelView.setTag(R.id.ui_auto, UiAutoTags.CHOICE);
                    viewToAdd = novelView;
                    novelItemView = novelView;
                    break;
                case "clouddrive":
                    ToolbarItemView item1 = new ToolbarItemView(getContext(), "home_toolbar_clouddrive.png", "home_toolbar_clouddrive_dark.png");
                    item1.setItemId(30041);
                    item1.setContentDescription(getResources().getString(R.string.access_quark_clouddrive));
                    item1.setOnClickListener(this);
                    item1.setOnLongClickListener(this);
                    item1.setTag(R.id.ui_auto, UiAutoTags.CLOUD_DRIVE);
                    viewToAdd = item1;
                    cloudDriveItemView = item1;
                    cloudDriveHolder = new ItemViewHolder(cloudDriveItemView);
                    break;
                case "multi_window":
                    // Unlike the other items, its icon names are given without a file extension.
                    MultiWindowToolbarItemView item2 = new MultiWindowToolbarItemView(getContext(), "home_toolbar_multiwindow", "home_toolbar_multiwindow_dark");
                    item2.setId(R.id.home_toolbar_multi);
                    item2.setContentDescription(getResources().getString(R.string.access_multi_window));
                    item2.setItemId(30039);
                    item2.setTag(R.id.ui_auto, UiAutoTags.MULTI_WINDOW);
                    ResourceUtil.getDimension(R.dimen.home_toolbar_item_text_size);
                    // The count starts at "1" until setMultiWindowNum writes the real number.
                    item2.setText("1");
                    item2.setOnClickListener(this);
                    item2.setOnLongClickListener(this);
                    viewToAdd = item2;
                    this.multiWindowItemView = item2;
                    break;
                case "voice":
                    // The same icon serves light and dark themes. The voice view is stored in no
                    // field, so no lottie or lookup method can reach it.
                    ToolbarItemView voiceView = new ToolbarItemView(getContext(), "home_toolbar_voice.png", "home_toolbar_voice.png");
                    voiceView.setContentDescription(getResources().getString(R.string.access_voice_search));
                    voiceView.setItemId(30031);
                    voiceView.setOnClickListener(this);
                    voiceView.setOnLongClickListener(this);
                    viewToAdd = voiceView;
                    break;
                case "ai":
                    // The fourth argument is true only when the config flag is exactly "1". Icons
                    // from the config replace the defaults only when both the light and the dark
                    // name are non-null.
                    ToolbarItemView item3 = new ToolbarItemView(getContext(), "home_toolbar_ai.png", "home_toolbar_ai_dark.png",
                            TextUtils.equals(item.getFlag(), "1"));
                    if (item.getIconName() != null && item.getDarkIconName() != null) {
                        item3.setIconName(item.getIconName());
                        item3.setDarkIconName(item.getDarkIconName());
                    }
                    item3.setId(View.generateViewId());
                    item3.setContentDescription(getResources().getString(R.string.access_ai_tool_item));
                    item3.setItemId(30033);
                    item3.setTag(R.id.ui_auto, UiAutoTags.AI);
                    // Clicks are routed through a BgdViewContract built around this toolbar rather
                    // than set to this directly, while long clicks come straight here.
                    item3.setOnClickListener(new BgdViewContract(this));
                    item3.setOnLongClickListener(this);
                    viewToAdd = item3;
                    this.aiItemView = item3;
                    break;
                // An unknown type is logged and gets no view, but it still takes a slot because
                // newIndex advances below.
                default:
                    viewToAdd = null;
                    Logger2.error("not support item type" + itemType);
            }
            if (viewToAdd != null) {
                addItem(viewToAdd, newIndex);
            }
            // Advancing even when no view was added keeps each later view at its position in the
            // config list.
            newIndex++;
        }
        // Refreshes the theme on every child, including reused views that may have been created
        // under an earlier theme.
        onThemeChanged();
    }

    @Override
    public void startMenuLottie() {
        // Needs a "menu" item to have been built, since menuItemView is used without a null check.
        menuItemView.startLottie();
    }

    @Override
    public BubbleHost getItemHolder(boolean isCloudDrive) {
        if (isCloudDrive) {
            return cloudDriveHolder;
        }
        return menuHolder;
    }

    @Override
    public void setMenuItemExtra(int giftType, String animUrl) {
        menuItemView.setExtra(giftType, animUrl);
    }

    @Override
    public void showItemLottie(ToolbarItemConfig config) {
        // config.location is treated as an item type key, so only keys that getItemView knows
        // ("ai", "cueme", "clouddrive", "menu", "novel") play anything or report the stat.
        ULog.i("HomeToolbar", "addToolBarLottieConsumeCount, playCMSLottie");
        String iconName = config.location;
        ToolbarItemView viewToShow = getItemView(iconName);
        if (viewToShow != null) {
            ULog.i("HomeToolbar", "addToolBarLottieConsumeCount, viewToShow not null");
            HashMap<String, String> map = new HashMap<>();
            map.put("location", iconName);
            String lottiType = CloudDriveToolBarMessageManager.getInstance().getLottieType();
            // A missing lottie type is sent as the literal text "null", so the event always
            // carries the key.
            if (lottiType == null) {
                lottiType = "null";
            }
            map.put("lottie_type", lottiType);
            StatAgent.onEvent(HomePageStatKeys.TOOLBAR_LOTTIE_SHOW, map);
            viewToShow.playLottie(config.lottieUrl, config.darkLottieUrl, config.showTimes, config.fromLocal, config.extra);
        }
    }

    @Override
    public void setMenuItemStatus(int status) {
        menuItemView.setStatus(status);
    }

    @Override
    public ViewPropertyAnimator getToolbarAnimator() {
        // Returns this view's own animator, so callers animate the whole toolbar rather than
        // single items.
        return animate();
    }

    @Override
    public void updateItemLottie(@ItemType String type, boolean show) {
        // Here "user_center" maps to the menu item and "choice" to the novel item. Unknown keys
        // and items that were never built are ignored.
        switch (type) {
            case "ai":
                if (aiItemView != null) {
                    if (show) {
                        aiItemView.startLottie();
                    } else {
                        aiItemView.stopLottie();
                    }
                }
                break;
            case "clouddrive":
                if (cloudDriveItemView != null) {
                    if (show) {
                        cloudDriveItemView.startLottie();
                    } else {
                        cloudDriveItemView.stopLottie();
                    }
                }
                break;
            case "user_center":
                if (menuItemView != null) {
                    if (show) {
                        menuItemView.startLottie();
                    } else {
                        menuItemView.stopLottie();
                    }
                }
                break;
            case "choice":
                if (novelItemView != null) {
                    if (show) {
                        novelItemView.startLottie();
                        // The show stat is sent only when the lottie starts, not when it stops.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ev_ct", "home_tool_bar");
                        StatAgent.onEvent(HomePageStatKeys.CHOICE_LOTTIE_SHOW, map);
                    } else {
                        novelItemView.stopLottie();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isHomeToolBarLottiePlaying() {
        // Returns true if any of the four animated items is playing, and an item that was never
        // built counts as not playing.
        return (novelItemView != null && novelItemView.isLottiePlaying())
                || (cloudDriveItemView != null && cloudDriveItemView.isLottiePlaying())
                || (menuItemView != null && menuItemView.isLottiePlaying())
                || (aiItemView != null && aiItemView.isLottiePlaying());
    }

    @Override
    public void dismissItemLottie(String itemID) {
        // The argument is a type key for getItemView, not a numeric item id. A lottie that is not
        // showing is left alone.
        ToolbarItemView view = getItemView(itemID);
        if (view != null) {
            if (view.isLottieShowing()) {
                view.dismissLottie();
            }
        }
    }

    @Override
    public void stopMenuLottie() {
        menuItemView.stopLottie();
    }

    @Override
    public ToolbarItemView getItemView(@ItemType String itemType) {
        // "ai" and "cueme" share the AI view. Multi-window, voice and "choice" have no key here,
        // so they resolve to null just like empty or unknown input.
        if (TextUtils.isEmpty(itemType)) {
            return null;
        }
        switch (itemType) {
            case "ai":
            case "cueme":
                return aiItemView;
            case "clouddrive":
                return cloudDriveItemView;
            case "menu":
                return menuItemView;
            case "novel":
                return novelItemView;
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the extras while the lottie state is unchanged. For a remote lottie that is
        // showing, with taskId "t1" and no action or deeplink, the extras come out as
        // {lottieshow=1, dataid=t1}.
        if (v instanceof ToolbarItemView) {
            ToolbarItemView item = (ToolbarItemView) v;
            boolean lottieShow = item.isLottieShowing();
            HashMap<String, String> extras = new HashMap<>();
            extras.put("lottieshow", lottieShow ? "1" : "0");
            // CMS fields are added only for a showing lottie that did not come from local data and
            // only when CMS data exists. Null fields are left out instead of being stored as null.
            if (lottieShow && !item.isFromLocal() && HomeToolBarOperation.getInstance().getCmsData() != null && HomeToolBarOperation.getInstance()
                    .getCmsData().taskId != null) {
                extras.put("dataid", HomeToolBarOperation.getInstance().getCmsData().taskId);
            }
            if (lottieShow && !item.isFromLocal() && HomeToolBarOperation.getInstance().getCmsData() != null) {
                String lottieAction = HomeToolBarOperation.getInstance().getCmsData().lottieAction;
                String deeplink = HomeToolBarOperation.getInstance().getCmsData().deeplink;
                if (lottieAction != null) {
                    extras.put("deeplinkAction", lottieAction);
                }
                if (deeplink != null) {
                    extras.put("other_app_dp", deeplink);
                }
            }
            // With no presenter set, the click is not reported, but a showing lottie is still
            // dismissed.
            if (presenter != null) {
                ((HomeToolBarPresenter) presenter).onItemClick(item.getItemID(), extras);
            }
            // Dismissal happens after reporting, so the extras describe the lottie the user
            // actually tapped.
            if (lottieShow) {
                item.dismissLottie();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses on toolbar item views are always consumed, even when no presenter is set;
        // other views return false so the system handles them.
        if (v instanceof ToolbarItemView) {
            ToolbarItemView item = (ToolbarItemView) v;
            if (presenter != null) {
                ((HomeToolBarPresenter) presenter).onItemLongClick(item.getItemID());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        // Only ToolbarItemView children are refreshed; other child views are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ToolbarItemView) {
                ((ToolbarItemView) view).onThemeChanged();
            }
        }
    }

    @Override
    public void onVoiceAutoChanged(boolean open) {

    }

    @Override
    public void setMultiWindowNum(int num) {
        // Needs a "multi_window" item to have been built, since the field is used without a null
        // check.
        multiWindowItemView.setText(String.valueOf(num));
    }

    @Override
    public void setPresenter(HomeToolBarPresenter presenter) {
        this.presenter = presenter;
    }

    public HomeToolBarPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setToolbarAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public void setToolbarVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * Declares no members; it only marks String parameters that take item type keys such as "ai"
     * or "clouddrive".
     */
    public @interface ItemType {

    }

    /**
     * Exposes a toolbar item view as a BubbleHost. show and update always accept the bubble, and
     * handleAction always declines the action.
     */
    private class ItemViewHolder implements BubbleHost {
        private ToolbarItemView itemView;

        ItemViewHolder(@NonNull ToolbarItemView itemView) {
            this.itemView = itemView;
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public boolean show(BubbleItem item) {
            return true;
        }

        @Override
        public boolean update(BubbleItem item) {
            return true;
        }

        @Override
        public boolean handleAction(int action) {
            return false;
        }

        @Override
        public int getType() {
            int densityDpi = ResourceUtil.sDensityDpi;
            return DimenUtil.dpToPx(7.5f);
        }
    }
}

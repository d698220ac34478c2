/*
 * Bottom-anchored dialog that offers three CMS-configured navigation suggestions, shown as left,
 * center and right slots, which the user can select and add to the navigation store. loadWidgets
 * reads the guidance group, sorts its entries by priority, fills one WidgetInfo list per slot
 * through CmsNavigationProcessUtils, counts the icon loads to wait for and sets the slot names.
 * Each onIconUpdate callback raises loadedIconCount; when it equals totalIconCount the icons are
 * bound and the dialog is shown, unless some icon could not be resolved. selectedFlags, itemViews
 * and widgetGroups share slot indices 0 to 2, and the flags decide both the highlight and which
 * slots the add button processes.
 */
package com.alrivik.feature.navigation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.cms.CmsNavigationProcessUtils;
import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.context2.AppContextHolder;
import app.navi.NaviGuidanceGroup;
import app.navi2.GuidanceConfig;
import app.navigation3.NavigationGuidance;
import app.prefs2.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public class GuidancePopup extends ProDialog implements View.OnClickListener, NavigationIconManager.IconUpdateListener {
    /**
     * Per-slot entries filled in loadWidgets: a single-entry slot (type 0) uses only element 0,
     * while a folder slot (type 1) uses every element.
     */
    private final List<WidgetInfo> leftWidgets = new ArrayList<>();
    private final List<WidgetInfo> centerWidgets = new ArrayList<>();
    private final List<WidgetInfo> rightWidgets = new ArrayList<>();
    /**
     * Sum of the counts returned by the three addGuidanceWidgets calls, meaning the number of icon
     * callbacks to wait for before showing.
     */
    private int totalIconCount = 0;
    /**
     * Number of onIconUpdate callbacks received since the last loadWidgets reset.
     */
    private int loadedIconCount = 0;
    /**
     * The three slot lists in slot order, so onClick can look up a slot's entries by its
     * selectedFlags index; these are the same list objects as leftWidgets, centerWidgets and
     * rightWidgets.
     */
    private final List<List<WidgetInfo>> widgetGroups = new ArrayList<>();
    /**
     * CMS entries sorted by ascending priority, where indices 0, 1 and 2 map to left, center and
     * right; the selectLimit of entry 0 governs selection for all slots.
     */
    private List<CmsNaviGuidanceWidget> widgets;
    private final List<NaviGuidanceItemView> itemViews = new ArrayList<>();
    /**
     * One flag per slot: 1 means selected and 0 means not.
     */
    private final int[] selectedFlags = new int[]{0, 0, 0};
    private NaviGuidanceItemView leftItem;
    private NaviGuidanceItemView centerItem;
    private NaviGuidanceItemView rightItem;
    private final NavigationController navigationController;
    private final NavigationGuidance navigationStore;
    /**
     * Set when bindItemIcon cannot resolve a drawable for a slot, which stops showIfNeeded from
     * showing the dialog; loadWidgets clears it.
     */
    private boolean hasMissingIcon = false;

    public GuidancePopup(Context context, NavigationController navigationController, NavigationGuidance navigationStore) {
        super(context, R.style.dialog_theme);
        this.navigationController = navigationController;
        this.navigationStore = navigationStore;
        setContentView(R.layout.dialog_navi_guidance);
        ImageView bg_imageView = findViewById(R.id.bg_imageView);
        if (ResourceUtil.isDarkMode()) {
            bg_imageView.setImageResource(R.drawable.bg_dialog_guidance_dark);
        } else {
            bg_imageView.setImageResource(R.drawable.bg_dialog_guidance);
        }
        ImageView icon_imageView = findViewById(R.id.icon_imageView);
        Drawable iconImg = ResourceUtil.getDrawable("icon_navi_guidance_dialog.png");
        icon_imageView.setImageDrawable(iconImg);
        TextView tips = findViewById(R.id.tips);
        tips.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tips.setBackground(ResourceUtil.getDrawable("dialog_navi_guidance_tips_bg.png"));
        TextView more = findViewById(R.id.discover_more_textView);
        more.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        more.setBackground(new RoundRectDrawable(ResourceUtil.convertDpToPixel(15.0f), ResourceUtil.getColor("default_button_gray")));
        more.setOnClickListener(this);
        TextView addNavi = findViewById(R.id.add_navi);
        addNavi.setTextColor(ResourceUtil.getColor("default_button_purpleblue"));
        addNavi.setBackground(new RoundRectDrawable(ResourceUtil.convertDpToPixel(12.0f), ResourceUtil.getColor("login_get_idcode_bg_color")));
        addNavi.setOnClickListener(this);
        leftItem = findViewById(R.id.left_View);
        centerItem = findViewById(R.id.center_View);
        rightItem = findViewById(R.id.right_View);
        leftItem.setOnClickListener(this);
        centerItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);
        itemViews.add(leftItem);
        itemViews.add(centerItem);
        itemViews.add(rightItem);
        // The left slot starts selected, so the add button works without a tap; itemViews must
        // already be filled for refreshSelection to index it.
        selectedFlags[0] = 1;
        refreshSelection();
        final Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_pushpop);
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        layoutParam.dimAmount = 0.65f;
        layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParam);
        setCanceledOnTouchOutside(true);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Clears all three highlights, then highlights every slot flagged 1, so several slots can
     * appear selected when selectLimit is above 1.
     */
    private void refreshSelection() {
        leftItem.setSelectedItem(false);
        centerItem.setSelectedItem(false);
        rightItem.setSelectedItem(false);
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1) {
                itemViews.get(i).setSelectedItem(true);
            }
        }
    }

    /**
     * Shows only when the store allows guidance and all slot icons resolved; it then records in
     * preferences that guidance was shown, reapplies bottom gravity and logs display stats with
     * the channel.
     */
    private void showIfNeeded() {
        if (navigationStore.canShowGuidance() && !hasMissingIcon) {
            show();
            SharedPrefs.putBoolean("setting_navigation_guidance_had_show", true);
            final Window window = this.getWindow();
            WindowManager.LayoutParams layoutParam = window.getAttributes();
            layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(layoutParam);
            CMSStatHelper.statDisplay("cms_home_navigation_guidance", null);
            final HashMap<String, String> map = new HashMap<>();
            map.put("ch", SoftInfo.getCh());
            StatAgent.trackSimpleEventWithMap(HomePageStatKeys.GUIDANCE_SHOW, map);
        }
    }

    /**
     * Logs which CMS entry had no usable icon, with its title, type and selectType.
     */
    private void reportMissingIcon(CmsNaviGuidanceWidget widget) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("title", widget.getTitle());
        map.put("type", "" + widget.getType());
        map.put("selectType", "" + widget.selectType);
        StatAgent.trackEventWithPriorityAndMap(19999, HomePageStatKeys.GUIDANCE_ICON_MISSING, map);
    }

    private void applyWidgetIcons() {
        // Needs three CMS entries, since each slot is bound to the entry with the same index.
        if (widgets == null || widgets.size() < 3) return;
        bindItemIcon(leftItem, leftWidgets, widgets.get(0));
        bindItemIcon(centerItem, centerWidgets, widgets.get(1));
        bindItemIcon(rightItem, rightWidgets, widgets.get(2));
    }

    /**
     * Toggles a slot. Tapping a selected slot clears it, so zero slots may end up selected.
     * Tapping an unselected slot with a limit of 1 (0 counts as 1) moves the selection: with
     * {1,0,0}, tapping center gives {0,1,0}. With a larger limit it adds the slot only while fewer
     * than that many are selected: with limit 2 and {1,1,0}, tapping right changes nothing.
     */
    private void onItemClicked(int index) {
        if (widgets == null || widgets.isEmpty()) return;
        if (selectedFlags[index] == 1) {
            selectedFlags[index] = 0;
            refreshSelection();
        } else {
            int selectLimit = widgets.get(0).selectLimit;
            if (selectLimit == 0) selectLimit = 1;
            if (selectLimit == 1) {
                Arrays.fill(selectedFlags, 0);
                selectedFlags[index] = 1;
                refreshSelection();
            } else {
                int selectedCount = 0;
                for (int flag : selectedFlags) {
                    if (flag == 1) selectedCount++;
                }
                if (selectedCount < selectLimit) {
                    selectedFlags[index] = 1;
                    refreshSelection();
                }
            }
        }
        // The click stat is sent on every tap, even when the selection did not change; the key
        // depends on whether the entry is a single (type 0) or a folder.
        if (widgets.size() >= 3) {
            HashMap<String, String> map = new HashMap<>();
            int type = widgets.get(index).type;
            String name = widgets.get(index).getTitle();
            if (type == 0) {
                map.put("navi_singe", name);
            } else {
                map.put("navi_file", name);
            }
            StatAgent.trackEventWithMap(HomePageStatKeys.GUIDANCE_ITEM_CLICK, map);
        }
    }

    /**
     * For a single entry it shows the icon of the first WidgetInfo; for a folder it shows every
     * icon that resolves, skipping those that do not. An empty list or null entry returns without
     * marking a missing icon, and any other type leaves the slot untouched.
     */
    private void bindItemIcon(NaviGuidanceItemView itemView, List<WidgetInfo> itemList, CmsNaviGuidanceWidget item) {
        if (itemList == null || itemList.isEmpty()) return;
        if (item == null) return;
        // type 0: single widget, type 1: folder
        if (item.type == 0) {
            final Drawable iconDrawable = resolveIcon(itemList.get(0));
            if (iconDrawable != null) {
                itemView.setImageIcon(iconDrawable);
            } else {
                hasMissingIcon = true;
                reportMissingIcon(item);
            }
        } else if (item.type == 1) {
            Drawable[] drawables = null;
            try {
                List<Drawable> iconList = new ArrayList<>();
                for (WidgetInfo widgetInfo : itemList) {
                    if (resolveIcon(widgetInfo) != null) {
                        iconList.add(resolveIcon(widgetInfo));
                    }
                }
                // If an exception is thrown while collecting icons, drawables stays null and the
                // slot is treated as missing an icon.
                drawables = iconList.toArray(new Drawable[iconList.size()]);
            } catch (Exception ignore) {
            }
            if (drawables != null && drawables.length > 0) {
                itemView.setFolderIcons(drawables);
            } else {
                hasMissingIcon = true;
                reportMissingIcon(item);
            }
        }
    }

    /**
     * The discover button dispatches a message and dismisses the dialog; the slot views toggle
     * selection through onItemClicked; the add button handles each selected slot in turn.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.discover_more_textView) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_DISCOVER_MORE);
            this.dismiss();
            StatAgent.trackEvent(HomePageStatKeys.GUIDANCE_DISCOVER_MORE_CLICK);
        } else if (id == R.id.add_navi) {
            if (widgets == null) return;
            try {
                // Slots are processed left to right. A toast followed by return stops the
                // remaining slots, while a successful add dismisses the dialog but keeps looping,
                // so later selected slots are still added. Any exception ends the loop silently.
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (selectedFlags[i] != 1) continue;
                    CmsNaviGuidanceWidget item = widgets.get(i);
                    List<WidgetInfo> titleList = widgetGroups.get(i);
                    String title = item.getTitle();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("add_navi_name", title);
                    StatAgent.trackEventWithMap(HomePageStatKeys.GUIDANCE_ADD_CLICK, map);
                    int type = item.type;
                    NavigationGuidance store = navigationStore;
                    if (type == 1) {
                        // A folder is refused when the navigation already holds a folder widget.
                        if (navigationController.hasFolderWidget()) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_only_one_folder), 1);
                            return;
                        }
                        // Already-added entries are removed from the shared slot list itself, so
                        // later reads of that slot see the shorter list; if none remain, nothing
                        // is added.
                        Iterator<WidgetInfo> iterator = titleList.iterator();
                        while (iterator.hasNext()) {
                            WidgetInfo widgetInfo = iterator.next();
                            if (store.isAdded(widgetInfo)) {
                                iterator.remove();
                            }
                        }
                        if (titleList.isEmpty()) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_already_add_page), 1);
                            return;
                        }
                        // The folder's tip name is taken from the first entry that was not yet
                        // added.
                        store.addFolder(titleList, item.getTitle(), titleList.get(0).getTipName());
                        dismiss();
                    } else if (type == 0) {
                        WidgetInfo widgetInfo = titleList.get(0);
                        if (store.isAdded(widgetInfo)) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_already_add_page), 1);
                            return;
                        }
                        // A single entry is marked as coming from guidance before it is stored.
                        widgetInfo.setShowGuidance(true);
                        store.addWidget(widgetInfo);
                        dismiss();
                    }
                }
            } catch (Exception ignore) {
            }
        } else if (id == R.id.left_View) {
            onItemClicked(0);
        } else if (id == R.id.center_View) {
            onItemClicked(1);
        } else if (id == R.id.right_View) {
            onItemClicked(2);
        }
    }

    /**
     * Counts callbacks no matter which package or icon they are for. Because the check uses
     * equality, the bind-and-show step runs once: with a total of 4, only the fourth callback
     * triggers it, and any later ones do not.
     */
    @Override
    public void onIconUpdate(String packageName, String iconName) {
        loadedIconCount++;
        if (loadedIconCount == totalIconCount) {
            applyWidgetIcons();
            showIfNeeded();
        }
    }

    /**
     * Navifunc URLs with no user custom icon take the function icon for that URL. Otherwise
     * getIcon receives the icon name, the backup name, a fallback name (the hardcoded name if it
     * is not empty, else a name derived from the URL) and the user custom name. A null result
     * means the icon is missing.
     */
    protected Drawable resolveIcon(final WidgetInfo s) {
        Drawable drawable;
        if (s.getUrl() != null && s.getUrl().startsWith("ext:navifunc:") && s.getUserCustomIconName() == null) {
            drawable = NavigationIconManager.getInstance().getNaviFuncIcon(s.getUrl());
        } else {
            String backupIconName = TextUtils.isEmpty(s.getHardcodeIconName()) ?
                    NavigationIconManager.getIconNameForUrl(s.getUrl()) : s.getHardcodeIconName();
            drawable = NavigationIconManager.getInstance().getIcon(AppContextHolder.getContext(),
                    s.getIconName(),
                    s.getBackupIconName(),
                    backupIconName,
                    s.getUserCustomIconName(),
                    s);
        }
        return drawable;
    }

    /**
     * Steps run in order: reset the counters, fetch the group, require three entries, sort, refill
     * the slot lists, register them in widgetGroups and set names. Any exception is swallowed,
     * which leaves the dialog unshown.
     */
    public void loadWidgets() {
        try {
            hasMissingIcon = false;
            loadedIconCount = 0;
            NaviGuidanceGroup group = GuidanceConfig.getInstance().getGuidanceData();
            if (group == null) return;
            widgets = group.getWidgets();
            if (widgets == null || widgets.isEmpty()) return;
            if (widgets.size() < 3) return;
            // Sorts the list obtained from the group in place, so the lowest priority value
            // becomes the left slot.
            Collections.sort(widgets, new WidgetPriorityComparator());
            leftWidgets.clear();
            centerWidgets.clear();
            rightWidgets.clear();
            widgetGroups.clear();
            // The popup is passed as the icon listener, so each icon load reports back through
            // onIconUpdate.
            totalIconCount = CmsNavigationProcessUtils.addGuidanceWidgets(leftWidgets, group, widgets.get(0), this);
            totalIconCount += CmsNavigationProcessUtils.addGuidanceWidgets(centerWidgets, group, widgets.get(1), this);
            totalIconCount += CmsNavigationProcessUtils.addGuidanceWidgets(rightWidgets, group, widgets.get(2), this);
            widgetGroups.add(leftWidgets);
            widgetGroups.add(centerWidgets);
            widgetGroups.add(rightWidgets);
            // A single-entry slot is named after the display title of its first WidgetInfo, if
            // there is one; a folder slot uses the CMS entry title.
            if (widgets.get(0).type == 0) {
                if (!leftWidgets.isEmpty())
                    leftItem.setNaviName(leftWidgets.get(0).getDisplayTitle());
            } else {
                leftItem.setNaviName(widgets.get(0).getTitle());
            }
            if (widgets.get(1).type == 0) {
                if (!centerWidgets.isEmpty())
                    centerItem.setNaviName(centerWidgets.get(0).getDisplayTitle());
            } else {
                centerItem.setNaviName(widgets.get(1).getTitle());
            }
            if (widgets.get(2).type == 0) {
                if (!rightWidgets.isEmpty())
                    rightItem.setNaviName(rightWidgets.get(0).getDisplayTitle());
            } else {
                rightItem.setNaviName(widgets.get(2).getTitle());
            }
            // no icons to wait for: show right away
            if (totalIconCount == 0) {
                applyWidgetIcons();
                showIfNeeded();
            }
        } catch (Exception ignore) {
        }
    }
}

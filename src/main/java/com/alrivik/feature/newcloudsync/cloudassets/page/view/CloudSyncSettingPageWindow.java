/*
 * Builds a settings window that lists per-category cloud sync switches and a cloud drive and phone
 * backup panel, and wires each row's switch, row click and status subtitle to a CloudSyncActions
 * presenter. The constructor creates every item, adds only those whose feature gate is on to
 * settingItems in a fixed order, sends their switch states as an exposure event, inflates the
 * layout and attaches each item's view. Items read their on or off state from SyncSettingStore or
 * the backup repository, write changes through the presenter, and then ask the window to recolor
 * its two bottom buttons. The presenter arrives later through setPresenter, so handlers that use
 * it expect it to be set by then. Window state changes drive resume-time refreshes and member
 * capacity checks, and handleSyncAllFinish ends the cycle that the sync-all button starts.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.deeplink.handler.PasswordBoxDeepHandler;
import com.alrivik.feature.newcloudsync.cloudassets.PhoneBackupType;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.sync.SyncManager;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.permission.scene.StorageScene;

import adfilter.sync.QuaraVexController;
import app.context2.AppContextHolder;
import app.clouddrive.backup4.BackupRecordRepository;
import app.backup2.BackupSettings2;
import app.stat.cloudassets.CloudAssetsStats;
import cloudsync.CloudSyncActions;
import cms.CmsUtil;
import collection.CollectionUtils;
import app.adrequest.DeeplinkRegistrar;
import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;
import app.file2.FileUtils3;
import app.telvonex.FormDataSyncHelper;
import history.sync.HistorySyncManager;
import presenter.BasePresenter;
import presenter.PresenterAware;
import app.prefs2.SharedPrefs;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import synctime.SyncTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as its own WindowCallbacks in the constructor, so key, exit and state events
 * reach the overrides below. getPageName and getSpm return the same page and spm names that the
 * stat calls in this class build by hand.
 */
public class CloudSyncSettingPageWindow extends DefaultWindow implements
        PresenterAware, WindowCallbacks, PageIdentity {

    private WindowManager2 windowManager;
    private ViewGroup settingContainer;
    private TextView topTipView;
    /**
     * Holds only the items whose feature gate was on during construction, in display order. The
     * sync-all and open-all handlers, the button coloring, theme changes and resume refreshes all
     * loop over this list, so an item left out of it gets none of these.
     */
    private List<SettingItem> settingItems = new ArrayList<>();
    private Button syncAllButton;
    private Button openAllSyncButton;
    private CloudSyncActions presenter;

    public static final int defaultFlag;
    /**
     * Lets onWindowStateChange tell the first arrival in state 17 apart from later returns to that
     * state.
     */
    private boolean isFirstStateChange = true;
    // 下面只内部管理，其他地方不可见
    private CloudDriveSettingItem cloudDriveItem;
    private NaviSyncItem naviItem;
    private WallpaperSyncItem wallpaperItem;
    private BookmarkSyncItem bookmarkItem;
    private BookshelfSyncItem bookshelfItem;
    private HistorySyncItem historyItem;
    private AdFilterSyncItem adFilterItem;
    private PasswordSyncItem passwordItem;

    /**
     * Attached as the "entry" parameter to every click and exposure stat that this page sends.
     */
    private String entry;

    static {
        defaultFlag = 0;
    }

    public CloudSyncSettingPageWindow(Context context, WindowManager2 windowManager, String entry2) {
        super(context);
        this.windowManager = windowManager;
        // Concatenating with an empty string turns a null argument into the text "null", so entry
        // is never null when it is put into a stat map.
        this.entry = "" + entry2;
        setWindowNickName("CloudSyncSettingPageWindow");
        setWindowCallBacks(this);
        naviItem = new NaviSyncItem(getContext());
        wallpaperItem = new WallpaperSyncItem(getContext());
        bookmarkItem = new BookmarkSyncItem(getContext());
        bookshelfItem = new BookshelfSyncItem(getContext());
        cloudDriveItem = new CloudDriveSettingItem(getContext());
        historyItem = new HistorySyncItem(getContext());
        adFilterItem = new AdFilterSyncItem(getContext());
        passwordItem = new PasswordSyncItem(getContext());
        // The sync-records link is shown only while bookmark sync is enabled in the store.
        // onSwitchChanged in BookmarkSyncItem shows or hides it again when the switch flips later.
        if (bookmarkItem.isSyncEnabled()) {
            bookmarkItem.setSyncRecordText(ResourceUtil.getString(R.string.text_sync_records));
            bookmarkItem.setSyncRecordVisibility(View.VISIBLE);
            // The lambda reads presenter when it is clicked, not when it is created, so
            // setPresenter must have run before the user taps the link.
            bookmarkItem.setSyncRecordClickListener(v -> {
                presenter.openBackupRecords();
                HashMap<String, String> params = new HashMap<>();
                params.put("entry", entry);
                StatAgent.click(StatEvent.create("page_cloudassets_assets", "bookmarkhistory_click",
                        SpmUtils.build("cloudassets_assets", "middle", ""), "cloudassets"), params);
            });
        } else {
            bookmarkItem.setSyncRecordVisibility(View.GONE);
        }
        // Insertion order sets the on-screen order: bookmark, then history if enabled, bookshelf,
        // navigation, then password if enabled, wallpaper, ad filter if enabled, and the cloud
        // drive panel last.
        settingItems.add(bookmarkItem);
        if (HistorySyncManager.getInstance().isEnabled()) {
            settingItems.add(historyItem);
        }
        settingItems.add(bookshelfItem);
        settingItems.add(naviItem);
        if (FormDataSyncHelper.isFormDataSyncEnabled()) {
            settingItems.add(passwordItem);
        }
        settingItems.add(wallpaperItem);
        if (QuaraVexController.getInstance().isSwitchOn()) {
            settingItems.add(adFilterItem);
        }
        settingItems.add(cloudDriveItem);
        // Each value is "1" or "0" from the item's current switch. The optional keys are added
        // under the same gates that decided list membership, so the event only reports rows that
        // are actually shown.
        HashMap<String, String> params = new HashMap<>();
        params.put("navgrant_type", naviItem.isSwitchOn() ? "1" : "0");
        params.put("papergrant_type", wallpaperItem.isSwitchOn() ? "1" : "0");
        params.put("bookmarkgrant_type", bookmarkItem.isSwitchOn() ? "1" : "0");
        params.put("bookshelfgrant_type", bookshelfItem.isSwitchOn() ? "1" : "0");
        params.put("backupallgrant_type", cloudDriveItem.isSwitchOn() ? "1" : "0");
        params.put("show_backup_zone", cloudDriveItem.isVisible() ? "1" : "0");
        if (HistorySyncManager.getInstance().isEnabled()) {
            params.put("historygrant_type", historyItem.isSwitchOn() ? "1" : "0");
        }
        if (QuaraVexController.getInstance().isSwitchOn()) {
            params.put("adfiltergrant_type", adFilterItem.isSwitchOn() ? "1" : "0");
        }
        if (FormDataSyncHelper.isFormDataSyncEnabled()) {
            params.put("password_type", passwordItem.isSwitchOn() ? "1" : "0");
        }
        // entry is put first and then putAll copies the grant flags. Since the keys differ, the
        // exposure event carries all of them.
        HashMap<String, String> displayParams = new HashMap<>();
        displayParams.put("entry", entry);
        displayParams.putAll(params);
        StatAgent.exposure(StatEvent.create("page_cloudassets_assets", "grant_display",
                SpmUtils.build("cloudassets_assets", "middle", ""), "cloudassets"), displayParams);
        // mTitleBar comes from DefaultWindow. The back arrow is set later in onThemeChanged.
        mTitleBar.setTitle(ResourceUtil.getString(R.string.title_cloud_dalvetec_manage));
        // Inflated with attachToRoot false and installed by setContentView at the end of the
        // constructor, after every item view and handler is in place.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_cloud_assets_page, this, false);

        settingContainer = rootView.findViewById(R.id.setting_container);
        if (!CollectionUtils.isEmpty(settingItems)) {
            for (SettingItem settingItem : settingItems) {
                // SettingChangeListener has no methods. Setting one only makes the item's listener
                // field non-null, which is the condition each item's toggle path checks before
                // calling onRefreshSyncButtons. Items outside settingItems keep a null listener.
                settingItem.setChangeListener(new SettingChangeListener() {
                });
                settingContainer.addView(settingItem.getView());
            }
        }

        syncAllButton = rootView.findViewById(R.id.btn_sync_all);
        openAllSyncButton = rootView.findViewById(R.id.btn_open_all_sync_setting);
        // Width left after two 22dp side insets and a 20dp gap, split between the two bottom
        // buttons. For example, on a 1080px-wide screen where dp2px gives 66 for 22dp and 60 for
        // 20dp: 1080 - 132 - 60 = 888, so each button is 444px wide.
        int containerWidth = DimenUtil.getScreenWidth()
                - DimenUtil.dp2px(22f) * 2
                - DimenUtil.dp2px(20f);
        int buttonWidth = containerWidth / 2;
        ViewGroup.LayoutParams syncAllButtonParams = syncAllButton.getLayoutParams();
        syncAllButtonParams.width = buttonWidth;
        syncAllButton.setLayoutParams(syncAllButtonParams);
        ViewGroup.LayoutParams openAllSyncButtonParams = openAllSyncButton.getLayoutParams();
        openAllSyncButtonParams.width = buttonWidth;
        openAllSyncButton.setLayoutParams(openAllSyncButtonParams);
        topTipView = rootView.findViewById(R.id.tv_top_tip);
        topTipView.setText(R.string.cloud_dalvetec_manage_top_tip);
        syncAllButton.setOnClickListener(v -> {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("entry", entry);
            StatAgent.click(StatEvent.create("page_cloudassets_assets", "allupdate_click",
                    SpmUtils.build("cloudassets_assets", "bottom", ""), "cloudassets"), params1);
            // Only BaseSyncSettingItem rows count here. When every one of them is off, a toast is
            // shown instead of a sync, and its text depends on whether the phone backup switch is
            // the only thing left on.
            if (isAllCloudSyncSettingSwitchOff()) {
                String tip;
                if (isCloudDriveSettingSwitchOn()) {                        // 仅备份管家开的情况
                    tip = ResourceUtil.getString(R.string.open_cloud_dalvetec_setting_tip_when_backup_on);
                } else {
                    tip = ResourceUtil.getString(R.string.open_cloud_dalvetec_setting_tip);
                }
                ToastManager.getInstance().showToast(tip, false, 0);
                return;
            }
            // Blocks repeat taps while the sync runs. Clickability and the row spinners are
            // restored only in onSyncAllFinish, which is reached through handleSyncAllFinish.
            syncAllButton.setClickable(false);
            setSyncAllLoadingVisibility(true);
            presenter.runAllSyncTasks();
            ULog.i("CloudSyncSettingPage", "click sync all button");
        });
        openAllSyncButton.setOnClickListener(v -> {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("navgrant_type", naviItem.isSwitchOn() ? "1" : "0");
            params1.put("papergrant_type", wallpaperItem.isSwitchOn() ? "1" : "0");
            params1.put("bookmarkgrant_type", bookmarkItem.isSwitchOn() ? "1" : "0");
            params1.put("bookshelfgrant_type", bookshelfItem.isSwitchOn() ? "1" : "0");
            params1.put("backupallgrant_type", cloudDriveItem.isSwitchOn() ? "1" : "0");
            params1.put("show_backup_zone", cloudDriveItem.isVisible() ? "1" : "0");
            if (HistorySyncManager.getInstance().isEnabled()) {
                params1.put("historygrant_type", historyItem.isSwitchOn() ? "1" : "0");
            }
            if (QuaraVexController.getInstance().isSwitchOn()) {
                params1.put("adfilter_type", adFilterItem.isSwitchOn() ? "1" : "0");
            }
            if (FormDataSyncHelper.isFormDataSyncEnabled()) {
                params1.put("formdatagrant_type", passwordItem.isSwitchOn() ? "1" : "0");
            }
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("entry", entry);
            params2.putAll(params1);
            StatAgent.click(StatEvent.create("page_cloudassets_assets", "allgarant_click",
                    SpmUtils.build("cloudassets_assets", "bottom", ""), "cloudassets"), params2);
            // Turns on every visible row that is off by calling its own toggle, so each one runs
            // its normal store write, stats and side effects. The cloud drive row counts only when
            // showBackupZone is true, and toggling it starts the storage permission request
            // instead of turning on at once.
            if (!CollectionUtils.isEmpty(settingItems)) {
                for (SettingItem item : settingItems) {
                    if (item.isVisible()) {
                        if (!item.isSwitchOn()) {
                            item.toggle();
                        }
                    }
                }
            }
        });
        // onThemeChanged runs after setContentView because it touches topTipView, both buttons and
        // every item view, and all of them are assigned above.
        setContentView(rootView);
        onThemeChanged();
    }

    /**
     * Returns false at the first BaseSyncSettingItem whose switch is on and ignores the cloud
     * drive panel. An empty list, or one with no sync rows, yields true.
     */
    private boolean isAllCloudSyncSettingSwitchOff() {
        if (!CollectionUtils.isEmpty(settingItems)) {
            for (SettingItem item : settingItems) {
                if (item instanceof BaseSyncSettingItem) {
                    if (item.isSwitchOn()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks every visible item, including the cloud drive panel when showBackupZone is true. An
     * item that is off returns false. Hidden items are skipped, and an empty list yields true.
     */
    private boolean isAllSettingItemSwitchOn() {
        if (!CollectionUtils.isEmpty(settingItems)) {
            for (SettingItem item : settingItems) {
                if (item.isVisible()) {
                    if (!item.isSwitchOn()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * True only when the backup zone is shown and its switch is on. A hidden zone counts as off
     * even if its switch is checked.
     */
    private boolean isCloudDriveSettingSwitchOn() {
        if (cloudDriveItem.isVisible()) {
            if (cloudDriveItem.isSwitchOn()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the phone backup type to the key that BackupSettings2 uses and reports the type as
     * enabled unless that key is marked disabled. Any type not listed falls to the empty key, and
     * the method then returns false without asking the config.
     */
    private boolean isBackupTypeEnabled(PhoneBackupType type) {
        BackupSettings2 config = BackupRecordRepository.getInstance().getBackupInfo();
        String backupType;
        switch (type) {
            case PHOTO:
                backupType = "IMAGE";
                break;
            case VIDEO:
                backupType = "VIDEO";
                break;
            case COMPRESSED_FILE:
                backupType = "PACKAGE";
                break;
            case DOCUMENT:
                backupType = "DOCUMENT";
                break;
            case WECHAT_FILE:
                backupType = "WEIXIN";
                break;
            case QQ_FILE:
                backupType = "QQ";
                break;
            default:
                backupType = "";
                break;
        }
        return !TextUtils.isEmpty(backupType) ? !config.isBackupDisabled(backupType) : false;
    }

    /**
     * Recolors the two bottom buttons from isAllSettingItemSwitchOn. When every visible item is
     * on, sync-all gets white text on the purple-blue rounded shape and open-all is hidden.
     * Otherwise sync-all gets gray text on the line-background shape and open-all is shown with
     * the purple-blue shape.
     */
    private void updateSyncButtons() {
        boolean allVisibleItemSwitchOn = isAllSettingItemSwitchOn();
        int openAllSyncButtonTxtColor = Color.WHITE;
        int openAllSyncButtonNormalColor = ResourceUtil.getColor("default_maintext_gray");
        float radius = ResourceUtil.dp2px(AppContextHolder.getContext(), 12f);
        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so
        // repeating the 12dp radius gives evenly rounded corners.
        float[] outerRadiConfig = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rectShape = new RoundRectShape(outerRadiConfig, null, null);
        ShapeDrawable bitmapDrawable = new ShapeDrawable(rectShape);
        bitmapDrawable.getPaint().setColor(ResourceUtil.getColor("default_purpleblue"));
        bitmapDrawable.getPaint().setAntiAlias(true);
        float radius2 = ResourceUtil.dp2px(AppContextHolder.getContext(), 12f);
        float[] outerRadiConfig2 = {radius2, radius2, radius2, radius2, radius2, radius2, radius2, radius2};
        RoundRectShape rectShape2 = new RoundRectShape(outerRadiConfig2, null, null);
        ShapeDrawable bitmapDrawable2 = new ShapeDrawable(rectShape2);
        bitmapDrawable2.getPaint().setColor(ResourceUtil.getColor("common_setting_line_bg"));
        bitmapDrawable2.getPaint().setAntiAlias(true);
        syncAllButton.setTextColor(allVisibleItemSwitchOn ? openAllSyncButtonTxtColor : openAllSyncButtonNormalColor);
        syncAllButton.setBackground(allVisibleItemSwitchOn ? bitmapDrawable : bitmapDrawable2);
        openAllSyncButton.setTextColor(openAllSyncButtonTxtColor);
        openAllSyncButton.setBackground(bitmapDrawable);
        openAllSyncButton.setVisibility(
                allVisibleItemSwitchOn ? View.GONE : View.VISIBLE);
    }

    /**
     * The entry point that items use after a switch change, so the bottom buttons follow each
     * switch state.
     */
    private void onRefreshSyncButtons() {
        updateSyncButtons();
    }

    /**
     * Static accessors that give other code in this package access to the private entry and
     * presenter fields of a given window.
     */
    static String getEntry(CloudSyncSettingPageWindow window) {
        return window.entry;
    }

    static CloudSyncActions getPresenter(CloudSyncSettingPageWindow window) {
        return window.presenter;
    }

    /**
     * Public hook that the sync-all flow calls when the run ends. It forwards to the private
     * onSyncAllFinish.
     */
    public static void handleSyncAllFinish(CloudSyncSettingPageWindow window, boolean success) {
        window.onSyncAllFinish(success);
    }

    /**
     * Restores the button and hides every sync row's spinner, whether or not that row was enabled.
     * The shown subtitle time becomes now only for rows whose sync is enabled, and a success or
     * failure toast closes the cycle.
     */
    private void onSyncAllFinish(boolean success) {
        syncAllButton.setClickable(true);
        setSyncAllLoadingVisibility(false);
        if (!CollectionUtils.isEmpty(settingItems)) {
            for (SettingItem item : settingItems) {
                if (item instanceof BaseSyncSettingItem) {
                    if (((BaseSyncSettingItem) item).isSyncEnabled()) {
                        ((BaseSyncSettingItem) item).updateSubTitle(System.currentTimeMillis());
                    }
                }
            }
        }
        // The toast text depends only on the success flag. Nothing here reports which category
        // failed.
        String tip = success ? ResourceUtil
                .getString(R.string.sync_all_success_tip) : ResourceUtil
                .getString(R.string.sync_all_fail_tip);
        ToastManager.getInstance().showToast(tip, 0);
    }

    /**
     * Tints the indeterminate spinner purple-blue through a MULTIPLY color filter on its drawable.
     * Each sync row calls this from onThemeChanged, so the tint follows the theme.
     */
    private static void setLoadingViewDrawable(ProgressBar loadingView) {
        Drawable drawable = loadingView.getIndeterminateDrawable();
        drawable.setColorFilter(ResourceUtil.getColor("default_purpleblue"),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Showing the spinner is limited to rows whose sync is enabled, so disabled rows stay idle
     * during a sync-all. Hiding applies to every sync row, so none is left spinning.
     */
    private void setSyncAllLoadingVisibility(boolean visible) {
        if (!CollectionUtils.isEmpty(settingItems)) {
            for (SettingItem item : settingItems) {
                if (item instanceof BaseSyncSettingItem) {
                    if (visible) {
                        if (((BaseSyncSettingItem) item).isSyncEnabled()) {
                            ((BaseSyncSettingItem) item).setLoadingVisible(true);
                        }
                    } else {
                        ((BaseSyncSettingItem) item).setLoadingVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Called from the member check callback in onWindowStateChange. It forwards both byte counts
     * to the panel's bar and its "used/total" text.
     */
    public void updateCloudDriveCapacity(long totalCapacity, long useCapacity) {
        if (cloudDriveItem != null) {
            cloudDriveItem.updateCapacity(totalCapacity, useCapacity);
        }
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        // The back arrow in the title bar exits through the same path as the back key, with
        // animation.
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public View onGetViewBehind(View view) {
        // Returns the view of the window at the window manager's current index, to be drawn behind
        // this one.
        return windowManager.getWindowView(windowManager.getCurrentIndex());
    }

    @Override
    public void popBackgroundWindow(AbsWindow popWindow) {
    }

    /**
     * Reapplies theme colors to the window, the top tip and each listed item, then recolors the
     * bottom buttons, because their drawables are built from theme colors in updateSyncButtons.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.setLeftDrawable(ResourceUtil.getDrawable("back.svg"));
        topTipView.setTextColor(ResourceUtil.getColor("cloud_dalvetec_manage_top_tip_text_color"));
        topTipView.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
        if (!CollectionUtils.isEmpty(settingItems)) {
            for (SettingItem item : settingItems) {
                item.onThemeChanged();
            }
        }
        updateSyncButtons();
    }

    @Override
    public void onWindowExitEvent(boolean needAnimation) {
        windowManager.exitWindow(needAnimation);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Acts only on the release of the back key and consumes it. Other keys, and the press half
        // of back, return false and go on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // Only state 17 is handled. Every other state passed in is ignored.
        if (windowState == 17) {
            // The first time, only the member check runs, since the items were just built from
            // current state in the constructor. Later arrivals also refresh the rows and the
            // buttons.
            if (isFirstStateChange) {
                isFirstStateChange = false;
                if (presenter != null) {
                    // Each member check ends by refreshing the cloud drive capacity shown on the
                    // page.
                    presenter.checkMemberStatus(success -> updateCloudDriveCapacity(
                            MemberModel.getInstance().getTotalCapacity(),
                            MemberModel.getInstance().getUseCapacity()));
                }
            } else {
                // 回到前台时刷新各设置项的状态
                if (!CollectionUtils.isEmpty(settingItems)) {
                    for (SettingItem item : settingItems) {
                        item.onResume();
                    }
                }
                // Button colors depend on the switch states that the item onResume calls just
                // refreshed, so this runs after the loop.
                updateSyncButtons();
                if (presenter != null) {
                    presenter.checkMemberStatus(success -> updateCloudDriveCapacity(
                            MemberModel.getInstance().getTotalCapacity(),
                            MemberModel.getInstance().getUseCapacity()));
                }
            }
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast expects a CloudSyncActions instance; any other BasePresenter throws
        // ClassCastException here.
        this.presenter = (CloudSyncActions) presenter;
    }

    @Override
    public String getPageName() {
        return "page_cloudassets_assets";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("cloudassets_assets");
    }

    /**
     * The common shape of every row on the page. Toggle runs the row's own on or off path, and
     * isVisible decides whether isAllSettingItemSwitchOn and the open-all handler count the row.
     */
    private interface SettingItem {

        Drawable getIcon();

        String getTitle();

        View getView();

        void toggle();

        boolean isSwitchOn();

        boolean isVisible();

        void setChangeListener(SettingChangeListener listener);

        void onResume();

        void onThemeChanged();
    }


    /**
     * A marker with no methods. Items only test whether one was set.
     */
    interface SettingChangeListener {

    }

    /**
     * A single sync category row backed by one layout. Subclasses give the title, icon, stored
     * enabled flag, last sync time, row click and switch side effects. The checkbox starts from
     * the stored flag, and the subtitle shows a relative sync time or an off warning.
     */
    abstract class BaseSyncSettingItem implements SettingItem {
        final CloudSyncSettingPageWindow window = CloudSyncSettingPageWindow.this;
        public ImageView icon;
        public TextView titleView;
        public TextView subTitleView;
        public ProgressBar loadingBar;
        public View dividerLine;
        private View line;
        private TextView syncRecordView;
        public View switchArea;
        public BooleanSettingItemViewCheckBox switchCheckBox;
        public View root;
        private SettingChangeListener listener;

        /**
         * Calls the overridable getTitle, isSyncEnabled and getLastSyncTime before the subclass
         * constructor body runs. That works here because the subclasses shown add no fields of
         * their own.
         */
        public BaseSyncSettingItem(Context context) {
            View rootView = LayoutInflater.from(context).inflate(
                    R.layout.layout_cloud_dalvetec_setting_common_item, CloudSyncSettingPageWindow.this,
                    false);
            root = rootView.findViewById(R.id.root);
            View itemLeftZone = rootView.findViewById(R.id.item_left_zone);
            icon = itemLeftZone.findViewById(R.id.item_left_icon);
            titleView = itemLeftZone.findViewById(R.id.item_title);
            titleView.setText(getTitle());
            subTitleView = itemLeftZone.findViewById(R.id.item_sub_title);
            loadingBar = itemLeftZone.findViewById(R.id.loading);
            dividerLine = rootView.findViewById(R.id.divide_line);
            line = rootView.findViewById(R.id.line);
            syncRecordView = rootView.findViewById(R.id.sync_recode);
            switchArea = rootView.findViewById(R.id.rel_switcher);
            switchCheckBox = rootView.findViewById(R.id.switcher);
            // The checkbox starts from SyncSettingStore, not from any earlier view state.
            boolean syncEnabled = isSyncEnabled();
            switchCheckBox.setChecked(syncEnabled);
            // A tap on the switch area flips the switch, while a tap anywhere else on the row
            // opens the category through onItemClick.
            switchArea.setOnClickListener(v -> toggle());
            root.setOnClickListener(v -> onItemClick());
            long lastSyncTime = getLastSyncTime();
            updateSubTitle(lastSyncTime);
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public boolean isSwitchOn() {
            // Reports the checkbox state, which follows the store only where the constructor, a
            // toggle or an onResume override set it.
            return switchCheckBox.getSelectStatus();
        }

        @Override
        public void setChangeListener(SettingChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView() {
            return root;
        }

        public void setLoadingVisible(boolean visible) {
            if (visible) {
                loadingBar.setVisibility(VISIBLE);
            } else {
                loadingBar.setVisibility(GONE);
            }
        }

        public void setSyncRecordClickListener(View.OnClickListener l) {
            // A null listener is ignored rather than clearing an existing one, and rows whose
            // layout lacks the record view accept the call without effect.
            if (syncRecordView != null && l != null) {
                syncRecordView.setOnClickListener(l);
            }
        }

        public void setSyncRecordText(String text) {
            if (syncRecordView != null) {
                syncRecordView.setText(text);
            }
        }

        @Override
        public void onResume() {
            updateSubTitle(getLastSyncTime());
        }

        @Override
        public void onThemeChanged() {
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            updateSubTitle(getLastSyncTime());
            icon.setImageDrawable(getIcon());
            dividerLine.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
            setLoadingViewDrawable(loadingBar);
            root.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        }

        @Override
        public void toggle() {
            switchCheckBox.toggle();
            boolean newVal = !isSyncEnabled();
            onSwitchChanged(newVal);
            ULog.i("CloudSyncSettingPage", "handleSettingSwitcherToggle -> " + getTitle() + " switch to :" + newVal);
            // Passing 0 selects the plain on tip rather than a relative time when isSyncEnabled
            // reports true at this point, and the off tip otherwise.
            updateSubTitle(0L);
            if (newVal) {
                setLoadingVisible(true);
                // When turned on, the spinner shows for a fixed 1000 ms through a post on the
                // loading bar, whether or not a sync actually runs in that time.
                loadingBar.postDelayed(() -> setLoadingVisible(false), 1000);
            }
            // Only rows placed in settingItems had a listener set in the window constructor, so
            // only they recolor the bottom buttons after a toggle.
            if (listener != null) {
                onRefreshSyncButtons();
            }
        }

        /**
         * An enabled row with no positive time shows the on tip. Otherwise the age is cut into
         * whole minutes, hours or days with integer division. For example, a diff of 150,000 ms
         * gives 2 minutes, 7,200,000 ms gives 2 hours, and 259,200,000 ms gives 3 days. A disabled
         * row shows the off tip in the warning color.
         */
        public void updateSubTitle(long lastSyncTime) {
            String syncTip = "";
            int textColor = ResourceUtil.getColor("default_assisttext_gray");
            if (isSyncEnabled()) {
                if (lastSyncTime <= 0) {
                    syncTip = ResourceUtil.getString(R.string.cloud_dalvetec_on_tip);
                } else {
                    long diff = System.currentTimeMillis() - lastSyncTime;
                    StringBuilder sb = new StringBuilder();
                    // Below 60,000 ms the text is the just-synced phrase. A time in the future
                    // makes diff negative and also lands here.
                    if (diff < 60 * 1000) {
                        syncTip = sb.append("刚刚").append("同步").toString();
                    } else if (diff < 60 * 60 * 1000) {
                        syncTip = sb.append((int) (diff / (60 * 1000))).append("分钟前").append("同步").toString();
                    } else if (diff < 24 * 60 * 60 * 1000) {
                        syncTip = sb.append((int) (diff / (60 * 60 * 1000))).append("小时前").append("同步").toString();
                    } else {
                        syncTip = sb.append((int) (diff / (24 * 60 * 60 * 1000))).append("天前").append("同步").toString();
                    }
                }
            } else {
                syncTip = ResourceUtil.getString(R.string.cloud_dalvetec_off_tip);
                textColor = ResourceUtil.getColor("default_warning");
            }
            subTitleView.setText(syncTip);
            subTitleView.setTextColor(textColor);
        }

        /**
         * Needs both the record view and its separator line. Showing them also applies the link
         * colors, while hiding keeps whatever colors were set before.
         */
        public void setSyncRecordVisibility(int visibility) {
            if (syncRecordView != null && line != null) {
                syncRecordView.setVisibility(visibility);
                line.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    syncRecordView.setTextColor(ResourceUtil.getColor("text_grey2"));
                    line.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
                }
            }
        }

        /**
         * isSyncEnabled reads the stored flag; onItemClick opens the category's own page;
         * getLastSyncTime gives epoch milliseconds, where 0 or less means none; onSwitchChanged
         * saves the new value and runs its effects.
         */
        abstract boolean isSyncEnabled();

        abstract void onItemClick();

        abstract long getLastSyncTime();

        abstract void onSwitchChanged(boolean enabled);

        abstract SyncSettingType getSyncSettingType();
    }

    /**
     * Navigation sync row. Its state is keyed by SyncSettingType.NAVI, and its last sync time
     * comes from SyncManager under its own timestamp key.
     */
    private class NaviSyncItem extends BaseSyncSettingItem {
        public NaviSyncItem(Context context) {
            super(context);
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("cloud_dalvetec_setting_icon_navi.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_navi_sync);
        }

        @Override
        boolean isSyncEnabled() {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.NAVI);
        }

        @Override
        void onItemClick() {
            presenter.openNaviSettings();
        }

        @Override
        long getLastSyncTime() {
            return SyncManager.getInstance()
                    .getLastSyncTimestamp("quark_navi");
        }

        /**
         * The new value is saved first. Turning it on opens the sync detail and logs a grant-open
         * stat, while turning it off sets the user-closed flag in shared preferences and logs a
         * grant-close stat.
         */
        @Override
        void onSwitchChanged(boolean enabled) {
            presenter.setSyncSetting(SyncSettingType.NAVI, enabled);
            if (enabled) {
                presenter.openSyncDetail();
                CloudAssetsStats.statGrantOpen(SyncSettingType.NAVI, "4");
            } else {
                SharedPrefs.putBoolean("sp_flag_close_cloud_dalvetec_by_user", true);
                CloudAssetsStats.statGrantClose(SyncSettingType.NAVI);
            }
        }

        @Override
        SyncSettingType getSyncSettingType() {
            return SyncSettingType.NAVI;
        }
    }

    /**
     * Wallpaper sync row. A row tap posts the WALLPAPER_SYNC message through EventDispatcher
     * instead of calling the presenter.
     */
    private class WallpaperSyncItem extends BaseSyncSettingItem {
        public WallpaperSyncItem(Context context) {
            super(context);
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("cloud_dalvetec_setting_icon_wallpaper.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_wallpaper_sync);
        }

        @Override
        boolean isSyncEnabled() {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.WALLPAPER);
        }

        @Override
        void onItemClick() {
            EventDispatcher.getInstance()
                    .post(MessageIds.WALLPAPER_SYNC, 0, 0, "cloud_dalvetec_setting");
        }

        @Override
        long getLastSyncTime() {
            return SyncManager.getInstance().getLastSyncTimestamp("wallpaper_sync");
        }

        /**
         * Turning it on also calls presenter.scheduleRefresh, and turning it off sets the same
         * user-closed flag as the navigation row.
         */
        @Override
        void onSwitchChanged(boolean enabled) {
            presenter.setSyncSetting(SyncSettingType.WALLPAPER, enabled);
            if (enabled) {
                presenter.scheduleRefresh();
                CloudAssetsStats.statGrantOpen(SyncSettingType.WALLPAPER, "4");
            } else {
                SharedPrefs.putBoolean("sp_flag_close_cloud_dalvetec_by_user", true);
                CloudAssetsStats.statGrantClose(SyncSettingType.WALLPAPER);
            }
        }

        @Override
        SyncSettingType getSyncSettingType() {
            return SyncSettingType.WALLPAPER;
        }
    }

    /**
     * Bookmark sync row, the only one with the sync-records link. Its last sync time comes from
     * SyncTimeUtil and not from SyncManager.
     */
    class BookmarkSyncItem extends BaseSyncSettingItem {
        public BookmarkSyncItem(Context context) {
            super(context);
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("cloud_dalvetec_setting_icon_bookmark.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_bookmark_sync);
        }

        @Override
        boolean isSyncEnabled() {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.BOOKMARK);
        }

        @Override
        void onItemClick() {
            presenter.openBookmarkRecords();
        }

        @Override
        long getLastSyncTime() {
            return SyncTimeUtil.getSyncTime(50011);
        }

        /**
         * Turning it on calls presenter.resetBookmarks, then shows the records link and rebinds
         * its click handler. Turning it off hides the link. Unlike the navigation row, no
         * user-closed flag is written.
         */
        @Override
        void onSwitchChanged(boolean enabled) {
            presenter.setSyncSetting(SyncSettingType.BOOKMARK, enabled);
            if (enabled) {
                CloudAssetsStats.statGrantOpen(SyncSettingType.BOOKMARK, "4");
                presenter.resetBookmarks();
                setSyncRecordText(ResourceUtil.getString(R.string.text_sync_records));
                setSyncRecordVisibility(View.VISIBLE);
                setSyncRecordClickListener(v -> {
                    presenter.openBackupRecords();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("entry", entry);
                    StatAgent.click(StatEvent.create("page_cloudassets_assets", "bookmarkhistory_click",
                            SpmUtils.build("cloudassets_assets", "middle", ""), "cloudassets"), params);
                });
            } else {
                CloudAssetsStats.statGrantClose(SyncSettingType.BOOKMARK);
                setSyncRecordVisibility(View.GONE);
            }
        }

        @Override
        SyncSettingType getSyncSettingType() {
            return SyncSettingType.BOOKMARK;
        }

        /**
         * The base onResume refreshes only the subtitle. This override also resets the checkbox
         * from the store, so a change made on another screen shows on return.
         */
        @Override
        public void onResume() {
            super.onResume();
            boolean syncEnabled = isSyncEnabled();
            switchCheckBox.setChecked(syncEnabled);
        }
    }

    /**
     * Bookshelf sync row. A row tap is handed to DeeplinkRegistrar as a URL, and turning the
     * switch on calls presenter.syncBookshelf.
     */
    private class BookshelfSyncItem extends BaseSyncSettingItem {
        public BookshelfSyncItem(Context context) {
            super(context);
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("cloud_dalvetec_setting_icon_bookshelf.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_bookshelf_sync);
        }

        @Override
        boolean isSyncEnabled() {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.BOOKSHELF);
        }

        @Override
        void onItemClick() {
            ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance())
                    .handleUrl("http://www.app.example?qk_biz=novel&qk_module=bookshelf");
        }

        @Override
        long getLastSyncTime() {
            // Returns the current time, so an enabled bookshelf row shows the just-synced phrase
            // each time its subtitle is rebuilt.
            return System.currentTimeMillis();
        }

        @Override
        void onSwitchChanged(boolean enabled) {
            presenter.setSyncSetting(SyncSettingType.BOOKSHELF, enabled);
            if (enabled) {
                CloudAssetsStats.statGrantOpen(SyncSettingType.BOOKSHELF, "4");
                presenter.syncBookshelf();
            } else {
                CloudAssetsStats.statGrantClose(SyncSettingType.BOOKSHELF);
            }
        }

        @Override
        SyncSettingType getSyncSettingType() {
            return SyncSettingType.BOOKSHELF;
        }
    }

    /**
     * History sync row, listed only when HistorySyncManager reports it enabled. Its row tap opens
     * backup records through the presenter.
     */
    private class HistorySyncItem extends BaseSyncSettingItem {
        public HistorySyncItem(Context context) {
            super(context);
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("cloud_dalvetec_setting_icon_history.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_history_sync);
        }

        @Override
        boolean isSyncEnabled() {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY);
        }

        @Override
        void onItemClick() {
            presenter.showBackupRecords();
        }

        @Override
        long getLastSyncTime() {
            return SyncManager.getInstance().getLastSyncTimestamp("quark_pageview");
        }

        /**
         * Saves the value first. Turning it on also calls presenter.disableSync, and turning it
         * off writes the user-closed flag.
         */
        @Override
        void onSwitchChanged(boolean enabled) {
            presenter.setSyncSetting(SyncSettingType.HISTORY, enabled);
            if (enabled) {
                presenter.disableSync();
                CloudAssetsStats.statGrantOpen(SyncSettingType.HISTORY, "4");
            } else {
                SharedPrefs.putBoolean("sp_flag_close_cloud_dalvetec_by_user", true);
                CloudAssetsStats.statGrantClose(SyncSettingType.HISTORY);
            }
        }

        @Override
        SyncSettingType getSyncSettingType() {
            return SyncSettingType.HISTORY;
        }

        /**
         * Resets the checkbox from the store on resume, as the bookmark row does.
         */
        @Override
        public void onResume() {
            super.onResume();
            boolean syncEnabled = isSyncEnabled();
            switchCheckBox.setChecked(syncEnabled);
        }
    }

    /**
     * Ad filter sync row, listed only while QuaraVexController's switch is on, and stored under
     * SyncSettingType.MARKAD.
     */
    private class AdFilterSyncItem extends BaseSyncSettingItem {
        public AdFilterSyncItem(Context context) {
            super(context);
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("toolbox_ad_block.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_mark_ad_sync);
        }

        @Override
        boolean isSyncEnabled() {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.MARKAD);
        }

        @Override
        void onItemClick() {
            presenter.openBackupSettings();
        }

        @Override
        long getLastSyncTime() {
            return SyncManager.getInstance()
                    .getLastSyncTimestamp("quark_adfilter");
        }

        /**
         * Saves the value first. Turning it on also calls presenter.stopSync, and turning it off
         * writes the user-closed flag.
         */
        @Override
        void onSwitchChanged(boolean enabled) {
            presenter.setSyncSetting(SyncSettingType.MARKAD, enabled);
            if (enabled) {
                presenter.stopSync();
                CloudAssetsStats.statGrantOpen(SyncSettingType.MARKAD, "4");
            } else {
                SharedPrefs.putBoolean("sp_flag_close_cloud_dalvetec_by_user", true);
                CloudAssetsStats.statGrantClose(SyncSettingType.MARKAD);
            }
        }

        @Override
        SyncSettingType getSyncSettingType() {
            return SyncSettingType.MARKAD;
        }

        /**
         * Resets the checkbox from the store on resume, as the bookmark row does.
         */
        @Override
        public void onResume() {
            super.onResume();
            boolean syncEnabled = isSyncEnabled();
            switchCheckBox.setChecked(syncEnabled);
        }
    }

    /**
     * Combines the cloud drive capacity header with the phone backup zone. Its switch summarizes
     * six backup types read from BackupRecordRepository: it shows on when any of them is enabled.
     * Turning it on goes through a storage permission request, and turning it off needs a confirm
     * dialog.
     */
    class CloudDriveSettingItem implements SettingItem {
        final CloudSyncSettingPageWindow window = CloudSyncSettingPageWindow.this;
        /**
         * Read once from CmsUtil, defaulting to true. It hides the backup zone and also makes
         * isVisible and toggle treat the panel as absent.
         */
        private boolean showBackupZone = CmsUtil.getBoolean("cms_sync_setting_page_show_backup_zone", true);
        private ViewGroup root;
        private View cloudDriveEntry;
        private View phoneBackupRoot;
        private ImageView cloudDriveLogo;
        private TextView cloudDriveTitle;
        private ImageView cloudDriveGo;
        private TextView cloudUseSpace;
        private CloudDriveSpaceCapacityView cloudUseSpaceBar;
        private View phoneBackupLayout;
        private TextView phoneBackupTitle;
        private TextView phoneBackupSubTitle;
        private BooleanSettingItemViewCheckBox phoneBackupSwitch;
        private TextView phoneUseSpace;
        private PhoneSpaceCapacityView phoneSpaceBar;
        private GridLayout backupGrid;
        private View divideLine;
        private View backupSettingEntry;
        private TextView backupSettingTitle;
        private ImageView backupSettingGo;
        private View openBackupGuide;
        private TextView openBackupSuccessText;
        private ImageView openBackupGuideArrow;
        /**
         * Field initializers run before the constructor body, so this list exists when the
         * constructor starts filling it.
         */
        List<BackupTypeItem> backupItems = new ArrayList<>();
        private SettingChangeListener listener;

        /**
         * Order matters here: backup type views are built and marked before the panel is inflated,
         * the subtitle text is set before the switch is looked up, and the switch's checked state
         * is read from the repository rather than kept locally.
         */
        public CloudDriveSettingItem(Context context) {
            backupItems.add(new BackupTypeItem(getContext(), PhoneBackupType.PHOTO, "照片文件"));
            backupItems.add(new BackupTypeItem(getContext(), PhoneBackupType.VIDEO, "视频文件"));
            backupItems.add(new BackupTypeItem(getContext(), PhoneBackupType.COMPRESSED_FILE, "压缩包 "));
            backupItems.add(new BackupTypeItem(getContext(), PhoneBackupType.DOCUMENT, "文档文件"));
            backupItems.add(new BackupTypeItem(getContext(), PhoneBackupType.WECHAT_FILE, "微信文件"));
            backupItems.add(new BackupTypeItem(getContext(), PhoneBackupType.QQ_FILE, "QQ文件"));
            // Marks each type tile from the repository before the tiles are placed in the grid
            // further down.
            refreshBackupItemStates();
            View cloudDriveSettingItem = LayoutInflater.from(context).inflate(
                    R.layout.layout_cloud_dalvetec_setting_cloud_drive_item, CloudSyncSettingPageWindow.this,
                    false);
            root = cloudDriveSettingItem.findViewById(R.id.root);
            cloudDriveEntry = cloudDriveSettingItem.findViewById(R.id.layout_my_cloud_drive);
            phoneBackupRoot = cloudDriveSettingItem.findViewById(R.id.phone_backup_setting_root);
            phoneBackupRoot.setVisibility(showBackupZone ? VISIBLE : GONE);
            cloudDriveLogo = cloudDriveSettingItem.findViewById(R.id.cloud_drive_logo);
            cloudDriveTitle = cloudDriveSettingItem.findViewById(R.id.tv_cloud_drive_title);
            cloudDriveTitle.setText(getTitle());
            cloudDriveGo = cloudDriveSettingItem.findViewById(R.id.cloud_drive_go);
            cloudUseSpace = cloudDriveSettingItem.findViewById(R.id.cloud_use_space);
            cloudUseSpaceBar = cloudDriveSettingItem.findViewById(R.id.cloud_use_space_progress_bar);
            cloudDriveEntry.setOnClickListener(new CloudDiskClickListener(this));
            // Shows whatever capacity MemberModel holds at construction. onWindowStateChange
            // refreshes it after each member check.
            updateCapacity(MemberModel.getInstance().getTotalCapacity(),
                    MemberModel.getInstance().getUseCapacity());
            phoneBackupLayout = cloudDriveSettingItem.findViewById(R.id.layout_phone_backup);
            phoneBackupTitle = phoneBackupLayout.findViewById(R.id.tv_title);
            phoneBackupTitle.setText(R.string.title_phone_backup);
            phoneBackupSubTitle = phoneBackupLayout.findViewById(R.id.tv_sub_title);
            updateBackupSwitchState();
            phoneBackupSwitch = phoneBackupLayout.findViewById(R.id.switcher);
            phoneBackupSwitch.setChecked(isAnyBackupTypeOn());
            // The current switch state decides the path: on opens a confirm dialog before any
            // change, and off goes straight to toggle and logs the backup-switch stat as opened.
            phoneBackupSwitch.setOnClickListener(v -> {
                boolean backupOn = phoneBackupSwitch.getSelectStatus();
                if (backupOn) {
                    String title = ResourceUtil.getString(R.string.close_backup_dialog_title);
                    String content = ResourceUtil.getString(R.string.close_backup_dialog_content);
                    ProDialog3 dialog = new ProDialog3(getContext(), false, false);
                    dialog.setDialogType(1);
                    dialog.setDialogTitle(title);
                    dialog.setDialogContent(content);
                    dialog.setDialogButtons("确定", "取消");
                    dialog.setOnClickListener(new CloseBackupDialogListener(this));
                    dialog.show();
                } else {
                    toggle();
                    CloudAssetsStats.statBackupSwitch(true, entry);
                }
            });
            phoneUseSpace = phoneBackupLayout.findViewById(R.id.tv_use_space);
            phoneSpaceBar = phoneBackupLayout.findViewById(R.id.use_space_progress_bar);
            // Measures the default SD card path and fills the phone space bar with the used share.
            // For example, 128 GB total and 32 GB free give 96 GB used and a progress of 0.75. A
            // total of 0 or less, or a negative used value, leaves the bar empty.
            FileUtils3.StorageInfo storageInfo = FileUtils3.getStorageInfo(PathConfig.getDefaultSdcardPath());
            long totalSpace = storageInfo.totalBytes;
            long usedSpace = totalSpace - storageInfo.freeBytes;
            if (totalSpace <= 0) {
                phoneSpaceBar.setProgress(0);
            } else if (usedSpace >= 0) {
                phoneSpaceBar.setProgress(usedSpace / (totalSpace * 1.0f));
            } else {
                phoneSpaceBar.setProgress(0);
            }
            String totalSpaceStr = ScreenMetrics.instance.formatSize(totalSpace);
            // The text reads used/total, both formatted by ScreenMetrics.formatSize.
            String useSpaceStr = ScreenMetrics.instance.formatSize(usedSpace) + "/" + totalSpaceStr;
            phoneUseSpace.setText("手机空间：" + useSpaceStr);
            backupGrid = cloudDriveSettingItem.findViewById(R.id.gridLayout);
            List<BackupTypeItem> items = backupItems;
            if (!CollectionUtils.isEmpty(items)) {
                // The grid is emptied before the tiles are added, so the constructor is the only
                // source of its children.
                backupGrid.removeAllViews();
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    BackupTypeItem item = items.get(i);
                    int rightMargin;
                    // Laid out as rows of three: the third tile of each row gets no right margin.
                    // With six tiles, indices 2 and 5 get 0 and the rest get 10dp.
                    if (count <= 1 || (i + 1) % 3 == 0) {
                        rightMargin = 0;
                    } else {
                        rightMargin = DimenUtil.dp2px(10f);
                    }
                    int bottomMargin;
                    // Tiles after the third, indices 3 to 5 of six, get a 10dp top margin that
                    // spaces the second row from the first.
                    if (i + 1 > 3) {
                        bottomMargin = DimenUtil.dp2px(10f);
                    } else {
                        bottomMargin = 0;
                    }
                    RelativeLayout.LayoutParams layoutParams
                            = new RelativeLayout.LayoutParams(item.itemView.getLayoutParams());
                    layoutParams.rightMargin = rightMargin;
                    layoutParams.topMargin = bottomMargin;
                    // Every tile opens the backup settings through the same handler as the
                    // settings entry, so the tiles themselves change no state.
                    item.itemView.setOnClickListener(v -> onBackupSettingClick());
                    backupGrid.addView(item.itemView, layoutParams);
                }
            }
            divideLine = cloudDriveSettingItem.findViewById(R.id.divide_line);
            backupSettingEntry = cloudDriveSettingItem.findViewById(R.id.rel_backup_setting);
            backupSettingEntry.setOnClickListener(v -> onBackupSettingClick());
            backupSettingTitle = backupSettingEntry.findViewById(R.id.tv_backup_setting);
            backupSettingTitle.setText(R.string.title_backup_setting);
            backupSettingGo = backupSettingEntry.findViewById(R.id.backup_setting_go);
            openBackupGuide = cloudDriveSettingItem.findViewById(R.id.rel_open_backup_success_guide);
            openBackupSuccessText = openBackupGuide.findViewById(R.id.tv_open_backup_success);
            openBackupGuideArrow = openBackupGuide.findViewById(R.id.iv_guide_arrow);
            openBackupSuccessText.setText(R.string.open_phone_backup_success_tip);
            openBackupSuccessText.setTextColor(ResourceUtil.getColor("popups_view_title_ffffff"));
            int round = DimenUtil.dp2px(12f);
            openBackupSuccessText.setBackground(ResourceUtil
                    .createRoundRectDrawable(round, round, round, round, ResourceUtil
                            .getColor("popups_view_bg_FF0D53FF")));
            openBackupGuideArrow
                    .setImageDrawable(ResourceUtil.getImageDrawable("popups_arrow.png"));
            // The guide starts hidden. It is shown once by onOpenBackupResult after the first
            // successful opening and hidden again by a tap on it or on backup settings.
            openBackupGuide.setVisibility(GONE);
            openBackupGuide.setOnClickListener(v -> {
                if (openBackupGuide != null) {
                    openBackupGuide.setVisibility(GONE);
                }
            });
        }

        @Override
        public boolean isVisible() {
            // The cloud drive header is added to the page even when this is false. Only the phone
            // backup zone is hidden.
            return showBackupZone;
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("cloud_dalvetec_setting_icon_cloud_drive.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_my_cloud_drive);
        }

        @Override
        public boolean isSwitchOn() {
            return phoneBackupSwitch.getSelectStatus();
        }

        @Override
        public void setChangeListener(SettingChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView() {
            return root;
        }

        @Override
        public void onResume() {
            updateBackupSwitchState();
            phoneBackupSwitch.setChecked(isAnyBackupTypeOn());
            refreshBackupItemStates();
        }

        @Override
        public void onThemeChanged() {
            cloudDriveTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            phoneBackupTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            backupSettingTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            cloudUseSpace.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            // The phone backup subtitle uses the warning color when no type is enabled, matching
            // updateBackupSwitchState.
            if (isAnyBackupTypeOn()) {
                phoneBackupSubTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            } else {
                phoneBackupSubTitle.setTextColor(ResourceUtil.getColor("default_warning"));
            }
            phoneUseSpace.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            cloudDriveLogo.setImageDrawable(getIcon());
            root.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
            cloudDriveGo
                    .setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
            backupSettingGo
                    .setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
            divideLine.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
            if (!CollectionUtils.isEmpty(backupItems)) {
                for (BackupTypeItem item : backupItems) {
                    item.refreshAppearance();
                }
            }
        }

        @Override
        public void toggle() {
            if (showBackupZone) {
                boolean backupOn = phoneBackupSwitch.getSelectStatus();
                if (backupOn) {
                    presenter.resetSyncConfig();
                    updateBackupSwitchState();
                    phoneBackupSwitch.setChecked(isAnyBackupTypeOn());
                    refreshBackupItemStates();
                    if (listener != null) {
                        onRefreshSyncButtons();
                    }
                } else {
                    // Locked until onOpenBackupResult runs, so a second tap cannot start another
                    // permission request in the meantime.
                    phoneBackupSwitch.setClickable(false);
                    presenter.requestStoragePermission(
                            (success, errorCode, errorMsg) -> onOpenBackupResult(success, errorCode, errorMsg));
                }
            }
        }

        // 开启手机备份的结果回调，errorCode 为 -1 时表示缺少存储权限
        private void onOpenBackupResult(boolean success, int errorCode, String errorMsg) {
            // Unlocks the switch and rereads every backup state before looking at the outcome, so
            // the view follows the repository on success and failure alike.
            phoneBackupSwitch.setClickable(true);
            updateBackupSwitchState();
            phoneBackupSwitch.setChecked(isAnyBackupTypeOn());
            refreshBackupItemStates();
            if (success) {
                // The success guide is shown at most once, controlled by a flag kept in shared
                // preferences.
                if (!SharedPrefs.getBoolean("sp_flag_show_backup_setting_guide", false)) {
                    if (openBackupGuide != null) {
                        openBackupGuide.setVisibility(VISIBLE);
                    }
                    SharedPrefs.putBoolean("sp_flag_show_backup_setting_guide", true);
                }
            } else if (errorCode == -1) {
                // The denied dialog is skipped if storage access for the cloud drive scene is
                // granted by the time the callback runs.
                if (!PermissionsUtil.hasStorageSceneAccess(StorageScene.CLOUD_DRIVE)) {
                    PermissionsUtil.showDeniedDialogWithText(
                            getContext(),
                            ResourceUtil.getString(R.string.permission_group_file),
                            errorMsg, PermissionGroups.DEFAULT_VALUE,
                            "CloudDrive_OpenAllBackUp");
                }
            } else {
                ToastManager.getInstance().showToast(errorMsg, false, 1);
            }
            if (listener != null) {
                onRefreshSyncButtons();
            }
        }

        /**
         * Passes both values to the capacity bar and shows them as used/total, each formatted by
         * ScreenMetrics.formatSize.
         */
        public void updateCapacity(long totalCapacity, long useCapacity) {
            cloudUseSpaceBar.setCapacity(totalCapacity, useCapacity);
            String totalCapacityStr = ScreenMetrics.instance.formatSize(totalCapacity);
            String useSpaceStr = ScreenMetrics.instance.formatSize(useCapacity);
            cloudUseSpace.setText(useSpaceStr + "/" + totalCapacityStr);
        }

        /**
         * Sets each tile's selected icon from isBackupTypeEnabled, without changing the switch or
         * the subtitle.
         */
        private void refreshBackupItemStates() {
            if (backupItems == null) {
                return;
            }
            for (BackupTypeItem item : backupItems) {
                PhoneBackupType backupType = item.getBackupType();
                boolean switchOn = isBackupTypeEnabled(backupType);
                item.setSelected(switchOn);
            }

        }

        /**
         * Calls presenter.checkStorageLimit, hides the one-time guide and logs the backup-settings
         * click with the entry.
         */
        private void onBackupSettingClick() {
            presenter.checkStorageLimit();
            if (openBackupGuide != null) {
                openBackupGuide.setVisibility(GONE);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("entry", entry);
            StatAgent.click(StatEvent.create("page_cloudassets_assets", "backupset_click",
                    SpmUtils.build("cloudassets_assets", "middle", ""), "cloudassets"), params);
        }

        /**
         * True at the first type whose backup is enabled, and false for an empty list.
         */
        private boolean isAnyBackupTypeOn() {
            List<BackupTypeItem> types = backupItems;
            for (BackupTypeItem item : types) {
                PhoneBackupType type = item.getBackupType();
                if (isBackupTypeEnabled(type)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Chooses among three subtitles: all six types on, some on, or none on. Only the none-on
         * case uses the warning color. An empty list would count as all on.
         */
        private void updateBackupSwitchState() {
            boolean allBackupTypeOn = true;
            for (BackupTypeItem item : backupItems) {
                PhoneBackupType type = item.getBackupType();
                boolean switchOn = isBackupTypeEnabled(type);
                if (!switchOn) {
                    allBackupTypeOn = false;
                    break;
                }
            }
            String subTitle = allBackupTypeOn
                    ? ResourceUtil.getString(R.string.title_phone_backup_all_switch_on)
                    : isAnyBackupTypeOn() ? ResourceUtil
                            .getString(R.string.title_phone_backup_switch_on)
                            : ResourceUtil.getString(R.string.title_phone_backup_all_switch_off);
            phoneBackupSubTitle.setText(subTitle);
            if (isAnyBackupTypeOn()) {
                phoneBackupSubTitle.setTextColor(
                        ResourceUtil.getColor("default_maintext_gray"));
            } else {
                phoneBackupSubTitle
                        .setTextColor(ResourceUtil.getColor("default_warning"));
            }
        }
    }

    /**
     * One tile in the backup grid. It keeps its PhoneBackupType and a selected flag that picks the
     * on or off state icon.
     */
    private class BackupTypeItem {
        public View itemView;
        public TextView nameView;
        public ImageView stateIcon;
        private PhoneBackupType backupType;
        /**
         * Set only through setSelected. refreshAppearance reads it to pick the icon again after a
         * theme change.
         */
        private boolean selected;
        private String label;

        public BackupTypeItem(Context context, PhoneBackupType type, String label) {
            backupType = type;
            this.label = label;
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_dalvetec_setting_backup_item,
                    CloudSyncSettingPageWindow.this,
                    false);
            nameView = itemView.findViewById(R.id.name);
            stateIcon = itemView.findViewById(R.id.iv_backup_state);
            nameView.setText(label);
            // Runs before any setSelected call, so the icon first shows the off state until
            // refreshBackupItemStates marks the tile.
            refreshAppearance();
        }

        public PhoneBackupType getBackupType() {
            return backupType;
        }

        /**
         * Rebuilds the tile's rounded stroke background, with a 1dp stroke and a 7dp radius, from
         * current theme colors and then re-applies the state icon.
         */
        public void refreshAppearance() {
            itemView.setBackground(ResourceUtil
                    .createStrokeRoundRectDrawable(ResourceUtil.getColor("default_gray10"),
                            DimenUtil.dp2px(1f), ResourceUtil.getColor("default_background_white"),
                            ResourceUtil.getColor("default_background_white"),
                            DimenUtil.dp2px(7f)));
            nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            stateIcon.setImageDrawable(ResourceUtil
                    .getImageDrawable(selected ? "cloud_dalvetec_setting_backup_on.png"
                            : "cloud_dalvetec_setting_backup_off.png"));
        }

        /**
         * Updates only the state icon. The background and text color change only in
         * refreshAppearance.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            stateIcon.setImageDrawable(ResourceUtil
                    .getImageDrawable(selected ? "cloud_dalvetec_setting_backup_on.png"
                            : "cloud_dalvetec_setting_backup_off.png"));
        }
    }

    /**
     * Password and form data sync row, listed only while FormDataSyncHelper reports it enabled,
     * and stored under SyncSettingType.FORMDATA.
     */
    private class PasswordSyncItem extends BaseSyncSettingItem {

        public PasswordSyncItem(Context context) {
            super(context);
        }

        @Override
        public Drawable getIcon() {
            return ResourceUtil.getDrawable("setting_password_box.png");
        }

        @Override
        public String getTitle() {
            return ResourceUtil.getString(R.string.title_password_sync);
        }

        @Override
        boolean isSyncEnabled() {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.FORMDATA);
        }

        @Override
        void onItemClick() {
            // The row tap builds a password box URL through PasswordBoxDeepHandler and hands it to
            // DeeplinkRegistrar.
            String url = PasswordBoxDeepHandler
                    .buildPasswordBoxUrl("cloud_dalvetec_setting");
            ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(url);
        }

        @Override
        long getLastSyncTime() {
            return SyncManager.getInstance().getLastSyncTimestamp("quark_pwd");
        }

        @Override
        void onSwitchChanged(boolean enabled) {
            presenter.setSyncSetting(SyncSettingType.FORMDATA, enabled);
            // presenter.openPrivacy runs on both turning on and turning off. Only the off path
            // writes the user-closed flag.
            presenter.openPrivacy();
            if (enabled) {
                CloudAssetsStats.statGrantOpen(SyncSettingType.FORMDATA, "4");
            } else {
                SharedPrefs.putBoolean("sp_flag_close_cloud_dalvetec_by_user", true);
                CloudAssetsStats.statGrantClose(SyncSettingType.FORMDATA);
            }
        }

        @Override
        SyncSettingType getSyncSettingType() {
            return SyncSettingType.FORMDATA;
        }

        /**
         * Resets the checkbox from the store on resume, as the bookmark row does.
         */
        @Override
        public void onResume() {
            super.onResume();
            boolean syncEnabled = isSyncEnabled();
            switchCheckBox.setChecked(syncEnabled);
        }
    }
}

/*
 * Shows a screen that moves navigation widgets between local storage and a cloud list. The
 * constructor inflates the layout and builds three lists: a five-column grid of top-level local
 * widgets, a five-column grid of folder widgets, and a horizontal strip of cloud widgets. It then
 * deletes cloud entries whose url already exists locally and fills all three lists. Tapping a grid
 * item's action icon uploads the item to the cloud when its url is missing there, then removes it
 * locally. Tapping a strip item goes through onCloudWidgetAdd, which copies it into local storage
 * and drops it from the cloud; cloud edits end in commit and local edits in save.
 */
package com.alrivik.feature.cloudsync.cloudassets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context2.AppContextHolder;
import app.navigation.listener.SyncResultListener;
import app.cloudsync.GridSpacingDecoration;
import app.cloudsync.ManageCloudClickListener;
import density.DensityUtil;
import app.navigation.sync.NaviSyncHelper;
import navistat.NaviAddStatHelper;

import com.bririlin.browser.R;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.model.ClickListenerHolder;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TitleBar;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Cloud sync navigation management window.
 * Can add/delete local navigation, view cloud navigation, and clear cloud navigation.
 */
@SuppressLint("ViewConstructor")
public class ManageCloudNavigationWindow extends DefaultWindow implements WindowCallbacks, View.OnClickListener {

    private final WindowManager2 windowManager;
    /**
     * Local widget store. Every use casts it to NavigationDataSource, so it must be that class or
     * null; updateFolderVisibility and refreshNavigationItems return early when it is null.
     */
    private final IDataSource dataSource;
    /**
     * Cloud widget store. The constructor, uploadWidget, refreshHorizontalItems and
     * updateCleanVisibility skip their cloud work when it is null.
     */
    private final ClickListenerHolder cloudSync;

    private TextView navigationTextView;
    private TextView timeTextView;
    private LottieAnimationViewEx syncImageView;
    private RecyclerView navigationRecyclerView;
    private ConstraintLayout folderLayout;
    private TextView moreTextView;
    private TextView folderTextView;
    private RecyclerView folderRecyclerView;
    private View lineView;
    private TextView noShowTextView;
    private TextView cleanTextView;
    private TextView tipTextView;
    private RecyclerView horizontalRecyclerView;

    private WidgetGridAdapter navigationAdapter;
    private WidgetGridAdapter folderAdapter;
    private WidgetStripAdapter horizontalAdapter;

    public ManageCloudNavigationWindow(Context context, WindowManager2 windowManager,
                                       IDataSource localDataSource, ClickListenerHolder cloudSource) {
        super(context);
        this.windowManager = windowManager;
        this.dataSource = localDataSource;
        this.cloudSync = cloudSource;

        setWindowCallBacks(this);
        setEnableSwipeGesture(false);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.title_manage_cloud_navigation));

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.cloud_manage_navigation, null);
        navigationTextView = layout.findViewById(R.id.navigation_textView);
        timeTextView = layout.findViewById(R.id.time_textView);
        syncImageView = layout.findViewById(R.id.sync_imageView);
        syncImageView.setOnClickListener(this);

        navigationRecyclerView = layout.findViewById(R.id.navigation_recycleView);
        folderLayout = layout.findViewById(R.id.folder_layout);
        moreTextView = layout.findViewById(R.id.more_textView);
        folderTextView = layout.findViewById(R.id.folder_textView);
        folderRecyclerView = layout.findViewById(R.id.folder_recyclerView);

        lineView = layout.findViewById(R.id.line_view);
        noShowTextView = layout.findViewById(R.id.no_show_textView);
        cleanTextView = layout.findViewById(R.id.clean_textView);
        cleanTextView.setOnClickListener(this);
        tipTextView = layout.findViewById(R.id.tip_textView);
        horizontalRecyclerView = layout.findViewById(R.id.horizontalRecyclerView);

        // Gap between five columns is the width left after 324 dp, split over the 4 inner gaps.
        // Example: on a 1080 px screen where dpToPx(324) gives 972 px, the gap is (1080 - 972) / 4
        // = 27 px. Integer division drops any remainder, and a screen narrower than 324 dp gives a
        // negative gap.
        navigationRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        navigationRecyclerView.addItemDecoration(new GridSpacingDecoration(5,
                (DimenUtil.getScreenWidth(AppContextHolder.getContext()) - DensityUtil.dpToPx(324.0F)) / 4));
        // Both grids use mode 0, so every grid cell shows the delete icon; clicks are wired later
        // only when a cloud store exists.
        navigationAdapter = new WidgetGridAdapter(0);
        navigationRecyclerView.setAdapter(navigationAdapter);

        folderRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Same scheme with 348 dp reserved. On the same 1080 px screen, if dpToPx(348) gives 1044
        // px, the gap is (1080 - 1044) / 4 = 9 px.
        folderRecyclerView.addItemDecoration(new GridSpacingDecoration(5,
                (DimenUtil.getScreenWidth(AppContextHolder.getContext()) - DensityUtil.dpToPx(348.0F)) / 4));
        folderAdapter = new WidgetGridAdapter(0);
        folderRecyclerView.setAdapter(folderAdapter);

        horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        horizontalAdapter = new WidgetStripAdapter();
        horizontalRecyclerView.setAdapter(horizontalAdapter);

        setContentView(layout);
        // onThemeChanged reads every view and adapter, so it must run after all of them are
        // assigned above. At this point the adapters are empty, so its refresh branches do
        // nothing.
        onThemeChanged();

        // Remove cloud widgets whose url already exists locally
        if (localDataSource != null && cloudSource != null) {
            // Only type 0 entries are matched, by url. Each matching cloud entry is deleted, so
            // the strip never offers a widget that is already on the local grid.
            for (WidgetInfo widget : ((NavigationDataSource) localDataSource).getWidgets()) {
                if (widget != null && widget.getType() == 0) {
                    WidgetInfo cloudWidget = cloudSource.findWidget(widget.getUrl());
                    if (cloudWidget != null) {
                        cloudSource.deleteWidget(cloudWidget);
                    }
                }
            }
            // One commit persists all deletions from the loop at once. It runs even when nothing
            // was deleted.
            cloudSource.commit();
        }

        if (cloudSource != null) {
            // A click on a top-level item moves it to the cloud. It is uploaded only if no cloud
            // widget has the same url, which avoids duplicates. The local copy is then found by
            // url and removed, with a delete stat recorded first.
            navigationAdapter.setListener((widget, index) -> {
                boolean exists = cloudSource.findWidget(widget.getUrl()) != null;
                if (!exists) {
                    uploadWidget(widget);
                }
                WidgetInfo localWidget = ((NavigationDataSource) localDataSource).findWidgetByUrl(widget.getUrl());
                if (localWidget != null) {
                    NavigationStatHelper.statDeleteWidget(localWidget, "cloud_manager", "", "");
                    ((NavigationDataSource) localDataSource).removeWidget(localWidget);
                }
                // Only the top-level grid is re-read here; the folder grid keeps its contents. The
                // local store is saved after the refresh.
                refreshNavigationItems();
                ((NavigationDataSource) localDataSource).save();
            });

            // Same move-to-cloud flow for folder items. Afterwards only the folder grid and its
            // panel height are updated.
            folderAdapter.setListener((widget, index) -> {
                boolean exists = cloudSource.findWidget(widget.getUrl()) != null;
                if (!exists) {
                    uploadWidget(widget);
                }
                WidgetInfo localWidget = ((NavigationDataSource) localDataSource).findWidgetByUrl(widget.getUrl());
                if (localWidget != null) {
                    NavigationStatHelper.statDeleteWidget(localWidget, "cloud_manager", "", "");
                    ((NavigationDataSource) localDataSource).removeWidget(localWidget);
                }
                updateFolderVisibility();
                ((NavigationDataSource) localDataSource).save();
            });

            // The strip listener is a ManageCloudClickListener holding this window.
            // WidgetStripAdapter casts it back to reach onCloudWidgetAdd.
            horizontalAdapter.setListener(new ManageCloudClickListener(this));
        }

        // Initial fill of all three lists. The strip fill also reloads the cloud list and sets the
        // visibility of the cloud section.
        refreshNavigationItems();
        updateFolderVisibility();
        refreshHorizontalItems();
    }

    /**
     * Static entry point used by WidgetStripAdapter, which has only the window reference taken
     * from its listener.
     */
    public static void onCloudWidgetAdd(ManageCloudNavigationWindow window, WidgetInfo widget, int index) {
        window.addCloudWidgetToLocal(widget, index);
    }

    private void uploadWidget(WidgetInfo widget) {
        if (cloudSync != null) {
            // The cloud receives a clone, not the local object, with its sync id reset to 0. The
            // strip is notified before the commit, and the cloud section is shown if the list was
            // empty before.
            WidgetInfo upload = widget.clone();
            upload.setSyncId(0L);
            cloudSync.addCloudWidget(upload);
            horizontalAdapter.notifyDataSetChanged();
            cloudSync.commit();
            updateCleanVisibility();
        }
    }

    private void updateFolderVisibility() {
        if (dataSource == null) return;
        // Panel height depends on the folder item count: 1 to 10 items get 222 dp, and 11 or more
        // get 300 dp. For example, 12 items in five columns take three rows, so the taller 300 dp
        // panel is used. With no items the panel becomes INVISIBLE, which keeps its space in the
        // layout.
        ArrayList<WidgetInfo> folderItems = ((NavigationDataSource) dataSource).getFolderWidgets();
        folderAdapter.setItems(folderItems);
        if (folderItems.isEmpty()) {
            folderLayout.setVisibility(View.INVISIBLE);
        } else {
            folderLayout.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) folderLayout.getLayoutParams();
            int screenWidth = ResourceUtil.sScreenWidth;
            int height = DensityUtil.dpToPx(222.0F);
            if (folderItems.size() > 10) {
                height = DensityUtil.dpToPx(300.0F);
            }
            lp.height = height;
            folderLayout.setLayoutParams(lp);
        }
    }

    private void refreshNavigationItems() {
        if (dataSource == null) return;
        // Reads widgets whose parent id is 0. Type 0 entries fill the grid, and a type 3 entry
        // supplies the text of moreTextView; if there are several, the last one wins.
        List<WidgetInfo> childWidgets = ((NavigationDataSource) dataSource).getWidgetsByParent(0L);
        ArrayList<WidgetInfo> navigationItems = new ArrayList<>();
        for (WidgetInfo widget : childWidgets) {
            if (widget == null) continue;
            if (widget.getType() == 0) {
                navigationItems.add(widget);
            } else if (widget.getType() == 3) {
                moreTextView.setText(widget.getDisplayTitle());
            }
        }
        navigationAdapter.setItems(navigationItems);
    }

    private void addCloudWidgetToLocal(WidgetInfo widget, int index) {
        // If the store is full, the toast is the only effect and the cloud entry stays. Otherwise
        // a clone with sync id 0 is added, but only when no local widget has the url. The entry is
        // removed from the cloud and from the strip in either case, so re-adding a duplicate just
        // clears it from the cloud.
        NavigationDataSource source = (NavigationDataSource) dataSource;
        WidgetInfo localWidget = source.findWidgetByUrl(widget.getUrl());
        if (source.isFull()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_cloud_navigation_is_full), 1);
        } else {
            if (localWidget == null) {
                WidgetInfo copy = widget.clone();
                copy.setSyncId(0L);
                source.addWidget(copy, true);
                updateFolderVisibility();
                refreshNavigationItems();
                NaviAddStatHelper.statAddWidget(widget, "", "", NaviAddStatHelper.getStatSource(13));
                source.save();
            }
            cloudSync.removeCloudWidget(widget);
            horizontalAdapter.removeItem(widget);
            cloudSync.commit();
            updateCleanVisibility();
        }
    }

    private void refreshHorizontalItems() {
        // Reloads the cloud list first, then gives the strip the list returned by getWidgets. The
        // strip keeps that list object itself, not a copy.
        if (cloudSync == null) return;
        cloudSync.reloadCloudWidgets();
        horizontalAdapter.setItems(cloudSync.getWidgets());
        updateCleanVisibility();
    }

    private void updateCleanVisibility() {
        // The line, the two texts, the strip and the tip always change visibility together, and
        // the strip's own visibility is the marker. If the strip already matches the wanted state,
        // the method returns without touching the others. It is shown when the cloud list has
        // entries and set GONE when the list is null or empty.
        if (cloudSync == null) return;
        List<WidgetInfo> widgets = cloudSync.getWidgets();
        if (widgets != null && !widgets.isEmpty()) {
            if (horizontalRecyclerView.getVisibility() == View.VISIBLE) return;
            lineView.setVisibility(View.VISIBLE);
            noShowTextView.setVisibility(View.VISIBLE);
            cleanTextView.setVisibility(View.VISIBLE);
            horizontalRecyclerView.setVisibility(View.VISIBLE);
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            if (horizontalRecyclerView.getVisibility() == View.GONE) return;
            lineView.setVisibility(View.GONE);
            noShowTextView.setVisibility(View.GONE);
            cleanTextView.setVisibility(View.GONE);
            horizontalRecyclerView.setVisibility(View.GONE);
            tipTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.onThemeChanged();
        mTitleBar.setBackIcon(ResourceUtil.getDrawable("back.svg"));
        navigationTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        timeTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        moreTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        folderTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        noShowTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        cleanTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        tipTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        lineView.setBackgroundColor(ResourceUtil.getColor("default_bubble"));
        // A fresh rounded background is built on each theme change so that its colour follows the
        // current theme.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ResourceUtil.dpToPx(12.0f));
        bg.setColor(ResourceUtil.getColor("default_frame_gray"));
        folderLayout.setBackground(bg);

        // The sync animation loads day or night assets, and the repeat count is set after the
        // asset so that it applies to the newly loaded animation.
        if (ResourceUtil.isNightMode()) {
            syncImageView.setImageAssetsFolder("lottie/navigation/night/images");
            syncImageView.setAnimation("lottie/navigation/night/data.json");
        } else {
            syncImageView.setImageAssetsFolder("lottie/navigation/day/images");
            syncImageView.setAnimation("lottie/navigation/day/data.json");
        }
        syncImageView.setRepeatCount(1);

        // Lists are re-read only when they already hold items, which rebinds the cells so their
        // title colours match the new theme.
        if (horizontalAdapter.getItemCount() > 0) {
            refreshHorizontalItems();
        }
        if (folderAdapter.getItemCount() > 0) {
            updateFolderVisibility();
        }
        if (navigationAdapter.getItemCount() > 0) {
            refreshNavigationItems();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int id = view.getId();
        // Clearing asks for confirmation only when the cloud list has entries; with an empty list
        // the click does nothing.
        if (id == R.id.clean_textView) {
            List<WidgetInfo> widgets = cloudSync.getWidgets();
            if (!widgets.isEmpty()) {
                ProDialog3 dialog = new ProDialog3(getContext(), false, false);
                dialog.setDialogType(1);
                dialog.setTitleText(ResourceUtil.getString(R.string.text_ensure_clean_navigation_title));
                dialog.showTips(ResourceUtil.getString(R.string.text_ensure_clean_navigation_subtitle));
                dialog.setButtonTexts(
                        ResourceUtil.getString(R.string.confirm),
                        ResourceUtil.getString(R.string.cancel)
                );
                dialog.setOnClickListener((prodialog, slot, data) -> {
                    // Only the slot equal to ProDialog4.secondSlotId clears the cloud list; any
                    // other slot leaves it untouched. The clear is committed and the cloud section
                    // hides, because the list is then empty.
                    if (slot == ProDialog4.secondSlotId && cloudSync != null) {
                        cloudSync.clearCloudWidgets();
                        horizontalAdapter.notifyDataSetChanged();
                        cloudSync.commit();
                        updateCleanVisibility();
                    }
                    return false;
                });
                dialog.show();
            }
        } else if (id == R.id.sync_imageView) {
            // The animation starts before the sync call. On success, all three lists are re-read
            // from their stores; on error, only a toast is shown and the lists stay as they were.
            syncImageView.play();
            NaviSyncHelper syncHelper = NaviSyncHelper.getInstance();
            syncHelper.syncWithCallback(new SyncResultListener() {
                @Override
                public void onSuccess() {
                    refreshNavigationItems();
                    updateFolderVisibility();
                    refreshHorizontalItems();
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_sync_finished), 1);
                }

                @Override
                public void onError() {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_sync_navigation_error), 1);
                }
            });
        }
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem leftButton) {
        // The title-bar back button takes the same exit path as the back key, through the UI
        // callbacks.
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem rightButton) {
    }

    @Override
    public View onGetViewBehind(View windowView) {
        // The view behind this window is whatever view the window manager holds at its current
        // index.
        return windowManager.getViewAt(windowManager.getCurrentIndex());
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
    }

    @Override
    public void onWindowExitEvent(boolean triggerAnimation) {
        // Both messages are dispatched before the window exits, so their receivers run while this
        // window still exists.
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_NAVIGATION_DATA_CHANGED);
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_CLOUD_NAVIGATION_WINDOW_EXIT);
        windowManager.exitWindow(triggerAnimation);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // The back key is handled only on key release, which consumes the event and exits.
        // Key-down events and all other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }
}

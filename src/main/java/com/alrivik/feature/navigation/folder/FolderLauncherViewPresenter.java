/*
 * Presents the widgets of one folder, identified by widgetInfo's id, in a launcher view, reading
 * them from the bound data source cast to NavigationDataSource. A folder of type 6 also gets an
 * AI-tool grid fed from HomePageAiToolManager by the folder's biz id. Deleting, moving and
 * dragging widgets out change the data source first and then refresh the view. When an edit leaves
 * the folder with no widgets, the follow-up work waits until folderAnimator finishes
 * animateFolder(true).
 */
package com.alrivik.feature.navigation.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.Toast;

import app.navigation.folder.FolderPresenter;
import app.navigation3.NavigationPageView;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.LauncherViewPresenter;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.animlayer.NavigationAnimManager;
import com.alrivik.feature.navigation.animlayer.NavigationOpenAnimation;
import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.LauncherWidgetAdapter;
import com.alrivik.feature.navigation.view.MargeImageCallback;
import com.alrivik.feature.navigation.view.NavigationGridAdapter;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger;
import collectionutil.CollectionUtils;
import navigation.NaviConfig;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;

public class FolderLauncherViewPresenter extends LauncherViewPresenter {

    /**
     * Created only for folders of type 6; stays null otherwise.
     */
    private LauncherGridAdapter aiToolAdapter;
    private WidgetInfo widgetInfo;
    /**
     * Folder presenter used to animate the folder and to report widgets dragged out of it.
     */
    private FolderPresenter folderAnimator;

    public FolderLauncherViewPresenter(NavigationController controller, NavigationPageView launcherView,
                                       WidgetInfo widgetInfo, FolderPresenter folderPresenter) {
        super(controller, launcherView, false);
        Logger.i(widgetInfo);
        this.widgetInfo = widgetInfo;
        this.folderAnimator = folderPresenter;
        // Runs after widgetInfo is stored because it reads the folder's type.
        initAiToolAdapter();
    }

    /**
     * If the folder now has no widgets (null or empty list), the runnable runs when
     * animateFolder(true) ends; otherwise it runs at once. A null runnable only triggers the
     * animation.
     */
    private void runWhenFolderReady(Runnable runnable) {
        final ArrayList<WidgetInfo> widgets = ((NavigationDataSource) dataSource).getFolderWidgets(widgetInfo.getWidgetId());
        if (widgets == null || widgets.isEmpty()) {
            folderAnimator.animateFolder(true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * A null source is stored but leaves the view and grid adapter as they were.
     */
    public void bindDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        if (this.dataSource != null) {
            ArrayList<WidgetInfo> widgets;
            widgets = ((NavigationDataSource) this.dataSource).getFolderWidgets(widgetInfo.getWidgetId());
            launcherView.setData(widgets);
            LauncherGridAdapter adapter = this.gridAdapter;
            if (adapter != null) {
                adapter.setDataSource(this.dataSource);
            }
        }
    }

    @Override
    public boolean onDragOutOfFolder(WidgetDragAnimator animator, WidgetInfo widget) {
        // Sent before the move is tried, so it goes out even when the move fails.
        EventDispatcher.getInstance().sendMessage(MessageIds.NAVIGATION_DRAG_OUT_FOLDER);
        // A false result from moveOutOfFolder shows the "top full" toast and reports the drag as
        // not handled.
        if (dataSource != null && ((NavigationDataSource) dataSource).moveOutOfFolder(widget)) {
            NavigationOpenAnimation navigationOpenAnimation = NavigationAnimManager.getInstance().getOrCreateAnimation(NavigationOpenAnimation.class);
            navigationOpenAnimation.navigationSource = animator;
            navigationOpenAnimation.gridView = ((LauncherView) launcherView).getLauncherGridView();
            navigationOpenAnimation.start(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the open animation ends: broadcast the data change, let an emptied
                    // folder animate, then sync in a separate post so syncData runs after the
                    // other steps.
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            EventDispatcher.getInstance().sendMessage(MessageIds.NAVIGATION_DATA_CHANGED);
                            runWhenFolderReady(null);
                            ThreadManager.post(2, () -> syncData());
                        }
                    });
                }
            });
            // Called right away, while the open animation is still running.
            this.folderAnimator.onMoveOut(animator, widget);
            return true;
        } else {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.navigation_top_full_toast), Toast.LENGTH_SHORT);
            return false;
        }
    }

    @Override
    protected void initAdapter() {
        // Grid capacity comes from NaviConfig.getNaviMaxCount().
        gridAdapter = new NavigationGridAdapter(NaviConfig.getNaviMaxCount());
        // Created here and reused by initAiToolAdapter for the AI-tool grid.
        imageCallback = new MargeImageCallback(((View) this.launcherView).getContext(), launcherView.getWidgetCallback());
        gridAdapter.setImageCallback(imageCallback);
        launcherView.setAdapter(gridAdapter);
    }

    @Override
    public void initAiToolAdapter() {
        // type 6 is the folder of AI tools
        if (widgetInfo != null && widgetInfo.getType() == 6) {
            aiToolAdapter = new LauncherWidgetAdapter(10, launcherView);
            aiToolAdapter.setImageCallback(imageCallback);
            launcherView.setAiToolAdapter(aiToolAdapter);
        }
    }

    @Override
    public void loadAiData() {
        if (widgetInfo == null) {
            return;
        }
        final ArrayList<WidgetInfo> widgetsForParent = HomePageAiToolManager.getInstance().getWidgetsForParent(widgetInfo.getBizId());
        // A null or empty list leaves the AI grid unchanged, unlike refreshData, which passes the
        // list on as it is.
        if (!CollectionUtils.isEmpty(widgetsForParent)) {
            launcherView.setAiData(widgetsForParent);
        }
    }

    @Override
    public void refreshData() {
        if (widgetInfo == null) {
            return;
        }
        int type = this.widgetInfo.getType();
        // Type 6 folders reload only AI data here; the folder's own widgets are not re-read.
        if (type == 6) {
            final ArrayList<WidgetInfo> widgetsForParent = HomePageAiToolManager.getInstance().getWidgetsForParent(this.widgetInfo.getBizId());
            launcherView.setAiData(widgetsForParent);
        } else {
        ArrayList<WidgetInfo> widgets;
            // Needs a bound dataSource, since this branch does not check it for null.
            widgets = ((NavigationDataSource) dataSource).getFolderWidgets(this.widgetInfo.getWidgetId());
            launcherView.setData(widgets);
        }
    }

    /**
     * Returns null when no source is bound or the folder holds no widgets.
     */
    public WidgetInfo getFirstFolderWidget() {
        if (dataSource == null) {
            return null;
        }
        final NavigationDataSource folderData = (NavigationDataSource) dataSource;
        final ArrayList<WidgetInfo> widgets = folderData.getFolderWidgets(widgetInfo.getWidgetId());
        if (widgets != null && widgets.size() > 0) {
            return widgets.get(0);
        }
        return null;
    }

    @Override
    public void deleteWidget(final WidgetInfo widget) {
        // remove data
        if (dataSource != null) {
            final NavigationDataSource folderData = (NavigationDataSource) dataSource;
            // The order matters: remove, broadcast, redraw, and only after an emptied folder
            // finishes animating notify the controller.
            folderData.removeWidget(widget);
            EventDispatcher.getInstance().sendMessage(MessageIds.NAVIGATION_DATA_CHANGED);
            refreshLauncher();
            runWhenFolderReady(new Runnable() {
                @Override
                public void run() {
                    if (widget != null) {
                        controller.onDeleteWidget(widget);
                    }
                }
            });
        }
    }

    @Override
    public void moveWidget(WidgetInfo src, int targetIndex) {
        if (dataSource != null) {
            NavigationDataSource folderData = (NavigationDataSource) dataSource;
            long folderId = widgetInfo.getWidgetId();
            // Reorders within this folder, then re-reads through refreshData.
            folderData.moveWidgetInFolder(folderId, src, targetIndex);
            refreshData();
        }
    }

}

package com.alrivik.feature.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.navigation3.NavigationPageView;
import app.navigation3.NavigationViewCallback;

import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.AiToolWidget;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.LauncherWidgetAdapter;
import com.alrivik.feature.navigation.view.MargeImageCallback;
import com.alrivik.feature.navigation.view.NavigationGridAdapter;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.RecentWidget;
import com.alrivik.feature.navigation.view.WidgetActionListener;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;
import navigation.NaviBubbleHelper;
import navigation.NaviConfig;

/**
 * Presenter of one launcher grid (the home navigation or a folder's grid): it binds the data source
 * to the view's adapters and turns the view's widget events into data changes and controller calls.
 */
public class LauncherViewPresenter implements NavigationViewCallback, WidgetActionListener, LauncherView.ClickCallback {

    /** Edit state of the grid: whether it is in edit mode and which widget is being edited. */
    public static class EditModel {
        private boolean editMode;
        private WidgetInfo editWidget;
        private ArrayList<WidgetInfo> widgets = new ArrayList<>();

        public boolean isEditMode() {
            return editMode;
        }

        public WidgetInfo getEditWidget() {
            return editWidget;
        }

        /** Position of the widget among the grid's current widgets, -1 when it is not there. */
        public int indexOf(WidgetInfo info) {
            return widgets.indexOf(info);
        }
    }

    public final Context context;
    public NavigationController controller;
    public NavigationPageView view;
    protected NavigationPageView launcherView;
    public IDataSource dataSource;
    protected LauncherGridAdapter gridAdapter;
    protected MargeImageCallback imageCallback;
    protected final EditModel editModel = new EditModel();
    private final boolean showAiTools;
    private LauncherGridAdapter aiAdapter;
    private boolean paused;
    private boolean folderOpen;

    public LauncherViewPresenter(NavigationController controller, NavigationPageView launcherView, boolean showAiTools) {
        this.controller = controller;
        this.view = launcherView;
        this.launcherView = launcherView;
        this.context = ((View) launcherView).getContext();
        this.showAiTools = showAiTools;
        initAdapter();
        if (showAiTools) {
            initAiToolAdapter();
        }
    }

    protected void initAdapter() {
        gridAdapter = new NavigationGridAdapter(NaviConfig.getNaviMaxCount());
        imageCallback = new MargeImageCallback(context, this);
        gridAdapter.setImageCallback(imageCallback);
        launcherView.setAdapter(gridAdapter);
    }

    public void initAiToolAdapter() {
        aiAdapter = new LauncherWidgetAdapter(10, launcherView);
        aiAdapter.setImageCallback(imageCallback);
        launcherView.setAiToolAdapter(aiAdapter);
    }

    /** The adapter holding the AI tool widgets shown on the grid; null when there are none. */
    public LauncherGridAdapter getDataHolder() {
        return aiAdapter;
    }

    private LauncherView launcher() {
        return launcherView instanceof LauncherView ? (LauncherView) launcherView : null;
    }

    private NavigationDataSource navigationData() {
        return dataSource instanceof NavigationDataSource ? (NavigationDataSource) dataSource : null;
    }

    // ----- data -----

    public void loadAiData() {
        if (!showAiTools) {
            return;
        }
        ArrayList<WidgetInfo> widgets = HomePageAiToolManager.getInstance().getHomeWidgets();
        if (widgets != null && !widgets.isEmpty()) {
            launcherView.setAiData(widgets);
        }
    }

    @Override
    public void reloadData() {
        NavigationDataSource data = navigationData();
        if (data == null) {
            return;
        }
        ArrayList<WidgetInfo> widgets = data.getWidgetsByParent(0L);
        editModel.widgets = widgets != null ? widgets : new ArrayList<WidgetInfo>();
        launcherView.setData(widgets);
        refreshPage();
    }

    public void refreshData() {
        reloadData();
        loadAiData();
    }

    /** Reloads the data and rebinds every cell of the grid. */
    public void refreshLauncher() {
        refreshData();
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.refresh();
        }
    }

    public void refreshView() {
        refreshLauncher();
    }

    public void refreshNavigation() {
        refreshLauncher();
    }

    public void notifyDataChanged() {
        if (gridAdapter != null) {
            gridAdapter.reloadWidgets();
        }
        if (aiAdapter != null) {
            aiAdapter.notifyDataSetChanged();
        }
    }

    /** Stores the navigation data after a change. */
    public void syncData() {
        NavigationDataSource data = navigationData();
        if (data != null) {
            data.save();
        }
    }

    public void deleteWidget(WidgetInfo widget) {
        NavigationDataSource data = navigationData();
        if (data == null) {
            return;
        }
        data.removeWidget(widget);
        EventDispatcher.getInstance().sendMessage(MessageIds.NAVIGATION_DATA_CHANGED);
        refreshLauncher();
        if (widget != null) {
            controller.onDeleteWidget(widget);
        }
    }

    /** Only a folder's grid can drop a widget out of itself. */
    public boolean onDragOutOfFolder(WidgetDragAnimator animator, WidgetInfo widget) {
        return false;
    }

    // ----- life cycle -----

    public void bindView(View view) {
        if (view instanceof NavigationPageView && view != this.launcherView) {
            this.view = (NavigationPageView) view;
            this.launcherView = (NavigationPageView) view;
            this.launcherView.setPresenter(this);
            this.launcherView.setAdapter(gridAdapter);
            if (aiAdapter != null) {
                this.launcherView.setAiToolAdapter(aiAdapter);
            }
        }
        refreshData();
    }

    public void onPause() {
        paused = true;
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.onHide();
        }
    }

    public void onResume() {
        paused = false;
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.onShow();
        }
    }

    public void onDestroy() {
        release();
    }

    public void release() {
        paused = true;
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.cancelDrag();
            launcher.dismissPopups();
        }
    }

    public void onScrollEnd() {
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.updateLayout();
        }
    }

    /** Puts the grid back to its resting state: no drag, no selection. */
    public void resetFolder(View view) {
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.resetDragState();
            launcher.clearSelection();
        }
        editModel.editWidget = null;
    }

    public boolean isLauncherEditing() {
        LauncherView launcher = launcher();
        return launcher != null ? launcher.isEditMode() : editModel.isEditMode();
    }

    public void switchToNormal() {
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.exitEditMode();
        }
    }

    public void switchToSort(View view) {
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.enterDragMode(view);
        }
    }

    // ----- clicks, bubbles, lottie -----

    /** A widget of the grid was clicked outside edit mode. */
    @Override
    public void onWidgetClicked(WidgetInfo info, View widget) {
        if (info == null) {
            return;
        }
        int type = info.getType();
        if ((type == 4 || type == 5) && widget instanceof AbstractWidget) {
            controller.onRecentClicked(info, (AbstractWidget) widget);
        } else if (type == 6 && widget instanceof AbstractWidget
                && !HomePageAiToolManager.getInstance().getWidgetsForParent(info.getBizId()).isEmpty()) {
            controller.onAiToolFolderClicked(info, (AbstractWidget) widget);
        } else {
            controller.onWidgetClicked(info, widget);
        }
    }

    /**
     * Opens the link of the widget's bubble instead of the widget's own url; unless keepBubble is
     * set the bubble counts as used up and goes.
     */
    public void openBubbleLink(WidgetInfo info, boolean keepBubble) {
        if (info == null) {
            return;
        }
        String link = info.getBubbleInfo("bubble_jump_link");
        if (TextUtils.isEmpty(link)) {
            controller.handleWidgetClicked(info);
            return;
        }
        info.setHasClicked(true);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, link);
        if (!keepBubble) {
            info.addBubbleInfo("bubble_had_show_count", "1000");
            LauncherView launcher = launcher();
            if (launcher != null) {
                launcher.dismissBubble(info);
            }
            syncData();
        }
    }

    /** Shows the bubble text of a widget once its display interval has passed. */
    public void showBubble(LauncherGridView gridView, NavigationWidget widget) {
        WidgetInfo info = widget == null ? null : widget.getWidgetInfo();
        if (gridView == null || info == null || NaviBubbleHelper.isBubbleShowing()
                || !NaviBubbleHelper.shouldShowBubble(info) || NaviBubbleHelper.isWithinDisplayInterval(info)) {
            return;
        }
        int shown = info.getIntBubbleInfo("bubble_had_show_count", 0);
        info.addBubbleInfo("bubble_had_show_count", String.valueOf(shown + 1));
        if (widget instanceof RecentWidget) {
            ((RecentWidget) widget).setBubbleText(info.getBubbleInfo("bubble_content_text"));
            ((RecentWidget) widget).setBubbleVisibility(View.VISIBLE);
        } else {
            widget.showHighlight();
        }
        NaviBubbleHelper.setBubbleShowing(true);
        NaviBubbleHelper.recordBubbleShowTime();
        syncData();
    }

    /** Stops the animation playing on the widget's cell, and its big overlay animation. */
    public void stopLottie(WidgetInfo info) {
        LauncherView launcher = launcher();
        if (launcher == null || info == null) {
            return;
        }
        AbstractWidget widget = launcher.findWidgetById(info.getWidgetId());
        if (widget instanceof AiToolWidget && ((AiToolWidget) widget).isLottiePlaying()) {
            ((AiToolWidget) widget).stopLottie();
        }
        if (info.getBizId() != null && launcher.isBigLottieShowing(info.getBizId())) {
            launcher.hideBigLottie(info.getBizId());
        }
    }

    // ----- NavigationViewCallback -----

    @Override
    public void onWidgetAdded(WidgetInfo info, AbstractWidget widget) {
        if (editModel.isEditMode() && info != null && info == editModel.getEditWidget()
                && widget instanceof NavigationWidget) {
            ((NavigationWidget) widget).showHighlight();
        }
    }

    @Override
    public void selectWidget(AbstractWidget widget) {
        if (widget == null) {
            return;
        }
        editModel.editWidget = widget.getWidgetInfo();
        launcherView.setHighlightWidget(editModel.editWidget);
        controller.onWidgetSelected(widget);
    }

    @Override
    public void onWidgetUpdated(WidgetInfo info, AbstractWidget widget) {
        if (info == null || widget == null) {
            return;
        }
        widget.setWidgetInfo(info);
        widget.setTitle(info.getTitle());
        if (imageCallback != null) {
            widget.setIcon(imageCallback.loadIcon(info));
        }
    }

    /** A folder layer is shown over the home page. */
    @Override
    public boolean isFolderOpen() {
        return folderOpen;
    }

    @Override
    public boolean canDropOn(WidgetDragAnimator animator, WidgetInfo info) {
        return animator != null && info != null && animator.widgetInfo != info && canMerge(animator.widgetInfo, info);
    }

    @Override
    public void refreshLayout() {
        LauncherView launcher = launcher();
        if (launcher != null) {
            launcher.updateLayout();
        }
    }

    @Override
    public void onWidgetRemoved(WidgetInfo info, AbstractWidget widget) {
        if (info != null && info == editModel.getEditWidget()) {
            editModel.editWidget = null;
        }
    }

    @Override
    public void onWidgetMoved(WidgetInfo info, AbstractWidget widget) {
        controller.setNaviHasModify();
        syncData();
    }

    @Override
    public void setWidgetSelected(WidgetInfo info, boolean selected) {
        if (selected) {
            editModel.editWidget = info;
            launcherView.setHighlightWidget(info);
        } else if (info == editModel.getEditWidget()) {
            editModel.editWidget = null;
            launcherView.setHighlightWidget(null);
        }
    }

    @Override
    public void onWidgetReplaced(WidgetInfo info, AbstractWidget widget) {
        onWidgetUpdated(info, widget);
    }

    @Override
    public void showWidgetPreview(WidgetInfo info, View anchor) {
        launcherView.setHighlightWidget(info);
    }

    @Override
    public void addPlusWidget(WidgetInfo info, PlusWidget plusWidget, int position) {
        if (plusWidget != null) {
            plusWidget.markClicked();
        }
        controller.onClickPlusWidget(info, plusWidget, position);
    }

    @Override
    public void refreshPage() {
        if (paused) {
            return;
        }
        refreshLayout();
    }

    @Override
    public void onEditModeChanged() {
        editModel.editMode = isLauncherEditing();
        if (editModel.editMode) {
            controller.onEnterDragState();
        } else {
            editModel.editWidget = null;
            controller.onQuitDragState();
        }
    }

    @Override
    public void onWidgetLongPress(WidgetInfo info, AbstractWidget widget) {
        if (info != null && (info.getType() == 4 || info.getType() == 5)) {
            controller.onRecentLongClicked(info, widget);
            return;
        }
        controller.enterEditView(widget);
        selectWidget(widget);
    }

    @Override
    public void openFolderFor(NavigationWidget widget, WidgetInfo info, LauncherView.MoveCallback callback) {
        folderOpen = true;
        if (info != null && info.getType() == 6) {
            controller.onAiToolFolderClicked(info, widget);
        } else {
            controller.onFolderClicked(info, widget);
        }
        if (callback != null) {
            callback.onMoveFinished(true);
        }
    }

    @Override
    public void showWidgetMenu(WidgetInfo info, View anchor) {
        controller.enterEditView(anchor);
        setWidgetSelected(info, true);
    }

    @Override
    public void removeWidget(WidgetInfo info) {
        deleteWidget(info);
    }

    /** The home grid follows the page by itself; only an open folder has to move along. */
    @Override
    public void onScrollProgress(float progress) {
    }

    @Override
    public void onWidgetDragEnd(WidgetInfo info, AbstractWidget widget) {
        controller.onQuitDragState();
        syncData();
    }

    @Override
    public IDataSource.MergeResult mergeWidgets(WidgetInfo source, WidgetInfo target, int position) {
        NavigationDataSource data = navigationData();
        if (data == null || !canMerge(source, target)) {
            return IDataSource.MergeResult.MERGE_FAIL;
        }
        return data.merge(source, target, position);
    }

    @Override
    public void onWidgetDragStart(WidgetInfo info, AbstractWidget widget) {
        editModel.editWidget = info;
        controller.onEnterDragState();
    }

    @Override
    public void updateWidget(WidgetInfo info) {
        LauncherView launcher = launcher();
        if (launcher != null && info != null) {
            onWidgetUpdated(info, launcher.findWidgetById(info.getWidgetId()));
        }
        syncData();
    }

    @Override
    public void onFolderClosed(NavigationWidget widget) {
        folderOpen = false;
        if (widget != null) {
            widget.refreshContent();
        }
        refreshLauncher();
    }

    @Override
    public void moveWidget(WidgetInfo info, int index) {
        NavigationDataSource data = navigationData();
        if (data != null) {
            data.moveWidgetTo(0L, info, index);
            reloadData();
        }
    }

    @Override
    public WidgetInfo getWidgetAt(WidgetInfo info, int index) {
        NavigationDataSource data = navigationData();
        return data != null ? data.findWidget(info, index) : null;
    }

    /** Widgets inside a folder are not merged further. */
    @Override
    public boolean canMerge(WidgetInfo source, WidgetInfo target) {
        return false;
    }
}

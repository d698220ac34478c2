package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.navigation.view.state.AnimatingState;
import com.alrivik.feature.navigation.view.state.IdleState;
import com.alrivik.ui.widget.MirrorView;

import app.navigation3.NavigationPageView;
import app.navigation3.NavigationViewCallback;

import java.util.ArrayList;
import java.util.List;

import launcherstate.LauncherViewState;
import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;

/**
 * The home navigation grid: a grid of site widgets (and, when enabled, a grid of AI tools above
 * it). Touches, keys and widget events go to the current state (idle, drag, animating); the
 * widget handlers report to the presenter, a plain site click opens its url.
 */
public class LauncherView extends FrameLayout implements NavigationPageView {

    /** Takes a widget's own actions (1: its delete button) to the current state, as the grid's events go. */
    public interface WidgetActionHandler extends WidgetActionListener {
        boolean onWidgetAction(AbstractWidget widget, int msg, Object obj);
    }

    /** Told when a widget moved into a folder has finished moving. */
    public interface MoveCallback {
        void onMoveFinished(boolean success);
    }

    /** Takes a plain widget click outside edit mode (the presenter opens it through the controller). */
    public interface ClickCallback {
        void onWidgetClicked(WidgetInfo info, View widget);
    }

    private final boolean showAiTools;
    private final boolean showAddButton;
    private final LinearLayout content;
    private final LauncherGridView gridView;
    private LauncherGridView aiGridView;
    private LauncherGridAdapter adapter;
    private LauncherGridAdapter aiToolAdapter;
    private AiToolOperationLayer aiToolOperationLayer;
    private BasePresenter presenter;
    private WidgetActionListener widgetCallback;
    private LauncherViewState currentState;
    private ViewGroup dragLayerContainer;
    private DragLayer dragLayer;
    private WidgetDragAnimator dragObject;
    private final List<WidgetDragCallback> dropTargets = new ArrayList<>();
    private int runningAnimations;
    private boolean editMode;
    private final WidgetActionHandler widgetActionHandler = new WidgetActionHandler() {
        @Override
        public boolean onWidgetAction(AbstractWidget widget, int msg, Object obj) {
            return onWidgetEvent(widget, msg, obj);
        }
    };

    public LauncherView(Context context, boolean showAiTools, boolean showAddButton) {
        super(context);
        this.showAiTools = showAiTools;
        this.showAddButton = showAddButton;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (showAiTools) {
            aiGridView = new LauncherGridView(context);
            content.addView(aiGridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            aiToolOperationLayer = new AiToolOperationLayer(context);
            addView(aiToolOperationLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        gridView = new LauncherGridView(context);
        content.addView(gridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (LauncherGridView grid : grids()) {
            wireWidgetEvents(grid);
        }
        setCurrentState(IdleState.getInstance());
    }

    /** Cells report to the current state: 3 click, 5 long press, 4 a new cell entered the grid. */
    private void wireWidgetEvents(LauncherGridView grid) {
        grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof AbstractWidget && !((AbstractWidget) view).isRemoved()) {
                    onWidgetEvent((AbstractWidget) view, 3, null);
                }
            }
        });
        grid.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                return view instanceof AbstractWidget && onWidgetEvent((AbstractWidget) view, 5, null);
            }
        });
        grid.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof AbstractWidget) {
                    ((AbstractWidget) child).actionListener = widgetActionHandler;
                    ((AbstractWidget) child).setDeleteVisible(editMode);
                    onWidgetEvent((AbstractWidget) child, 4, null);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    // ----- NavigationPageView -----

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        if (presenter instanceof WidgetActionListener) {
            widgetCallback = (WidgetActionListener) presenter;
        }
    }

    @Override
    public void setHighlightWidget(WidgetInfo info) {
        if (adapter != null) {
            adapter.setHighlightWidget(info);
        }
    }

    @Override
    public void setAiData(ArrayList<WidgetInfo> widgets) {
        if (aiToolAdapter != null) {
            aiToolAdapter.setData(widgets);
        }
    }

    @Override
    public AiToolOperationLayer getAiToolOperationLayer() {
        return aiToolOperationLayer;
    }

    @Override
    public void setAiToolAdapter(LauncherGridAdapter adapter) {
        this.aiToolAdapter = adapter;
        if (aiGridView != null) {
            aiGridView.setAdapter(adapter);
        }
    }

    @Override
    public void setAdapter(LauncherGridAdapter adapter) {
        this.adapter = adapter;
        gridView.setAdapter(adapter);
    }

    @Override
    public void setData(ArrayList<WidgetInfo> widgets) {
        if (adapter != null) {
            adapter.setData(widgets);
        }
    }

    @Override
    public WidgetActionListener getWidgetCallback() {
        return widgetCallback;
    }

    @Override
    public LauncherViewState getCurrentState() {
        return currentState;
    }

    // ----- grid -----

    public LauncherGridView getLauncherGridView() {
        return gridView;
    }

    public LauncherGridView getAiGridView() {
        return aiGridView;
    }

    public LauncherGridAdapter getLauncherGridAdapter() {
        return adapter;
    }

    public void setGridPadding(int left, int top, int right, int bottom) {
        gridView.setPadding(left, top, right, bottom);
    }

    public static void refresh(LauncherView view) {
        if (view != null) {
            view.refresh();
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.reloadWidgets();
        }
        if (aiToolAdapter != null) {
            aiToolAdapter.reloadWidgets();
        }
    }

    /** The filtered AI tool list came out empty: the AI grid is hidden. */
    public static void onEmptyList(LauncherView view) {
        if (view != null && view.aiGridView != null) {
            view.aiGridView.setVisibility(GONE);
        }
    }

    /** A recycled AI tool cell was shown for another tool; the old tool's operation layer content goes. */
    public void onAiToolRecycled(String bizId) {
        if (aiToolOperationLayer != null) {
            View old = aiToolOperationLayer.findViewWithTag(bizId);
            if (old != null) {
                aiToolOperationLayer.removeView(old);
            }
        }
    }

    public AbstractWidget findWidgetById(long widgetId) {
        for (LauncherGridView grid : grids()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (child instanceof AbstractWidget && ((AbstractWidget) child).getWidgetId() == widgetId) {
                    return (AbstractWidget) child;
                }
            }
        }
        return null;
    }

    public AbstractWidget findWidgetByBizId(String bizId) {
        for (LauncherGridView grid : grids()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (child instanceof AbstractWidget) {
                    WidgetInfo info = ((AbstractWidget) child).getWidgetInfo();
                    if (info != null && bizId != null && bizId.equals(info.getBizId())) {
                        return (AbstractWidget) child;
                    }
                }
            }
        }
        return null;
    }

    /** Highlights the widget of this info and brings it into view. */
    public void focusWidget(WidgetInfo info) {
        setHighlightWidget(info);
        AbstractWidget widget = info == null ? null : findWidgetById(info.getWidgetId());
        if (widget != null) {
            widget.requestRectangleOnScreen(new Rect(0, 0, widget.getWidth(), widget.getHeight()));
        }
    }

    private List<LauncherGridView> grids() {
        List<LauncherGridView> grids = new ArrayList<>();
        grids.add(gridView);
        if (aiGridView != null) {
            grids.add(aiGridView);
        }
        return grids;
    }

    // ----- states -----

    public void setCurrentState(LauncherViewState state) {
        if (state == currentState) {
            return;
        }
        LauncherViewState old = currentState;
        currentState = state;
        if (old != null) {
            old.onExit(this);
        }
        if (state != null) {
            state.onEnter(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (currentState != null) {
            return currentState.onTouchEvent(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    /** Normal touch handling of the view tree, for the states to fall back on. */
    public boolean handleTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (currentState != null && currentState.onKeyEvent(this, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Back key: the current state decides (edit mode is left); false when it does not handle it. */
    public boolean handleBackKey() {
        return currentState != null && currentState.onBackPressed(this);
    }

    /** A widget reports an event (3 click, 4 created, 5 long press, 1 delete) to the current state. */
    public boolean onWidgetEvent(AbstractWidget widget, int msg, Object obj) {
        return currentState != null && currentState.onWidgetEvent(this, widget, msg, obj);
    }

    public boolean isRunningAnimation() {
        return runningAnimations > 0 || (dragObject != null && dragObject.isAnimating());
    }

    public void onAnimationStart() {
        runningAnimations++;
    }

    public void onAnimationEnd() {
        if (runningAnimations > 0) {
            runningAnimations--;
        }
    }

    public boolean isLongPressAllowed(int y) {
        return !isRunningAnimation() && y >= content.getTop() && y < content.getBottom();
    }

    /** True when (x, y) hits no widget of the grids. */
    public boolean isBlankArea(int x, int y) {
        for (LauncherGridView grid : grids()) {
            int[] gridLoc = new int[2];
            int[] selfLoc = new int[2];
            grid.getLocationInWindow(gridLoc);
            getLocationInWindow(selfLoc);
            int gx = x - (gridLoc[0] - selfLoc[0]);
            int gy = y - (gridLoc[1] - selfLoc[1]);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (child.getVisibility() == VISIBLE && TouchSlopHelper.getViewRect(child).contains(gx, gy)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void onBlankAreaClick() {
        if (editMode) {
            exitEditMode();
        }
    }

    public void dismissPopups() {
        setHighlightWidget(null);
    }

    // ----- edit mode -----

    public void enterEditMode() {
        if (!editMode) {
            editMode = true;
            notifyEditModeChanged();
        }
    }

    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            notifyEditModeChanged();
        }
        setCurrentState(IdleState.getInstance());
    }

    public boolean isEditMode() {
        return editMode;
    }

    private void notifyEditModeChanged() {
        for (LauncherGridView grid : grids()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i) instanceof AbstractWidget) {
                    ((AbstractWidget) grid.getChildAt(i)).setDeleteVisible(editMode);
                }
            }
        }
        NavigationViewCallback callback = callback();
        if (callback != null) {
            callback.onEditModeChanged();
        }
    }

    private NavigationViewCallback callback() {
        return presenter instanceof NavigationViewCallback ? (NavigationViewCallback) presenter : null;
    }

    // ----- drag -----

    public void setDragLayerContainer(ViewGroup container) {
        this.dragLayerContainer = container;
    }

    public boolean isDrawLayerCreated() {
        return dragLayer != null;
    }

    public DragLayer getDragLayer() {
        if (dragLayer == null) {
            dragLayer = new DragLayer(getContext());
            ViewGroup host = dragLayerContainer != null ? dragLayerContainer : this;
            host.addView(dragLayer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return dragLayer;
    }

    public WidgetDragAnimator getDragObject() {
        return dragObject;
    }

    /** The first drop target that takes the dragged widget where it now is. */
    public WidgetDragCallback findDropTarget(WidgetDragAnimator animator) {
        for (WidgetDragCallback target : dropTargets) {
            if (target.canAcceptDrop(animator)) {
                return target;
            }
        }
        return null;
    }

    /** Enters edit mode and marks the widget as the one about to be dragged. */
    public void prepareDrag(AbstractWidget widget) {
        enterEditMode();
        if (adapter != null) {
            adapter.setDragTarget(widget.getWidgetInfo());
        }
    }

    /** Lifts a mirror of the widget into the drag layer; false when the widget is not laid out. */
    public boolean startDrag(AbstractWidget widget, Point touchPoint) {
        if (widget == null || widget.getWidth() == 0 || widget.getParent() == null) {
            return false;
        }
        WidgetDragAnimator animator = new WidgetDragAnimator();
        animator.sourceView = widget;
        animator.widgetInfo = widget.getWidgetInfo();
        animator.mirrorView = new MirrorView(getContext(), widget);
        animator.lastTouchPoint.set(touchPoint.x, touchPoint.y);
        animator.originRect.set(TouchSlopHelper.getViewRect(widget));
        animator.dragRect.set(animator.originRect);
        animator.attachTo(getDragLayer());
        animator.scaleUp();
        widget.setVisibility(INVISIBLE);
        dragObject = animator;
        NavigationViewCallback callback = callback();
        if (callback != null) {
            callback.onWidgetDragStart(animator.widgetInfo, widget);
        }
        return true;
    }

    /** The drag ends without a drop: the mirror goes back to the widget's cell. */
    public void cancelDrag() {
        final WidgetDragAnimator animator = dragObject;
        if (animator == null) {
            return;
        }
        animator.animateTo(animator.originRect.left, animator.originRect.top, new Runnable() {
            @Override
            public void run() {
                resetDragState();
            }
        });
    }

    public void resetDragState() {
        WidgetDragAnimator animator = dragObject;
        dragObject = null;
        if (animator != null) {
            if (animator.sourceView != null) {
                animator.sourceView.setVisibility(VISIBLE);
            }
            NavigationViewCallback callback = callback();
            if (callback != null && animator.sourceView instanceof AbstractWidget) {
                callback.onWidgetDragEnd(animator.widgetInfo, (AbstractWidget) animator.sourceView);
            }
        }
        if (dragLayer != null) {
            dragLayer.clear();
        }
        if (adapter != null) {
            adapter.setDragTarget(null);
        }
    }

    public void removeWidget(AbstractWidget widget) {
        widget.markRemoved();
        NavigationViewCallback callback = callback();
        if (callback != null) {
            callback.removeWidget(widget.getWidgetInfo());
        }
    }

    // ----- widget events from the states -----

    public void onWidgetLongClick(WidgetInfo info, AbstractWidget widget) {
        NavigationViewCallback callback = callback();
        if (callback != null) {
            callback.onWidgetLongPress(info, widget);
        }
    }

    public void onNavigationWidgetClick(WidgetInfo info, AbstractWidget widget) {
        if (editMode) {
            NavigationViewCallback callback = callback();
            if (callback != null) {
                callback.selectWidget(widget);
            }
            return;
        }
        openWidget(info, widget);
    }

    /** A folder: it opens over the grid. */
    public void onType3WidgetClick(WidgetInfo info, AbstractWidget widget) {
        NavigationViewCallback callback = callback();
        if (callback != null && widget instanceof NavigationWidget) {
            callback.openFolderFor((NavigationWidget) widget, info, null);
        }
    }

    /** The add cell: position 0 from a click, 1 from a long press. */
    public void onPlusWidgetClick(WidgetInfo info, PlusWidget widget, int position) {
        NavigationViewCallback callback = callback();
        if (callback != null) {
            callback.addPlusWidget(info, widget, position);
        }
    }

    public void onType4WidgetClick(WidgetInfo info, AbstractWidget widget) {
        openWidget(info, widget);
    }

    public void onType5WidgetClick(WidgetInfo info, AbstractWidget widget) {
        openWidget(info, widget);
    }

    public void onType6WidgetClick(WidgetInfo info, AbstractWidget widget) {
        openWidget(info, widget);
    }

    private void openWidget(WidgetInfo info, AbstractWidget widget) {
        if (presenter instanceof ClickCallback) {
            ((ClickCallback) presenter).onWidgetClicked(info, widget);
            return;
        }
        if (info == null || info.getUrl() == null || info.getUrl().isEmpty()) {
            return;
        }
        info.setHasClicked(true);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, info.getUrl());
    }

    /** Any widget was clicked: the highlight shown for it goes. */
    public void onWidgetClicked() {
        dismissPopups();
    }

    public void onNavigationWidgetCreated(WidgetInfo info, AbstractWidget widget) {
        NavigationViewCallback callback = callback();
        if (callback != null) {
            callback.onWidgetAdded(info, widget);
        }
    }

    public void onType4WidgetCreated(WidgetInfo info, AbstractWidget widget) {
        onNavigationWidgetCreated(info, widget);
    }

    public void onType5WidgetCreated(WidgetInfo info, AbstractWidget widget) {
        onNavigationWidgetCreated(info, widget);
    }

    public void onType6WidgetCreated(WidgetInfo info, AbstractWidget widget) {
        onNavigationWidgetCreated(info, widget);
    }

    // ----- page show/hide, tips, AI tool animations (NavigationController, NavigationPresenter) -----

    private final java.util.Map<String, AiToolWidget> attachedAiWidgets = new java.util.HashMap<>();
    private android.widget.TextView tipView;
    private android.widget.TextView recentBubbleTipView;
    private boolean animated = true;

    /** The home page came into view: the grids show at full alpha again. */
    public void onShow() {
        gridView.setAlpha(1f);
        if (aiGridView != null) {
            aiGridView.setAlpha(1f);
        }
    }

    public void onHide() {
        dismissTip();
        if (currentState != IdleState.getInstance()) {
            exitEditMode();
        }
    }

    /** Whether grid changes animate (off while all widgets are shown at once). */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void updateLayout() {
        gridView.refreshLayout();
        if (animated) {
            gridView.scheduleLayoutAnimation();
        }
        if (aiGridView != null) {
            aiGridView.refreshLayout();
        }
        requestLayout();
    }

    public AbstractWidget getWidgetByKey(String key) {
        return findWidgetByBizId(key);
    }

    /** Plays an AI tool's animation over its cell and keeps it by key until detached. */
    public void playAiLottie(String key, AiToolWidget widget, String jsonPath, String imagePath, int repeatCount, boolean keepEndFrame) {
        if (widget == null) {
            return;
        }
        widget.playLottie(jsonPath, imagePath, repeatCount, keepEndFrame);
        attachedAiWidgets.put(key, widget);
    }

    public void playBigLottie(String key, AiToolWidget widget, String jsonPath, String imagePath, int repeatCount, boolean keepEndFrame) {
        playAiLottie(key, widget, jsonPath, imagePath, repeatCount, keepEndFrame);
    }

    public boolean isAiWidgetAttached(String key) {
        return attachedAiWidgets.containsKey(key);
    }

    public boolean isBigLottieShowing(String key) {
        return isAiWidgetAttached(key);
    }

    public void detachAiWidget(String key) {
        AiToolWidget widget = attachedAiWidgets.remove(key);
        if (widget != null) {
            widget.stopLottie();
        }
    }

    public void hideBigLottie(String key) {
        detachAiWidget(key);
    }

    /** The tip shown over the grid (e.g. after a site was added); made on first use, hidden. */
    public android.widget.TextView getTipView() {
        if (tipView == null) {
            tipView = new android.widget.TextView(getContext());
            tipView.setTextSize(12f);
            tipView.setVisibility(GONE);
            addView(tipView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        }
        return tipView;
    }

    public void showTipAnimation() {
        android.widget.TextView tip = getTipView();
        tip.setAlpha(0f);
        tip.animate().alpha(1f).setDuration(200).start();
    }

    public void dismissTip() {
        if (tipView != null) {
            tipView.animate().cancel();
            tipView.setVisibility(GONE);
        }
    }

    /** Index of the recent-sites cell (type 5, else 4) in the grid; -1 when none is laid out. */
    public int getRecentWidgetIndex() {
        int fallback = -1;
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof AbstractWidget && ((AbstractWidget) child).getWidgetInfo() != null) {
                int type = ((AbstractWidget) child).getWidgetInfo().getType();
                if (type == 5) {
                    return i;
                }
                if (type == 4 && fallback < 0) {
                    fallback = i;
                }
            }
        }
        return fallback;
    }

    public View getRecentWidget() {
        int index = getRecentWidgetIndex();
        return index < 0 ? null : gridView.getChildAt(index);
    }

    /** The bubble tip placed over the recent-sites cell; made on first use, hidden. */
    public View getRecentNaviBubbleTipView() {
        if (recentBubbleTipView == null) {
            recentBubbleTipView = new android.widget.TextView(getContext());
            recentBubbleTipView.setTextSize(12f);
            recentBubbleTipView.setVisibility(GONE);
            addView(recentBubbleTipView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return recentBubbleTipView;
    }

    // ----- plus cell, selection, bubbles, theme (NavigationController) -----

    /** The add cell has been used before: it shows its plain "+" icon. */
    public void onPlusWidgetReady() {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof PlusWidget) {
                ((PlusWidget) child).setIconVisible(true);
            }
        }
    }

    public void onPlusCardClicked() {
        dismissTip();
        onPlusWidgetReady();
    }

    public void clearSelection() {
        setHighlightWidget(null);
    }

    /** Whether the grid holds a widget with this url (and this title, when one is given). */
    public boolean containsWidget(String url, String title) {
        if (adapter == null) {
            return false;
        }
        for (WidgetInfo info : adapter.getWidgets()) {
            if (info != null && android.text.TextUtils.equals(info.getUrl(), url)
                    && (title == null || android.text.TextUtils.equals(info.getTitle(), title))) {
                return true;
            }
        }
        return false;
    }

    public void dismissBubble(WidgetInfo info) {
        AbstractWidget widget = info == null ? null : findWidgetById(info.getWidgetId());
        if (widget instanceof RecentWidget) {
            ((RecentWidget) widget).setBubbleVisibility(GONE);
        }
    }

    /** Widgets can be dragged only while the grid is in edit mode. */
    public boolean isDragAndDropEnabled() {
        return editMode;
    }

    /** Rebinds every cell so icons and colours follow the new theme. */
    public void onThemeChanged() {
        updateLayout();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child instanceof FolderWidget) {
                ((FolderWidget) child).getFolderIconView().onThemeChanged();
            }
        }
    }

    /** Shows the tip over the add cell. */
    public void showPlusCardTip() {
        getTipView().setVisibility(VISIBLE);
        showTipAnimation();
    }

    public void select(WidgetInfo info) {
        focusWidget(info);
    }

    /** Edit mode from outside (the edit panel): widgets can now be dragged. */
    public void enterDragMode(View view) {
        enterEditMode();
        setCurrentState(AnimatingState.getInstance());
    }

    /** Puts a widget that sits in a folder back on the root grid. */
    public void moveOutOfFolder(WidgetInfo info) {
        if (adapter != null && adapter.getDataSource() instanceof com.alrivik.feature.navigation.model.NavigationDataSource
                && ((com.alrivik.feature.navigation.model.NavigationDataSource) adapter.getDataSource()).moveOutOfFolder(info)) {
            refresh();
        }
    }
}

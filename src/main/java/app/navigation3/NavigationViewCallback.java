/*
 * Callback contract, extending BasePresenter, that launcher and widget views call into. It covers
 * widget lifecycle events (added, updated, removed, moved, replaced), selection, drag start and
 * end, drop and merge checks, edit-mode changes, folder opening and closing, widget menus and
 * previews, and page refresh and reload. NavigationPresenter overrides methods of the same names
 * for reloading, refreshing, scroll progress, merging, moving, lookup by index and the merge
 * check.
 */
package app.navigation3;

import android.view.View;

import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;
import com.alrivik.feature.navigation.view.WidgetInfo;

import presenter.BasePresenter;

public interface NavigationViewCallback extends BasePresenter {
    void onWidgetAdded(WidgetInfo info, AbstractWidget widget);

    void selectWidget(AbstractWidget widget);

    void onWidgetUpdated(WidgetInfo info, AbstractWidget widget);

    boolean isFolderOpen();

    boolean canDropOn(WidgetDragAnimator animator, WidgetInfo info);

    void refreshLayout();

    void onWidgetRemoved(WidgetInfo info, AbstractWidget widget);

    void onWidgetMoved(WidgetInfo info, AbstractWidget widget);

    void setWidgetSelected(WidgetInfo info, boolean selected);

    void onWidgetReplaced(WidgetInfo info, AbstractWidget widget);

    void reloadData();

    void showWidgetPreview(WidgetInfo info, View anchor);

    void addPlusWidget(WidgetInfo info, PlusWidget plusWidget, int position);

    void refreshPage();

    void onEditModeChanged();

    void onWidgetLongPress(WidgetInfo info, AbstractWidget widget);

    void openFolderFor(NavigationWidget widget, WidgetInfo info, LauncherView.MoveCallback callback);

    void showWidgetMenu(WidgetInfo info, View anchor);

    void removeWidget(WidgetInfo info);

    void onScrollProgress(float progress);

    void onWidgetDragEnd(WidgetInfo info, AbstractWidget widget);

    /**
     * Performs the merge and reports a MergeResult, while canMerge only answers whether the pair
     * may be merged.
     */
    IDataSource.MergeResult mergeWidgets(WidgetInfo source, WidgetInfo target, int position);

    void onWidgetDragStart(WidgetInfo info, AbstractWidget widget);

    void updateWidget(WidgetInfo info);

    void onFolderClosed(NavigationWidget widget);

    void moveWidget(WidgetInfo info, int index);

    WidgetInfo getWidgetAt(WidgetInfo info, int index);

    boolean canMerge(WidgetInfo source, WidgetInfo target);
}

package com.alrivik.feature.navigation.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationIconManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a launcher grid: the widgets of one parent (root or a folder) of the data source,
 * filtered by the subclass, one cell each; cells are made by NavigationWidgetFactory.
 */
public class LauncherGridAdapter extends BaseAdapter {
    protected final int columns;
    protected List<WidgetInfo> mWidgetInfoList = new ArrayList<>();
    protected WidgetInfo highlightedWidgetInfo;
    protected IDataSource dataSource;
    protected MargeImageCallback imageCallback;
    protected long parentId;
    /** The widget being dragged, kept out of the cells' normal look while the drag lasts. */
    protected WidgetInfo dragTarget;

    public LauncherGridAdapter(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        reloadWidgets();
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setImageCallback(MargeImageCallback callback) {
        this.imageCallback = callback;
    }

    public void setData(List<WidgetInfo> widgets) {
        mWidgetInfoList = filterWidgets(widgets == null ? new ArrayList<WidgetInfo>() : new ArrayList<>(widgets));
        notifyDataSetChanged();
    }

    /** Rereads the widgets from the data source, filters them and redraws. */
    public void reloadWidgets() {
        List<WidgetInfo> widgets = mWidgetInfoList;
        if (dataSource instanceof NavigationDataSource) {
            widgets = ((NavigationDataSource) dataSource).getWidgetsInParent(parentId);
        }
        mWidgetInfoList = filterWidgets(widgets == null ? new ArrayList<WidgetInfo>() : new ArrayList<>(widgets));
        notifyDataSetChanged();
    }

    protected List<WidgetInfo> filterWidgets(List<WidgetInfo> widgets) {
        return widgets == null ? new ArrayList<WidgetInfo>() : widgets;
    }

    public void setHighlightWidget(WidgetInfo info) {
        this.highlightedWidgetInfo = info;
        notifyDataSetChanged();
    }

    public void setDragTarget(WidgetInfo info) {
        this.dragTarget = info;
    }

    public WidgetInfo getDragTarget() {
        return dragTarget;
    }

    /** The last widget the others move up to when one is removed: the last cell of the list. */
    public WidgetInfo getAnchorWidgetInfo() {
        return mWidgetInfoList.isEmpty() ? null : mWidgetInfoList.get(mWidgetInfoList.size() - 1);
    }

    public List<WidgetInfo> getWidgets() {
        return mWidgetInfoList;
    }

    @Override
    public int getCount() {
        return mWidgetInfoList.size();
    }

    @Override
    public WidgetInfo getItem(int position) {
        return position >= 0 && position < mWidgetInfoList.size() ? mWidgetInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        WidgetInfo info = getItem(position);
        return info == null ? position : info.getWidgetId();
    }

    @Override
    public int getViewTypeCount() {
        return WidgetInfo.getTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        WidgetInfo info = getItem(position);
        int type = info == null ? 0 : info.getType();
        return type >= 0 && type < getViewTypeCount() ? type : 0;
    }

    @Override
    public View getView(int index, View recycled, ViewGroup parent) {
        WidgetInfo info = mWidgetInfoList.get(index);
        AbstractWidget widget = null;
        if (recycled instanceof AbstractWidget && ((AbstractWidget) recycled).getWidgetInfo() != null
                && ((AbstractWidget) recycled).getWidgetInfo().getType() == info.getType()) {
            widget = (AbstractWidget) recycled;
        }
        if (widget == null) {
            WidgetActionListener host = imageCallback == null ? null : imageCallback.getWidgetCallback();
            widget = new NavigationWidgetFactory(parent.getContext(), host).createWidget(info);
            if (widget == null) {
                widget = new NavigationWidget(parent.getContext(), host, info);
            }
        }
        widget.setWidgetInfo(info);
        bindWidget(widget, info);
        widget.setVisibility(dragTarget != null && dragTarget == info ? View.INVISIBLE : View.VISIBLE);
        return widget;
    }

    protected void bindWidget(AbstractWidget widget, WidgetInfo info) {
        widget.setTitle(info.getDisplayTitle());
        widget.setIcon(loadIcon(info));
    }

    protected Drawable loadIcon(WidgetInfo info) {
        if (imageCallback != null) {
            return imageCallback.loadIcon(info);
        }
        return NavigationIconManager.getInstance().getWidgetIcon(info);
    }
}

/*
 * Grid adapter that filters the launcher page's widget list. It empties the list unless AI tool
 * navigation is enabled and the home page uses the full layout, and it reports that through the
 * empty-list listener. A recycled AI tool widget is reset before it is rebound to a row with a
 * different business id.
 */
package com.alrivik.feature.navigation.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.navigation3.NavigationPageView;

import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.ucweb.common.util.thread.ThreadManager;

import navigation.NaviConfig;

import java.util.ArrayList;
import java.util.List;

import app.operation.OperationCmsManager;
import operation.WidgetRefreshTask;
import collection.CollectionUtils;

public class LauncherWidgetAdapter extends LauncherGridAdapter {

    /**
     * Declares no methods; filterWidgets casts the registered listener to EmptyListCallbackHolder,
     * so any other implementation throws ClassCastException once a non-empty list is cleared.
     */
    interface EmptyListListener {
    }

    private EmptyListListener mEmptyListListener;
    private NavigationPageView launcherView;

    public LauncherWidgetAdapter(int columns, NavigationPageView launcherView) {
        super(columns);
        this.launcherView = launcherView;
    }

    @Override
    protected List<WidgetInfo> filterWidgets(List<WidgetInfo> beforFilter) {
        List<WidgetInfo> filtered = beforFilter == null ? new ArrayList<>() : beforFilter;
        for (int i = filtered.size() - 1; i >= 0; i--) {
            if (filtered.get(i).getType() != WidgetInfo.TYPE_AI_TOOL) {
                filtered.remove(i);
                break;
            }
        }
        boolean isFullHomeLayout = HomePageAiToolManager.getInstance().isFullHomeLayout();
        if (!(NaviConfig.isAiToolNaviEnabled() && isFullHomeLayout)) {
            if (!CollectionUtils.isEmpty(filtered)) {
                filtered.clear();
                if (mEmptyListListener != null) {
                    LauncherView.onEmptyList(((EmptyListCallbackHolder) mEmptyListListener).launcherView);
                }
            }
        }
        return filtered;
    }

    @Override
    public View getView(int index, View recycled, ViewGroup parent) {
        AbstractWidget recycledWidget = (AbstractWidget) recycled;
        if (recycledWidget instanceof AiToolWidget) {
            WidgetInfo widgetInfo = mWidgetInfoList.get(index);
            //复用的Ai Tool Widget与真实的不一样，需要重新设置
            if (widgetInfo != null && recycledWidget.getWidgetInfo() != null
                    && !TextUtils.equals(widgetInfo.getBizId(), recycledWidget.getWidgetInfo().getBizId())) {
                ((AiToolWidget) recycledWidget).reset();
                if (launcherView != null) {
                    String activeBizId = recycledWidget.getWidgetInfo().getBizId();
                    ((LauncherView)launcherView).onAiToolRecycled(activeBizId);
                }
            }
        }
        return super.getView(index, recycled, parent);
    }

    @Override
    public void reloadWidgets() {
        int rowCount = NavigationWidget.sRowCount;
        mWidgetInfoList = filterWidgets(mWidgetInfoList);
        notifyDataSetChanged();

        OperationCmsManager manager = OperationCmsManager.getInstance();
        // The refresh task is handed to ThreadManager.execute after notifyDataSetChanged, so the
        // filtered list is shown without waiting for it.
        ThreadManager.execute(new WidgetRefreshTask(manager));
    }

    public void setEmptyListListener(EmptyListListener listener) {
        this.mEmptyListListener = listener;
    }
}

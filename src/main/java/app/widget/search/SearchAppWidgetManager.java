package app.widget.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.context2.AppContextHolder;
import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;

import appwidget.WidgetLogRecorder;

import cms.PelreTo;

import widgetbase.BaseWidgetManager;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import java.util.List;

/**
 * Process-wide singleton that renders the 4x1 search widget: a search box showing the first hot
 * search word of the widget content, opening search with it on a tap. The search-only sibling of
 * SearchToolAppWidgetManager (no tool row); add and remove actions are reported under "search".
 */
public class SearchAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {

    @SuppressLint("StaticFieldLeak")
    private static volatile SearchAppWidgetManager instance;

    /**
     * The application context is kept when available so the static instance does not hold onto an
     * Activity.
     */
    private SearchAppWidgetManager(Context context) {
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        initialize();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    public static SearchAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (SearchAppWidgetManager.class) {
                if (instance == null) instance = new SearchAppWidgetManager(AppContextHolder.getContext());
            }
        }
        return instance;
    }

    @Override
    public void onDataLoaded(String jsonData, ResponseCallback responseCallback) {
        // Content is always requested afresh for the "search" key and delivered through the
        // callback.
        new AppWidgetDataFetcher().requestWidgetContent("search", new WidgetSearchToolCallback(responseCallback));
    }

    @Override
    protected String getTypeKey() {
        return "search";
    }

    @Override
    protected String getWidgetName() {
        return "widget_search_4x1";
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        new AppWidgetDataFetcher().reportAddAction("search");
    }

    @Override
    public void onWidgetRemoved(int widgetId) {
        new AppWidgetDataFetcher().reportRemoveAction("search");
    }

    /** The layout shown when the widget is added: the search box with an empty word. */
    @Override
    public void setWidgetDefault(String widgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_search_layout);
        bindSearch(rv, "");
        updateViews(rv, Integer.parseInt(widgetId), System.currentTimeMillis());
        WidgetLogRecorder.recordLog("SearchAppWidgetManager,setWidgetDefaultWhenAdd");
    }

    @Override
    public void updateWidgetData(String widgetId, String version, String jsonData) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_search_layout);
        if (TextUtils.isEmpty(jsonData)) {
            bindSearch(rv, "");
            updateViews(rv, Integer.parseInt(widgetId), System.currentTimeMillis());
            return;
        }
        WidgetLogRecorder.recordLog("SearchAppWidgetManager,widgetDataUpdate:" + jsonData);
        try {
            AppWidgetDataBean widgetDataBean = JSON.parseObject(jsonData, AppWidgetDataBean.class);
            // The first hot search word becomes the box text and the word searched on a tap.
            if (widgetDataBean != null && widgetDataBean.getResult() != null && widgetDataBean.getResult().getData() != null && widgetDataBean.getResult().getData().getHotNews() != null && widgetDataBean.getResult().getData().getHotNews().getList() != null && widgetDataBean.getResult().getData().getHotNews().getList().size() > 0) {
                List<AppWidgetDataBean.ResultBean.DataBean.HotNewsBean.ListBean> list = widgetDataBean.getResult().getData().getHotNews().getList();
                setText(rv, R.id.search_text, list.get(0).getTitle());
                bindSearch(rv, list.get(0).getTitle());
            } else {
                bindSearch(rv, "");
            }
            updateViews(rv, Integer.parseInt(widgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L));
            WidgetLogRecorder.recordLog("SearchAppWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            // Parse and id errors are only logged, so the widget keeps its previous views.
            WidgetLogRecorder.recordLog("SearchAppWidgetManager,widgetDataUpdate:" + e);
        }
    }

    /** The text and the whole box open search with the word. */
    private void bindSearch(RemoteViews rv, String word) {
        setOnClick(rv, R.id.search_text, createSearchIntent(word, "search", "search"));
        setOnClick(rv, R.id.widget_search_container, createSearchIntent(word, "search", "search"));
    }
}

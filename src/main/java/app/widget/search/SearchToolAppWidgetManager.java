/*
 * Builds the layout of a 4x1 search widget, which has a search bar and four tool shortcuts, and
 * hands it to the base manager's update helpers. A single instance, bound to the application
 * context, comes from getInstance. onDataLoaded asks AppWidgetDataFetcher for "search1" content
 * and passes the result to WidgetSearchToolCallback. updateWidgetData parses a JSON payload with
 * fastjson into AppWidgetDataBean and fills in the hot search word and the tool labels, icons and
 * links, using fixed defaults for any part that is missing. setWidgetDefault draws those defaults
 * straight away.
 */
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

import java.util.HashMap;
import java.util.List;

/**
 * Widget manager for the search-with-tools layout; the context it renders with is the field
 * assigned in the constructor.
 */
public class SearchToolAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance. The static field holds a Context, which the lint suppression
     * covers; the constructor stores the application context when one exists.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SearchToolAppWidgetManager instance;

    private SearchToolAppWidgetManager(Context context) {
        // Prefers the application context so the static instance does not keep a shorter-lived
        // context alive; it falls back to the given context only when getApplicationContext
        // returns null.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        // Called only after context is assigned, so the base setup already has a context to use.
        initialize();

        // The private constructor runs only from getInstance, so this registration happens once
        // for the single instance.
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    public static SearchToolAppWidgetManager getInstance() {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (SearchToolAppWidgetManager.class) {
                if (instance == null) instance = new SearchToolAppWidgetManager(AppContextHolder.getContext());
            }
        }
        return instance;
    }


    @Override
    public void onDataLoaded(String jsonData, ResponseCallback responseCallback) {
        // jsonData is not used here. The request is keyed by "search1" and wraps the caller's
        // callback, so the response reaches it through WidgetSearchToolCallback.
        new AppWidgetDataFetcher().requestWidgetContent("search1", new WidgetSearchToolCallback(responseCallback));
    }

    @Override
    protected String getTypeKey() {
        return "search_tool";
    }

    @Override
    protected String getWidgetName() {
        return "widget_search_tool_4x1";
    }

    @Override
    public void removeWidget(String widgetId) {
        // widgetId is not used; the only effect is a report for "search1" sent through a new
        // fetcher.
        new AppWidgetDataFetcher().reportAddAction("search1");
    }

    //添加小部件的时候，用来设置布局优先显示的内容
    @Override
    public void setWidgetDefault(String widgetId) {
        // A fresh RemoteViews is built on each call, so only the views set below change in this
        // update.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_search_with_tool);

        // The empty word gives a search intent with no prefilled query; search_text's own text is
        // not set, so the layout's text stays.
        String word = "";
        //设置搜索
        setOnClick(rv, R.id.search_text, createSearchIntent(word, "search1", "search"));
        // Both the search text and its container get the same intent, so a tap on either opens
        // search.
        setOnClick(rv, R.id.widget_search_tool_container, createSearchIntent(word, "search1", "search"));
        // The four default labels pair with the four jump links in slot order, and each label is
        // also passed to createJumpIntent with its link.
        String text1 = "书签";
        setText(rv, R.id.search_tool_text_1, text1);
        String text2 = "历史";
        setText(rv, R.id.search_tool_text_2, text2);
        String text3 = "扫描";
        setText(rv, R.id.search_tool_text_3, text3);
        String text4 = "网盘";
        setText(rv, R.id.search_tool_text_4, text4);
        String jumpLink1 = "http://www.browser-portal.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark";
        setOnClick(rv, R.id.search_tool_1, createJumpIntent(jumpLink1, "search1", text1));
        String jumpLink2 = "http://www.browser-portal.example?enable_toast=0&qk_biz=bookmark_history&qk_module=history";
        setOnClick(rv, R.id.search_tool_2, createJumpIntent(jumpLink2, "search1", text2));
        String jumpLink3 = "https://www.browser-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fscan.browser-portal.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D";
        setOnClick(rv, R.id.search_tool_3, createJumpIntent(jumpLink3, "search1", text3));
        String jumpLink4 = "https://www.browser-portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22quarkdesktop_card%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D";
        setOnClick(rv, R.id.search_tool_4, createJumpIntent(jumpLink4, "search1", text4));
        // Integer.parseInt throws NumberFormatException for a non-numeric widgetId, and nothing in
        // this method catches it. The third argument is simply the current time.
        updateViews(rv, Integer.parseInt(widgetId), System.currentTimeMillis());
        WidgetLogRecorder.recordLog("SearchToolAppWidgetManager,setWidgetDefaultWhenAdd");
    }

    @Override
    public void refreshWidget(int widgetId) {
        // widgetId is not used; only a report for "search1" is sent.
        new AppWidgetDataFetcher().reportRemoveAction("search1");
    }

    //和setWidgetDefault 功能差不多
    @Override
    public void updateWidgetData(String widgetId, String version, String jsonData) {
        // As in setWidgetDefault, a new RemoteViews is built, so anything not set in the chosen
        // branch keeps the layout's values.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_search_with_tool);
        // A null or empty payload skips parsing and takes the last branch, which draws the full
        // defaults.
        if (!TextUtils.isEmpty(jsonData)) {
            WidgetLogRecorder.recordLog("SearchToolAppWidgetManager,widgetDataUpdate:" + jsonData);
            try {
                // If parsing throws, the outer catch only logs, and this call pushes no update to
                // the widget.
                AppWidgetDataBean widgetDataBean = JSON.parseObject(jsonData, AppWidgetDataBean.class);
                // The inner try covers filling and pushing the views, so a failure there is also
                // only logged, with no update pushed.
                try {
                    //设置热搜的内容
                    if (widgetDataBean != null && widgetDataBean.getResult() != null && widgetDataBean.getResult().getData() != null && widgetDataBean.getResult().getData().getHotNews() != null && widgetDataBean.getResult().getData().getHotNews().getList() != null && widgetDataBean.getResult().getData().getHotNews().getList().size() > 0) {
                        // Only the first hot-news item is used. If its title is null, the log line
                        // shows an empty string, but the null is still passed to setText and to
                        // both search intents.
                        List<AppWidgetDataBean.ResultBean.DataBean.HotNewsBean.ListBean> list = widgetDataBean.getResult().getData().getHotNews().getList();
                        WidgetLogRecorder.recordLog("SearchToolAppWidgetManager,widgetDataUpdate:set word" + (list.get(0).getTitle() != null ? list.get(0).getTitle() : ""));
                        setText(rv, R.id.search_text, list.get(0).getTitle());
                        setOnClick(rv, R.id.search_text, createSearchIntent(list.get(0).getTitle(), "search1", "search"));
                        setOnClick(rv, R.id.widget_search_tool_container, createSearchIntent(list.get(0).getTitle(), "search1", "search"));
                    } else {
                        // With no hot news, the search intents carry an empty query and
                        // search_text keeps the layout's text.
                        String word = "";
                        setOnClick(rv, R.id.search_text, createSearchIntent(word, "search1", "search"));
                        setOnClick(rv, R.id.widget_search_tool_container, createSearchIntent(word, "search1", "search"));
                    }

                    //设置工具的内容
                    HashMap<Integer, Object> imageUrls = new HashMap<>();
                    // Tools are read only from the first Search1 entry and that entry's first
                    // item, and only when that tools list is non-empty.
                    if (widgetDataBean != null && widgetDataBean.getResult() != null && widgetDataBean.getResult().getConfig() != null && widgetDataBean.getResult().getConfig().getSearch1() != null && widgetDataBean.getResult().getConfig().getSearch1().size() > 0 && widgetDataBean.getResult().getConfig().getSearch1().get(0).getItems() != null && widgetDataBean.getResult().getConfig().getSearch1().get(0).getItems().size() > 0 && widgetDataBean.getResult().getConfig().getSearch1().get(0).getItems().get(0).getTools() != null && widgetDataBean.getResult().getConfig().getSearch1().get(0).getItems().get(0).getTools().size() > 0) {
                        List<AppWidgetDataBean.ResultBean.ConfigBean.Search1Bean.ItemsBean.ToolsBean> toolsList = widgetDataBean.getResult().getConfig().getSearch1().get(0).getItems().get(0).getTools();
                        // Each label falls back to its default when the list is too short for its
                        // slot. With two tools, slots 1–2 show server names and slots 3–4 show 扫描
                        // and 网盘.
                        String text1 = "书签";
                        setText(rv, R.id.search_tool_text_1, toolsList.size() > 0 ? toolsList.get(0).getName() : text1);
                        String text2 = "历史";
                        setText(rv, R.id.search_tool_text_2, toolsList.size() > 1 ? toolsList.get(1).getName() : text2);
                        String text3 = "扫描";
                        setText(rv, R.id.search_tool_text_3, toolsList.size() > 2 ? toolsList.get(2).getName() : text3);
                        String text4 = "网盘";
                        setText(rv, R.id.search_tool_text_4, toolsList.size() > 3 ? toolsList.get(3).getName() : text4);
                        // Icons are not set on the views here: putImage gathers each icon for its
                        // image view id in imageUrls, which is then passed to
                        // updateViewsWithImages. A slot past the list's end gets no icon in this
                        // update.
                        if (toolsList.size() > 0)
                            putImage(imageUrls, toolsList.get(0).getIcon(), R.id.search_tool_image_1);
                        if (toolsList.size() > 1)
                            putImage(imageUrls, toolsList.get(1).getIcon(), R.id.search_tool_image_2);
                        if (toolsList.size() > 2)
                            putImage(imageUrls, toolsList.get(2).getIcon(), R.id.search_tool_image_3);
                        if (toolsList.size() > 3)
                            putImage(imageUrls, toolsList.get(3).getIcon(), R.id.search_tool_image_4);

                        // Click intents use each tool's url and name; a slot past the list's end
                        // gets no click intent in this update.
                        if (toolsList.size() > 0)
                            setOnClick(rv, R.id.search_tool_1, createJumpIntent(toolsList.get(0).getUrl(), "search1", toolsList.get(0).getName()));
                        if (toolsList.size() > 1)
                            setOnClick(rv, R.id.search_tool_2, createJumpIntent(toolsList.get(1).getUrl(), "search1", toolsList.get(1).getName()));
                        if (toolsList.size() > 2)
                            setOnClick(rv, R.id.search_tool_3, createJumpIntent(toolsList.get(2).getUrl(), "search1", toolsList.get(2).getName()));
                        if (toolsList.size() > 3)
                            setOnClick(rv, R.id.search_tool_4, createJumpIntent(toolsList.get(3).getUrl(), "search1", toolsList.get(3).getName()));
                    } else {
                        // This fallback sets only the default click intents, not the labels, so
                        // the tool texts stay as in the layout.
                        String text1 = "书签";
                        String jumpLink1 = "http://www.browser-portal.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark";
                        setOnClick(rv, R.id.search_tool_1, createJumpIntent(jumpLink1, "search1", text1));
                        String text2 = "历史";
                        String jumpLink2 = "http://www.browser-portal.example?enable_toast=0&qk_biz=bookmark_history&qk_module=history";
                        setOnClick(rv, R.id.search_tool_2, createJumpIntent(jumpLink2, "search1", text2));
                        String text3 = "扫描";
                        String jumpLink3 = "https://www.browser-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fscan.browser-portal.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D";
                        setOnClick(rv, R.id.search_tool_3, createJumpIntent(jumpLink3, "search1", text3));
                        String text4 = "网盘";
                        String jumpLink4 = "https://www.browser-portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22quarkdesktop_card%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D";
                        setOnClick(rv, R.id.search_tool_4, createJumpIntent(jumpLink4, "search1", text4));
                    }
                    WidgetLogRecorder.recordLog("SearchToolAppWidgetManager,widgetDataUpdate:update");
                    // A non-numeric widgetId throws here, and the inner catch logs it without
                    // pushing an update.
                    int intWidgetId = Integer.parseInt(widgetId);
                    long currentTime = System.currentTimeMillis();
                    // The stored value, 0 if absent, is added to the current time. With 0 the
                    // third argument equals the current time, as in setWidgetDefault. A stored
                    // 3600000 gives currentTime + 3600000.
                    long nextUpdateTime = PelreTo.getLong("cms_app_widget_next_refresh", 0L);
                    updateViewsWithImages(rv, intWidgetId, currentTime + nextUpdateTime, null, imageUrls);
                } catch (Exception e) {
                    WidgetLogRecorder.recordLog("SearchToolAppWidgetManager,widgetDataUpdate:" + e);
                }
            } catch (Exception e) {
                WidgetLogRecorder.recordLog("SearchToolAppWidgetManager,widgetDataUpdate:" + e);
            }
        } else {
            // The empty-payload branch repeats setWidgetDefault: an empty search query plus the
            // four default labels and links.
            String word = "";
            setOnClick(rv, R.id.search_text, createSearchIntent(word, "search1", "search"));
            setOnClick(rv, R.id.widget_search_tool_container, createSearchIntent(word, "search1", "search"));
            String text1 = "书签";
            setText(rv, R.id.search_tool_text_1, text1);
            String text2 = "历史";
            setText(rv, R.id.search_tool_text_2, text2);
            String text3 = "扫描";
            setText(rv, R.id.search_tool_text_3, text3);
            String text4 = "网盘";
            setText(rv, R.id.search_tool_text_4, text4);
            String jumpLink1 = "http://www.browser-portal.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark";
            setOnClick(rv, R.id.search_tool_1, createJumpIntent(jumpLink1, "search1", text1));
            String jumpLink2 = "http://www.browser-portal.example?enable_toast=0&qk_biz=bookmark_history&qk_module=history";
            setOnClick(rv, R.id.search_tool_2, createJumpIntent(jumpLink2, "search1", text2));
            String jumpLink3 = "https://www.browser-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fscan.browser-portal.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D";
            setOnClick(rv, R.id.search_tool_3, createJumpIntent(jumpLink3, "search1", text3));
            String jumpLink4 = "https://www.browser-portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22quarkdesktop_card%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D";
            setOnClick(rv, R.id.search_tool_4, createJumpIntent(jumpLink4, "search1", text4));
            // This parse is outside any try, so a non-numeric widgetId throws to the caller here.
            updateViews(rv, Integer.parseInt(widgetId), System.currentTimeMillis());
            WidgetLogRecorder.recordLog("SearchToolAppWidgetManager,widgetDataUpdate:updat2");
        }
    }
}

/*
 * Drives a 4x1 home-screen hot-list widget through a lazily created singleton. Each update builds
 * a fresh RemoteViews from the app_widget_hot_list layout, draws today's month and day as bitmaps
 * in a bundled font, and sets a click URL read from configuration. updateWithDefaultData and
 * refreshWidgetView set only that header and click target. updateWidgetData turns a JSON payload,
 * or the copy cached under widget_hot_list_4x1, into up to three ranked entries, or shows an error
 * row when there are none. Content is requested through AppWidgetDataFetcher with
 * SearchRankCallback, and remove events are reported under the search_rank key.
 */
package widget.hotlist;

import app.context2.AppContextHolder;
import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import appwidget.WidgetLogRecorder;

import cms.PelreTo;

import widgetbase.BaseWidgetManager;
import widgetbase.WidgetDataCache;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import java.util.Calendar;
import java.util.List;

public class HotListAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {

    /**
     * Holds the application context when one is available, which is why the static-field lint
     * warning is suppressed. volatile lets the double-checked locking in getInstance publish a
     * fully built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HotListAppWidgetManager instance;

    /**
     * Prefers the application context so the static singleton does not keep a shorter-lived
     * context alive. initWidget and the registry init run once per instance, and the private
     * constructor is only reached through getInstance.
     */
    private HotListAppWidgetManager(Context context) {
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        initWidget();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    /**
     * The unsynchronized first check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static HotListAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (HotListAppWidgetManager.class) {
                if (instance == null) {
                    instance = new HotListAppWidgetManager(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }


    @Override
    protected String getWidgetType() {
        return "hot_list";
    }

    @Override
    protected String getWidgetKey() {
        // This is the same key used for the cache lookup in updateWidgetData and by
        // WidgetRefreshTask.
        return "widget_hot_list_4x1";
    }

    @Override
    public void onDataLoaded(String widgetId, ResponseCallback callback) {
        new AppWidgetDataFetcher().requestWidgetContent("search_rank",
                new SearchRankCallback(callback));
    }

    @Override
    public void stopListening(String widgetId) {
        // Calls reportAddAction under search_rank; widgetId is not used.
        new AppWidgetDataFetcher().reportAddAction("search_rank");
    }

    @Override
    public void updateWithDefaultData(String appWidgetId) {
        // Sets the header and click target and blanks all nine entry texts, so the widget shows no
        // placeholder rows before data arrives.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_hot_list);
        //日历
        Calendar cd = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added, and values under 10 get a leading zero.
        // For example, March 5 gives MONTH 2, which becomes "03", and the day becomes "05".
        int monthDate = cd.get(Calendar.MONTH) + 1;
        int daysDate = cd.get(Calendar.DAY_OF_MONTH);
        String textMonth = monthDate < 10 ? "0" + monthDate : String.valueOf(monthDate);
        String textDay = daysDate < 10 ? "0" + daysDate : String.valueOf(daysDate);
        // Month and day are shown as images so they render in the bundled number font produced by
        // buildDateBitmap.
        setImageBitmap(remoteView, R.id.hot_list_title_m, buildDateBitmap(textMonth));
        setImageBitmap(remoteView, R.id.hot_list_title_d, buildDateBitmap(textDay));
        // Configuration lookup with a built-in default URL. appendStatParams tags it with hot_list
        // and home, while entry taps below are tagged with item instead.
        String hotListUrl = PelreTo.getString("cms_app_widget_hot_list_url", "https://vt.hotlist.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=desktop_card");
        String hotListNewUrl = appendStatParams(hotListUrl, "hot_list", "home");
        setClickUrl(remoteView, R.id.widget_hot_list_container, hotListNewUrl);
        setText(remoteView, R.id.hot_list_item_num_1, "");
        setText(remoteView, R.id.hot_list_item_num_2, "");
        setText(remoteView, R.id.hot_list_item_num_3, "");
        setText(remoteView, R.id.hot_list_item_count_1, "");
        setText(remoteView, R.id.hot_list_item_count_2, "");
        setText(remoteView, R.id.hot_list_item_count_3, "");
        setText(remoteView, R.id.hot_list_item_content_1, "");
        setText(remoteView, R.id.hot_list_item_content_2, "");
        setText(remoteView, R.id.hot_list_item_content_3, "");
        // parseInt throws NumberFormatException if appWidgetId is not numeric, and this method
        // does not catch it.
        updateAppWidget(remoteView, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }


    @Override
    public void onWidgetRemoved(int widgetId) {
        new AppWidgetDataFetcher().reportRemoveAction("search_rank");
    }

    @Override
    public void refreshWidgetView(String appWidgetId) {
        // Refreshes only the date images and the header click URL; it sets no entry text and no
        // row visibility.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_hot_list);
        //日历
        Calendar cd = Calendar.getInstance();
        int monthDate = cd.get(Calendar.MONTH) + 1;
        int daysDate = cd.get(Calendar.DAY_OF_MONTH);
        String textMonth = monthDate < 10 ? "0" + monthDate : String.valueOf(monthDate);
        String textDay = daysDate < 10 ? "0" + daysDate : String.valueOf(daysDate);
        setImageBitmap(remoteViews, R.id.hot_list_title_m, buildDateBitmap(textMonth));
        setImageBitmap(remoteViews, R.id.hot_list_title_d, buildDateBitmap(textDay));
        String hotListUrl = PelreTo.getString("cms_app_widget_hot_list_url", "https://vt.hotlist.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=desktop_card");
        String hotListNewUrl = appendStatParams(hotListUrl, "hot_list", "home");
        setClickUrl(remoteViews, R.id.widget_hot_list_container, hotListNewUrl);
        updateAppWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void updateWidgetData(String appWidgetId, String widgetType, String data) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_hot_list);
        //日历
        Calendar cd = Calendar.getInstance();
        int monthDate = cd.get(Calendar.MONTH) + 1;
        int daysDate = cd.get(Calendar.DAY_OF_MONTH);
        String textMonth = monthDate < 10 ? "0" + monthDate : String.valueOf(monthDate);
        String textDay = daysDate < 10 ? "0" + daysDate : String.valueOf(daysDate);
        setImageBitmap(remoteViews, R.id.hot_list_title_m, buildDateBitmap(textMonth));
        setImageBitmap(remoteViews, R.id.hot_list_title_d, buildDateBitmap(textDay));
        String hotListUrl = PelreTo.getString("cms_app_widget_hot_list_url", "https://vt.hotlist.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=desktop_card");
        String hotListNewUrl = appendStatParams(hotListUrl, "hot_list", "home");
        setClickUrl(remoteViews, R.id.widget_hot_list_container, hotListNewUrl);
        // The cache under widget_hot_list_4x1 is read only when data is empty; when data is
        // non-empty, cacheData stays empty.
        String cacheData = "";
        if (TextUtils.isEmpty(data)) {
            WidgetDataCache widgetDataCache = WidgetDataCache.getInstance(context);
            cacheData = widgetDataCache.getCachedData("widget_hot_list_4x1");
        }
        if (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(cacheData)) {
            try {
                WidgetLogRecorder.recordLog("HotListAppWidgetManager,widgetDataUpdate:widgetId:" + appWidgetId + "data:" + data);
                // Parse errors, a non-numeric id and index errors all land in the catch below,
                // which only logs them, so no update is pushed on failure.
                AppWidgetDataBean dataBean = !TextUtils.isEmpty(data) ? JSON.parseObject(data, AppWidgetDataBean.class) : null;
                // fall back to the cached data when the new data has no hot news
                if (dataBean == null || dataBean.getResult() == null || dataBean.getResult().getData() == null || dataBean.getResult().getData().getHotNews() == null ||
                        dataBean.getResult().getData().getHotNews().getList() == null || dataBean.getResult().getData().getHotNews().getList().size() == 0) {
                    if(!TextUtils.isEmpty(cacheData)){
                        dataBean = JSON.parseObject(cacheData, AppWidgetDataBean.class);
                    }
                }
                // The same chain as the check above, reversed: it requires a non-null bean with at
                // least one hot-news entry.
                if (dataBean != null && dataBean.getResult() != null && dataBean.getResult().getData() != null && dataBean.getResult().getData().getHotNews() != null &&
                        dataBean.getResult().getData().getHotNews().getList() != null && dataBean.getResult().getData().getHotNews().getList().size() > 0) {
                    // Shows the second-entry row and hides the error row, undoing the error layout
                    // that the failure branches set.
                    remoteViews.setViewVisibility(R.id.hot_list_item_2, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.hot_list_item_error, View.GONE);
                    List<AppWidgetDataBean.ResultBean.DataBean.HotNewsBean.ListBean> hotNewsList = dataBean.getResult().getData().getHotNews().getList();

                    // Entry 1 always exists here. Rows 2 and 3 are filled only when the list is
                    // long enough, so a two-entry list leaves row 3 with its layout defaults.
                    // Entries past the third are ignored.
                    setText(remoteViews, R.id.hot_list_item_num_1, "01");
                    setText(remoteViews, R.id.hot_list_item_content_1, hotNewsList.get(0).getTitle());
                    setText(remoteViews, R.id.hot_list_item_count_1, hotNewsList.get(0).getHot());
                    String url1 = appendStatParams(hotNewsList.get(0).getUrl(), "hot_list", "item");
                    setClickUrl(remoteViews, R.id.hot_list_item_1, url1);

                    if (hotNewsList.size() > 1) {
                        setText(remoteViews, R.id.hot_list_item_num_2, "02");
                        setText(remoteViews, R.id.hot_list_item_content_2, hotNewsList.get(1).getTitle());
                        setText(remoteViews, R.id.hot_list_item_count_2, hotNewsList.get(1).getHot());
                        String url2 = appendStatParams(hotNewsList.get(1).getUrl(), "hot_list", "item");
                        setClickUrl(remoteViews, R.id.hot_list_item_2, url2);
                    }

                    if (hotNewsList.size() > 2) {
                        setText(remoteViews, R.id.hot_list_item_num_3, "03");
                        setText(remoteViews, R.id.hot_list_item_content_3, hotNewsList.get(2).getTitle());
                        setText(remoteViews, R.id.hot_list_item_count_3, hotNewsList.get(2).getHot());
                        String url3 = appendStatParams(hotNewsList.get(2).getUrl(), "hot_list", "item");
                        setClickUrl(remoteViews, R.id.hot_list_item_3, url3);
                    }
                    WidgetLogRecorder.recordLog("HotListAppWidgetManager,widgetDataUpdate:updatewidgetId:" + appWidgetId);
                    // The offset comes from configuration and defaults to 0, in which case the
                    // time passed is simply now.
                    updateAppWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis()+PelreTo.getLong("cms_app_widget_next_refresh",0L));
                } else {
                    // No usable hot news: hides row 2, shows the error row with a fixed message
                    // and blanks every entry text.
                    remoteViews.setViewVisibility(R.id.hot_list_item_2, View.GONE);
                    remoteViews.setViewVisibility(R.id.hot_list_item_error, View.VISIBLE);
                    setText(remoteViews, R.id.hot_list_item_num_1, "");
                    setText(remoteViews, R.id.hot_list_item_num_2, "");
                    setText(remoteViews, R.id.hot_list_item_num_3, "");
                    setText(remoteViews, R.id.hot_list_item_count_1, "");
                    setText(remoteViews, R.id.hot_list_item_count_2, "");
                    setText(remoteViews, R.id.hot_list_item_count_3, "");
                    setText(remoteViews, R.id.hot_list_item_content_1, "");
                    setText(remoteViews, R.id.hot_list_item_content_2, "");
                    setText(remoteViews, R.id.hot_list_item_content_3, "");
                    setText(remoteViews, R.id.hot_list_item_content_error, "实时热点尽在热搜");
                    WidgetLogRecorder.recordLog("HotListAppWidgetManager,widgetDataUpdate:update1widgetId:" + appWidgetId);
                    updateAppWidget(remoteViews, Integer.parseInt(appWidgetId),System.currentTimeMillis());
                }

            } catch (Exception e) {
                WidgetLogRecorder.recordLog("HotListAppWidgetManager,widgetDataUpdate:" + e);
            }
        } else {
            // Neither new nor cached data is available, so the same error layout is applied as in
            // the branch above.
            remoteViews.setViewVisibility(R.id.hot_list_item_2, View.GONE);
            remoteViews.setViewVisibility(R.id.hot_list_item_error, View.VISIBLE);
            setText(remoteViews, R.id.hot_list_item_num_1, "");
            setText(remoteViews, R.id.hot_list_item_num_2, "");
            setText(remoteViews, R.id.hot_list_item_num_3, "");
            setText(remoteViews, R.id.hot_list_item_count_1, "");
            setText(remoteViews, R.id.hot_list_item_count_2, "");
            setText(remoteViews, R.id.hot_list_item_count_3, "");
            setText(remoteViews, R.id.hot_list_item_content_1, "");
            setText(remoteViews, R.id.hot_list_item_content_2, "");
            setText(remoteViews, R.id.hot_list_item_content_3, "");
            setText(remoteViews, R.id.hot_list_item_content_error, "实时热点尽在热搜");
            WidgetLogRecorder.recordLog("HotListAppWidgetManager,widgetDataUpdate:update2widgetId:" + appWidgetId);
            updateAppWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
        }
    }

    /**
     * Renders text into a 24dp square ARGB bitmap in the bundled font, at 18dp size in a fixed
     * blue. With center alignment, x=13dp is the horizontal center of the text and y=18dp is its
     * baseline. The typeface is loaded from assets on every call.
     */
    public Bitmap buildDateBitmap(String text) {
        int bmWidth = dpToPx(24f);
        int bmHeight = dpToPx(24f);
        Bitmap bitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Typeface nmTf = Typeface.createFromAsset(context.getAssets(), "BarlowSemiCondensed_Num.otf");
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(nmTf);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff0d53ff);
        paint.setTextSize(dpToPx(18f));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, dpToPx(13f), dpToPx(18f), paint); // 绘制文本并将其放在Bitmap中央

        return bitmap;
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel. For example, at density 2.75, 24dp gives 66 + 0.5,
        // truncated to 66, and 18dp gives 49.5 + 0.5 = 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


}

/*
 * Drives a 4x2 home-screen novel widget through a lazily created singleton bound to the
 * application context. onDataLoaded asks AppWidgetDataFetcher for "novel" content and routes the
 * answer to the caller's callback through NovelValueCallback. updateWidgetData takes a JSON string
 * and fills up to four book slots, plus home and bookshelf click targets, into a fresh
 * RemoteViews, reading either a "local_novel" array or the AppWidgetDataBean result list. It then
 * hands the views and the collected cover loads to updateWidget with a next-refresh time.
 * updateDefaultWidget renders a fallback from the static NovelWidgetBookList, and add and remove
 * events are reported through the fetcher.
 */
package app.widget.novel;

import app.widget.ResponseCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import widgetbase.BaseWidgetManager;
import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.startup.impl.NoopValueCallback;
import com.alrivik.feature.appwidget.AppWidgetDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.NovelWidgetBookList;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import app.context2.AppContextHolder;
import appwidget.WidgetLogRecorder;
import cms.PelreTo;
import app.widget.WidgetDataCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Helpers such as createJumpIntent, bindClickIntent, setItemTitle, loadCover, setCoverBitmap,
 * updateWidget and pushWidgetUpdate, and the context field, are not declared here and come from
 * BaseWidgetManager.
 */
public class NovelAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {
    /**
     * The lint warning is suppressed because the static instance holds a Context; the constructor
     * prefers the application context so the static reference does not keep a short-lived
     * component alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NovelAppWidgetManager instance;

    /**
     * context must be assigned before initialize() runs, and the registry is given its
     * WidgetAddHandler once per instance, which the singleton makes once per process.
     */
    private NovelAppWidgetManager(Context context) {
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        this.initialize();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static NovelAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (NovelAppWidgetManager.class) {
                if (instance == null) {
                    instance = new NovelAppWidgetManager(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onDataLoaded(String widgetId, ResponseCallback callback) {
        AppWidgetDataFetcher loader = new AppWidgetDataFetcher();
        try {
            // The local data source is empty here, so this always falls through to the remote request.
            if (!TextUtils.isEmpty("")) {
                JSONObject dataObject = new JSONObject();
                JSONArray localSaveData = JSON.parseArray("");
                // With a non-empty local array the callback would be answered at once under the
                // "local_novel" key, and the remote request would still run with a no-op callback
                // so its result is not delivered twice.
                if (localSaveData != null && localSaveData.size() > 0) {
                    dataObject.put("local_novel", localSaveData);
                    ((JsCallback) callback).invoke(dataObject, null);
                    loader.requestWidgetContent("novel", new NoopValueCallback());
                    return;
                }
            }
        } catch (Exception e) {
        }
        loader.requestWidgetContent("novel", new NovelValueCallback(callback));
    }

    @Override
    protected String getBizType() {
        // Returns the same "novel" business type used for requests, reports and jump intents in
        // this class.
        return "novel";
    }

    @Override
    protected String getWidgetId() {
        return "widget_novel_4x2";
    }

    @Override
    public void clearWidgetData(String widgetId) {
        // widgetId is ignored; this only reports an add action for "novel" through a new fetcher.
        final AppWidgetDataFetcher loader = new AppWidgetDataFetcher();
        loader.reportAddAction("novel");
    }

    @Override
    public void updateDefaultWidget(String widgetId) {
        // A new RemoteViews is built on every call, so any view not set below keeps its layout
        // default.
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.app_widget_novel_layout);
        // The home target URL comes from PelreTo under "cms_app_widget_book_url", with the inline
        // URL passed as the second argument; "home" is the label passed with it.
        Intent contentInten = createJumpIntent(PelreTo.getString("cms_app_widget_book_url",
                "http://www.reader-portal.example?" +
                        "qk_biz=novel&qk_module=drarator&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home");
        bindClickIntent(rv, R.id.widget_novel_container, contentInten);

        Intent contentBookShelfInten = createJumpIntent(PelreTo.getString("cms_app_widget_book_shelf_url",
                "http://www.reader-portal.example?" +
                        "qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "book_shelf");
        bindClickIntent(rv, R.id.novel_item_book_shelf, contentBookShelfInten);
        // Requires NovelWidgetBookList.bookList to hold at least four maps, each with "book_link"
        // and "book_name"; entries 0 to 3 feed slots 1 to 4 in order, and a shorter list throws
        // here.
        Intent intent0 = createJumpIntent(NovelWidgetBookList.bookList.get(0).get("book_link"), "novel", NovelWidgetBookList.bookList.get(0).get("book_name"));
        bindClickIntent(rv, R.id.novel_item_1, intent0);
        Intent intent1 = createJumpIntent(NovelWidgetBookList.bookList.get(1).get("book_link"), "novel", NovelWidgetBookList.bookList.get(1).get("book_name"));
        bindClickIntent(rv, R.id.novel_item_2, intent1);
        Intent intent2 = createJumpIntent(NovelWidgetBookList.bookList.get(2).get("book_link"), "novel", NovelWidgetBookList.bookList.get(2).get("book_name"));
        bindClickIntent(rv, R.id.novel_item_3, intent2);
        Intent intent3 = createJumpIntent(NovelWidgetBookList.bookList.get(3).get("book_link"), "novel", NovelWidgetBookList.bookList.get(3).get("book_name"));
        bindClickIntent(rv, R.id.novel_item_4, intent3);
        // In the default view every recommendation mark and cover slot is shown, whatever the book
        // list holds.
        rv.setViewVisibility(R.id.novel_item_commend_1, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_commend_2, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_commend_3, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_commend_4, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_1, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_2, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_3, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_4, View.VISIBLE);
        // widgetId must be a decimal integer string, or parseInt throws NumberFormatException; the
        // update is stamped with the current time.
        pushWidgetUpdate(rv, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetDeleted(int appWidgetId) {
        final AppWidgetDataFetcher loader = new AppWidgetDataFetcher();
        loader.reportRemoveAction("novel");
    }


    @Override
    public void updateWidgetData(String widgetId, String title, String data) {
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.app_widget_novel_layout);
        Intent contentInten = createJumpIntent(PelreTo.getString("cms_app_widget_book_url",
                "http://www.reader-portal.example?" +
                        "qk_biz=novel&qk_module=drarator&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home");
        bindClickIntent(rv, R.id.widget_novel_container, contentInten);

        Intent contentBookShelfInten = createJumpIntent(PelreTo.getString("cms_app_widget_book_shelf_url",
                "http://www.reader-portal.example?" +
                        "qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "book_shelf");
        bindClickIntent(rv, R.id.novel_item_book_shelf, contentBookShelfInten);
        if (!TextUtils.isEmpty(data)) {
            WidgetLogRecorder.recordLog("NovelAppWidgetManager,widgetDataUpdate:" + data);
            try {
                // Failures from parsing onward, including a bad widgetId in updateWidget's
                // argument, are caught at the end and logged, leaving the widget as it was.
                JSONObject novelObject = JSON.parseObject(data);
                // The local shape wins when present and non-empty; a missing, null or empty
                // "local_novel" array falls through to parsing the same string as an
                // AppWidgetDataBean.
                if (novelObject.containsKey("local_novel")) {
                    JSONArray dataArray = novelObject.getJSONArray("local_novel");
                    if (dataArray != null && dataArray.size() > 0) {
                        // Slot views are passed with this map to loadCover, and the filled map
                        // then goes to updateWidget together with the views.
                        HashMap<Integer, Object> bitmapMap = new HashMap<>();
                        JSONObject bookObject1 = dataArray.getJSONObject(0);
                        setItemTitle(rv, R.id.novel_item_content_1, bookObject1.getString("title"));
                        Intent intent0 = createJumpIntent(bookObject1.getString("deepLink"), "novel", bookObject1.getString("title"));
                        bindClickIntent(rv, R.id.novel_item_1, intent0);
                        rv.setViewVisibility(R.id.novel_item_cover_1, View.VISIBLE);
                        // An empty or missing cover shows the bundled default image at once;
                        // otherwise the URL is handed to loadCover.
                        if (TextUtils.isEmpty(bookObject1.getString("cover"))) {
                            // The cast requires app_widget_novel_cover_default to resolve to a
                            // BitmapDrawable.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_novel_cover_default);
                            Bitmap bmp = bitmapDrawable.getBitmap();
                            setCoverBitmap(rv, R.id.novel_item_cover_1, bmp);
                        } else {
                            loadCover(bitmapMap, bookObject1.getString("cover"), R.id.novel_item_cover_1);
                        }
                        // getBooleanValue yields false when "isRecommend" is missing, so such a
                        // book hides its mark.
                        if (bookObject1.getBooleanValue("isRecommend")) {
                            rv.setViewVisibility(R.id.novel_item_commend_1, View.VISIBLE);
                        } else {
                            rv.setViewVisibility(R.id.novel_item_commend_1, View.INVISIBLE);
                        }
                        // Each of slots 2 to 4 is either filled from the array or reset; for
                        // example, a two-element array fills slots 1 and 2, while slots 3 and 4
                        // get an empty title, the home jump intent and hidden cover and mark.
                        if (dataArray.size() > 1) {
                            JSONObject bookObject2 = dataArray.getJSONObject(1);
                            setItemTitle(rv, R.id.novel_item_content_2, bookObject2.getString("title"));
                            Intent intent1 = createJumpIntent(bookObject2.getString("deepLink"), "novel", bookObject2.getString("title"));
                            bindClickIntent(rv, R.id.novel_item_2, intent1);
                            rv.setViewVisibility(R.id.novel_item_cover_2, View.VISIBLE);
                            if (TextUtils.isEmpty(bookObject2.getString("cover"))) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_novel_cover_default);
                                Bitmap bmp = bitmapDrawable.getBitmap();
                                setCoverBitmap(rv, R.id.novel_item_cover_2, bmp);
                            } else {
                                loadCover(bitmapMap, bookObject2.getString("cover"), R.id.novel_item_cover_2);
                            }
                            if (bookObject2.getBooleanValue("isRecommend")) {
                                rv.setViewVisibility(R.id.novel_item_commend_2, View.VISIBLE);
                            } else {
                                rv.setViewVisibility(R.id.novel_item_commend_2, View.INVISIBLE);
                            }
                        } else {
                            // Resetting with an empty title and the home intent keeps a click on
                            // an unused slot from opening a book.
                            setItemTitle(rv, R.id.novel_item_content_2, "");
                            Intent intent2 = createJumpIntent(PelreTo.getString("cms_app_widget_book_url",
                                    "http://www.reader-portal.example?" +
                                            "qk_biz=novel&qk_module=drarator&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home");
                            bindClickIntent(rv, R.id.novel_item_2, intent2);
                            rv.setViewVisibility(R.id.novel_item_cover_2, View.INVISIBLE);
                            rv.setViewVisibility(R.id.novel_item_commend_2, View.INVISIBLE);
                        }
                        if (dataArray.size() > 2) {
                            JSONObject bookObject3 = dataArray.getJSONObject(2);
                            setItemTitle(rv, R.id.novel_item_content_3, bookObject3.getString("title"));
                            Intent intent2 = createJumpIntent(bookObject3.getString("deepLink"), "novel", bookObject3.getString("title"));
                            bindClickIntent(rv, R.id.novel_item_3, intent2);
                            rv.setViewVisibility(R.id.novel_item_cover_3, View.VISIBLE);
                            if (TextUtils.isEmpty(bookObject3.getString("cover"))) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_novel_cover_default);
                                Bitmap bmp = bitmapDrawable.getBitmap();
                                setCoverBitmap(rv, R.id.novel_item_cover_3, bmp);
                            } else {
                                loadCover(bitmapMap, bookObject3.getString("cover"), R.id.novel_item_cover_3);
                            }
                            if (bookObject3.getBooleanValue("isRecommend")) {
                                rv.setViewVisibility(R.id.novel_item_commend_3, View.VISIBLE);
                            } else {
                                rv.setViewVisibility(R.id.novel_item_commend_3, View.INVISIBLE);
                            }
                        } else {
                            setItemTitle(rv, R.id.novel_item_content_3, "");
                            Intent intent3 = createJumpIntent(PelreTo.getString("cms_app_widget_book_url",
                                    "http://www.reader-portal.example?" +
                                            "qk_biz=novel&qk_module=drarator&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home");
                            bindClickIntent(rv, R.id.novel_item_3, intent3);
                            rv.setViewVisibility(R.id.novel_item_cover_3, View.INVISIBLE);
                            rv.setViewVisibility(R.id.novel_item_commend_3, View.INVISIBLE);
                        }
                        // Elements past index 3 are ignored, so at most four books appear.
                        if (dataArray.size() > 3) {
                            JSONObject bookObject4 = dataArray.getJSONObject(3);
                            setItemTitle(rv, R.id.novel_item_content_4, bookObject4.getString("title"));
                            Intent intent3 = createJumpIntent(bookObject4.getString("deepLink"), "novel", bookObject4.getString("title"));
                            bindClickIntent(rv, R.id.novel_item_4, intent3);
                            rv.setViewVisibility(R.id.novel_item_cover_4, View.VISIBLE);
                            if (TextUtils.isEmpty(bookObject4.getString("cover"))) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_novel_cover_default);
                                Bitmap bmp = bitmapDrawable.getBitmap();
                                setCoverBitmap(rv, R.id.novel_item_cover_4, bmp);
                            } else {
                                loadCover(bitmapMap, bookObject4.getString("cover"), R.id.novel_item_cover_4);
                            }
                            if (bookObject4.getBooleanValue("isRecommend")) {
                                rv.setViewVisibility(R.id.novel_item_commend_4, View.VISIBLE);
                            } else {
                                rv.setViewVisibility(R.id.novel_item_commend_4, View.INVISIBLE);
                            }
                        } else {
                            setItemTitle(rv, R.id.novel_item_content_4, "");
                            Intent intent4 = createJumpIntent(PelreTo.getString("cms_app_widget_book_url",
                                    "http://www.reader-portal.example?" +
                                            "qk_biz=novel&qk_module=drarator&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home");
                            bindClickIntent(rv, R.id.novel_item_4, intent4);
                            rv.setViewVisibility(R.id.novel_item_cover_4, View.INVISIBLE);
                            rv.setViewVisibility(R.id.novel_item_commend_4, View.INVISIBLE);
                        }
                        // Next refresh is now plus the "cms_app_widget_next_refresh" value,
                        // defaulting to 0; for example, 3600000 schedules it one hour after this
                        // call.
                        updateWidget(rv, Integer.parseInt(widgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L), null, bitmapMap);
                        WidgetLogRecorder.recordLog("NovelAppWidgetManager,widgetDataUpdate:update local data");
                        // Returning here keeps the remote-shape parse below from running on data
                        // already rendered.
                        return;
                    }
                }
                // Reached when there is no usable "local_novel" array; the string is parsed a
                // second time into the typed bean.
                AppWidgetDataBean appWidgetDataBean = JSON.parseObject(data, AppWidgetDataBean.class);
                // Each level from result down to the list is checked, so a response missing any of
                // them, or with an empty list, sends no update.
                if (appWidgetDataBean != null && appWidgetDataBean.getResult() != null && appWidgetDataBean.getResult().getData() != null && appWidgetDataBean.getResult().getData().getNovelData() != null && appWidgetDataBean.getResult().getData().getNovelData().getList() != null && appWidgetDataBean.getResult().getData().getNovelData().getList().size() > 0) {
                    List<AppWidgetDataBean.ResultBean.DataBean.NovelDataBean.ListBean> list = appWidgetDataBean.getResult().getData().getNovelData().getList();
                    HashMap<Integer, Object> bitmapMap = new HashMap<>();
                    // Unlike the local branch, remote slots always show the recommendation mark,
                    // and the cover URL goes to loadCover without an empty check.
                    setItemTitle(rv, R.id.novel_item_content_1, list.get(0).getBookName());
                    Intent intent0 = createJumpIntent(list.get(0).getJumpUrl(), "novel", list.get(0).getBookName());
                    bindClickIntent(rv, R.id.novel_item_1, intent0);
                    loadCover(bitmapMap, list.get(0).getCover(), R.id.novel_item_cover_1);
                    rv.setViewVisibility(R.id.novel_item_cover_1, View.VISIBLE);
                    rv.setViewVisibility(R.id.novel_item_commend_1, View.VISIBLE);
                    // Slots past the list size are not touched, so with a three-item list slot 4
                    // keeps the fresh layout's defaults rather than being reset.
                    if (list.size() > 1) {
                        setItemTitle(rv, R.id.novel_item_content_2, list.get(1).getBookName());
                        Intent intent1 = createJumpIntent(list.get(1).getJumpUrl(), "novel", list.get(1).getBookName());
                        bindClickIntent(rv, R.id.novel_item_2, intent1);
                        loadCover(bitmapMap, list.get(1).getCover(), R.id.novel_item_cover_2);
                        rv.setViewVisibility(R.id.novel_item_cover_2, View.VISIBLE);
                        rv.setViewVisibility(R.id.novel_item_commend_2, View.VISIBLE);
                    }
                    if (list.size() > 2) {
                        setItemTitle(rv, R.id.novel_item_content_3, list.get(2).getBookName());
                        Intent intent1 = createJumpIntent(list.get(2).getJumpUrl(), "novel", list.get(2).getBookName());
                        bindClickIntent(rv, R.id.novel_item_3, intent1);
                        loadCover(bitmapMap, list.get(2).getCover(), R.id.novel_item_cover_3);
                        rv.setViewVisibility(R.id.novel_item_cover_3, View.VISIBLE);
                        rv.setViewVisibility(R.id.novel_item_commend_3, View.VISIBLE);
                    }
                    if (list.size() > 3) {
                        setItemTitle(rv, R.id.novel_item_content_4, list.get(3).getBookName());
                        Intent intent1 = createJumpIntent(list.get(3).getJumpUrl(), "novel", list.get(3).getBookName());
                        bindClickIntent(rv, R.id.novel_item_4, intent1);
                        loadCover(bitmapMap, list.get(3).getCover(), R.id.novel_item_cover_4);
                        rv.setViewVisibility(R.id.novel_item_cover_4, View.VISIBLE);
                        rv.setViewVisibility(R.id.novel_item_commend_4, View.VISIBLE);
                    }
                    // Uses the same refresh formula as the local branch, the current time plus the
                    // configured delay.
                    updateWidget(rv, Integer.parseInt(widgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L), null, bitmapMap);
                    WidgetLogRecorder.recordLog("NovelAppWidgetManager,widgetDataUpdate:update remote data");
                }
            } catch (Exception e) {
                // Only the exception text is logged; the widget keeps whatever it last showed.
                WidgetLogRecorder.recordLog("NovelAppWidgetManager,widgetDataUpdate:" + e);
            }
        }
    }
}

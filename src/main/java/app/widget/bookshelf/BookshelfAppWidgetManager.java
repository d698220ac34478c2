/*
 * Drives the bookshelf 1x1 home-screen widget through a lazily created singleton. On demand it
 * requests bookshelf content through AppWidgetDataFetcher and reports delete and remove actions
 * for the module. updateWidgetData turns a JSON payload into RemoteViews showing either an
 * icon-only or an icon-with-title layout. Every path without usable data builds the same default
 * layout, whose two click targets open the default bookshelf link.
 */
package app.widget.bookshelf;

import appenv.AppEnvironment;
import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import appwidget.WidgetLogRecorder;

import cms.PelreTo;

import widgetbase.BaseWidgetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.AppWidgetShortcutDataBean;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import java.util.HashMap;

public class BookshelfAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {
  /**
   * Volatile so the double-checked creation in getInstance publishes a fully constructed instance
   * to other threads.
   */
  @SuppressLint({"StaticFieldLeak"})
  private static volatile BookshelfAppWidgetManager instance;
  
  public static BookshelfAppWidgetManager getInstance() {
    // Checked once without the lock and again inside it, so two racing threads still create only
    // one manager.
    if (instance == null)
      synchronized (BookshelfAppWidgetManager.class) {
        if (instance == null)
          instance = new BookshelfAppWidgetManager(); 
      }  
    return instance;
  }
  
  @Override
  public void onDataLoaded(String appWidgetId, ResponseCallback callback) {
    (new AppWidgetDataFetcher()).requestWidgetContent("bookshelf", new ResultParseCallback(callback));
  }
  
  /**
   * Private, so instances come only from getInstance; context is assigned before initialize() and
   * the registry setup run.
   */
  private BookshelfAppWidgetManager() {
    context = AppEnvironment.getContext();
    initialize();
    AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
  }
  
  @Override
  protected String getModuleName() {
    return "bookshelf";
  }
  
  @Override
  protected String getWidgetCode() {
    return "widget_bookshelf_1x1";
  }
  
  @Override
  public void onWidgetDeleted(String appWidgetId) {
    (new AppWidgetDataFetcher()).reportAddAction("bookshelf");
  }
  
  @Override
  public void refreshWidget(String appWidgetId) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_bookshelf_layout_1x1);
    setClickIntent(remoteViews, R.id.bookshelf_appwidget_with_text_layout, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
    setClickIntent(remoteViews, R.id.app_widget_bookshelf_no_text_iv, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
    updateAppWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
  }
  
  @Override
  public void onWidgetRemoved(int appWidgetId) {
    (new AppWidgetDataFetcher()).reportRemoveAction("bookshelf");
  }
  
  @Override
  public void refreshWidgetFallback(String appWidgetId) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_bookshelf_layout_1x1);
    setClickIntent(remoteViews, R.id.bookshelf_appwidget_with_text_layout, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
    setClickIntent(remoteViews, R.id.app_widget_bookshelf_no_text_iv, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
    updateAppWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
  }
  
  @Override
  public void updateWidgetData(String appWidgetId, String moduleName, String widgetData) {
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_bookshelf_layout_1x1);
    // Null or empty data skips parsing and goes straight to the default layout in the else branch.
    if (!TextUtils.isEmpty(widgetData)) {
      WidgetLogRecorder.recordLog("BookshelfAppWidgetManager,widgetDataUpdate:" + widgetData);
      try {
        JSONObject jSONObject1 = JSON.parseObject(widgetData);
        AppWidgetShortcutDataBean shortcutDataBean = null;
        JSONObject resultObject;
        if (jSONObject1 != null && jSONObject1.containsKey("result")) {
          resultObject = jSONObject1.getJSONObject("result");
        } else {
          resultObject = null;
        } 
        JSONObject configObject;
        if (resultObject != null && resultObject.containsKey("config")) {
          configObject = resultObject.getJSONObject("config");
        } else {
          configObject = null;
        } 
        JSONArray jSONArray;
        if (configObject != null && configObject.containsKey("bookshelf")) {
          jSONArray = configObject.getJSONArray("bookshelf");
        } else {
          jSONArray = null;
        } 
        // Later array elements are ignored; the first element is turned back into text with
        // toString and parsed again as the bean type.
        if (jSONArray != null && jSONArray.size() > 0 && jSONArray.get(0) != null) {
          shortcutDataBean = JSON.parseObject(jSONArray.get(0).toString(), AppWidgetShortcutDataBean.class);
        } 
        // A bean with no items or an empty item list is treated the same as missing data.
        if (shortcutDataBean != null && shortcutDataBean.getItems() != null && shortcutDataBean.getItems().size() > 0) {
          AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean appWidgetShortcutItemsBean = shortcutDataBean.getItems().get(0);
          HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
          // Icon-only mode is chosen when icon_type is exactly ICON or the title is empty, so TEXT
          // with an empty title still shows the icon layout, while TEXT with a title shows the
          // text layout.
          if (TextUtils.equals(appWidgetShortcutItemsBean.getIcon_type(), "ICON") || TextUtils.isEmpty(appWidgetShortcutItemsBean.getTitle())) {
            // This branch uses the no-text image view and the big red spot; the text branch uses
            // the small image view, sets the title and uses the small spot.
            putIconUrl(hashMap, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_bookshelf_no_text_iv);
            remoteViews.setViewVisibility(R.id.app_widget_bookshelf_no_text_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bookshelf_appwidget_with_text_layout, View.GONE);
            updateRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "bookshelf_1x1", remoteViews, R.id.big_icon_red_spot);
          } else {
            putIconUrl(hashMap, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_bookshelf_iv);
            remoteViews.setViewVisibility(R.id.bookshelf_appwidget_with_text_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.app_widget_bookshelf_no_text_layout, View.GONE);
            setText(remoteViews, R.id.app_widget_bookshelf_tv, appWidgetShortcutItemsBean.getTitle());
            updateRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "bookshelf_1x1", remoteViews, R.id.small_icon_red_spot);
          } 
          // Both click targets get the item's deeplink in either mode, so the hidden layout
          // carries the same link.
          setClickIntent(remoteViews, R.id.bookshelf_appwidget_with_text_layout, buildClickIntent(appWidgetShortcutItemsBean.getDeeplink(), "bookshelf_1x1", "home"));
          setClickIntent(remoteViews, R.id.app_widget_bookshelf_no_text_iv, buildClickIntent(appWidgetShortcutItemsBean.getDeeplink(), "bookshelf_1x1", "home"));
          WidgetLogRecorder.recordLog("BookshelfAppWidgetManager,widgetDataUpdate:update real");
          // The time passed is now plus the cms_app_widget_next_refresh value, default 0: with
          // 3600000 configured it is one hour ahead, with the default it equals now. hashMap holds
          // whatever putIconUrl added for the chosen image view.
          updateAppWidgetWithIcons(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L), null, hashMap);
        } else {
          // Valid JSON without a usable item falls back to the default link and a plain update
          // stamped with the current time.
          setClickIntent(remoteViews, R.id.bookshelf_appwidget_with_text_layout, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
          setClickIntent(remoteViews, R.id.app_widget_bookshelf_no_text_iv, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
          updateAppWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
        } 
        WidgetLogRecorder.recordLog("BookshelfAppWidgetManager,widgetDataUpdate:update");
      } catch (Exception exception) {
        // Any exception while parsing or updating, including malformed JSON, is logged and
        // answered with refreshWidgetFallback.
        WidgetLogRecorder.recordLog("BookshelfAppWidgetManager,widgetDataUpdate:" + exception);
        refreshWidgetFallback(appWidgetId);
      } 
    } else {
      setClickIntent(remoteViews, R.id.bookshelf_appwidget_with_text_layout, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
      setClickIntent(remoteViews, R.id.app_widget_bookshelf_no_text_iv, buildClickIntent("http://www.portal.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22widget_shortcut%22%7D", "bookshelf_1x1", "home"));
      updateAppWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
      WidgetLogRecorder.recordLog("BookshelfAppWidgetManager,widgetDataUpdate:update2");
    } 
  }
}

/*
 * Builds and pushes the contents of the 4x2 scan home-screen widget. Each update method starts
 * from a fresh RemoteViews of the scan layout and draws today's month and day as bitmaps in a
 * bundled numeric font. It sets the weekday text, binds tap targets and hands the views to the
 * base manager's update methods. onWidgetDataUpdate fills the tool buttons, quote and container
 * link from JSON config when the first camera_collection entry has an item. Otherwise it falls
 * back to fixed icons, labels and deep links. One lazily created instance holds the context used
 * by every call.
 */
package app.widget.scan;

import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import widgetbase.BaseWidgetManager;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import app.context2.AppContextHolder;

import appwidget.WidgetLogRecorder;

import cms.PelreTo;

import java.util.Calendar;
import java.util.HashMap;

public class ScanAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {

    /**
     * The single shared instance, created on the first getInstance call. volatile makes the
     * double-checked locking below publish a fully constructed object to other threads.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile ScanAppWidgetManager instance;

    /**
     * Binds fixed deep links to the container and the four tool buttons, each tagged with type
     * "scan" and a label ("home" for the container). The container and the second-row first button
     * get identical links.
     */
    private void bindClickActions(RemoteViews remoteViews) {
        setClickAction(remoteViews, R.id.widget_scan_container, buildClickAction("https://www.widget-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools.widget-portal.example%2Fapps%2Fyour_app_id%2Froutes%2F9yWCItT5d%3Fentry%3Dquarkdesktop_card_scan%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "scan", "home"));
        setClickAction(remoteViews, R.id.scan_row_first_button_first, buildClickAction("https://www.widget-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7b%22url%22%3a%22https%3a%2f%2ftools.widget-portal.example%2fapps%2fyour_app_id%2froutes%2f9yWCItT5d%3fentry%3dquarkdesktop_card_scan%26qc_mode%3dnormal%26trytab%3dquestion-search%26subtab%3dquestion-search%26uc_param_str%3ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%7d", "scan", "拍照搜题"));
        setClickAction(remoteViews, R.id.scan_row_first_button_second, buildClickAction("https://www.widget-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools.widget-portal.example%2Fapps%2Fyour_app_id%2Froutes%2F9yWCItT5d%3Fentry%3Dquarkdesktop_card_scan%26subtab%3Dmit-ocr-trans%26trytab%3Dcommon%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%7D", "scan", "拍照翻译"));
        setClickAction(remoteViews, R.id.scan_row_second_button_first, buildClickAction("https://www.widget-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools.widget-portal.example%2Fapps%2Fyour_app_id%2Froutes%2F9yWCItT5d%3Fentry%3Dquarkdesktop_card_scan%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "scan", "扫描文件"));
        setClickAction(remoteViews, R.id.scan_row_second_button_second, buildClickAction("https://www.widget-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools.widget-portal.example%2Fapps%2Fyour_app_id%2Froutes%2F9yWCItT5d%3Fentry%3Dquarkdesktop_card_scan%26subtab%3Dword%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "scan", "提取文字"));
    }

    /**
     * Sets the four bundled icons and their labels in the same slot order as bindClickActions, so
     * each label matches the label on that slot's link. Each cast requires the drawable resource
     * to be a BitmapDrawable, or ClassCastException is thrown.
     */
    private void bindDefaultIcons(RemoteViews remoteViews) {
        setImageBitmap(remoteViews, R.id.scan_row_first_button_first_iv, ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.app_widget_scan_camera)).getBitmap());
        setText(remoteViews, R.id.scan_row_first_button_first_tv, "拍照搜题");
        setImageBitmap(remoteViews, R.id.scan_row_first_button_second_iv, ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.app_widget_scan_translate)).getBitmap());
        setText(remoteViews, R.id.scan_row_first_button_second_tv, "拍照翻译");
        setImageBitmap(remoteViews, R.id.scan_row_second_button_first_iv, ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.app_widget_scan_scan)).getBitmap());
        setText(remoteViews, R.id.scan_row_second_button_first_tv, "扫描文件");
        setImageBitmap(remoteViews, R.id.scan_row_second_button_second_iv, ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.app_widget_scan_word)).getBitmap());
        setText(remoteViews, R.id.scan_row_second_button_second_tv, "提取文字");
    }

    /**
     * Scales dp by the display density and adds 0.5 before the int cast, which rounds positive
     * values to the nearest pixel. Example: 29 dp at density 2.75 gives 79.75 + 0.5 = 80.25, so 80
     * px.
     */
    private int dpToPx(float dpValue) {
        return (int) ((dpValue * this.context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static ScanAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (ScanAppWidgetManager.class) {
                if (instance == null) {
                    instance = new ScanAppWidgetManager(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    private String getWeekdayText(int dayOfWeek) {
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so dayOfWeek - 1 indexes this
        // Sunday-first array. Any value outside 1..7 throws ArrayIndexOutOfBoundsException.
        return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[dayOfWeek - 1];
    }

    /**
     * The string argument is not used. The "camera_collection" reply reaches responseCallback
     * through JsonValueCallback, which requires that callback to be a JsCallback.
     */
    @Override
    public void onDataLoaded(String str, ResponseCallback responseCallback) {
        new AppWidgetDataFetcher().requestWidgetContent("camera_collection", new JsonValueCallback(responseCallback));
    }

    @Override // widgetbase.BaseWidgetManager
    protected String getWidgetName() {
        // WidgetRefreshTask passes this same name to refreshWidget.
        return "widget_scan_4x2";
    }

    @Override // widgetbase.BaseWidgetManager
    protected String getWidgetType() {
        return "scan";
    }

    /**
     * appWidgetId is not used; only a remove action for "camera_collection" is reported.
     */
    @Override
    public void releaseCameraCollection(int appWidgetId) {
        new AppWidgetDataFetcher().reportRemoveAction("camera_collection");
    }

    @Override
    public void removeCameraCollection(String widgetName) {
        // widgetName is not used; only an add action for "camera_collection" is reported.
        new AppWidgetDataFetcher().reportAddAction("camera_collection");
    }

    /**
     * Renders the date and binds the fixed deep links with the default saying shown. Icons and
     * labels are not set here, unlike the fallbacks in onWidgetDataUpdate. The refresh time passed
     * is the current time.
     */
    @Override
    public void updateDefaultWidget(String appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_scan_layout);
        Calendar calendar = Calendar.getInstance();
        // Calendar field 2 is MONTH, counted from zero, hence the + 1. Field 5 is DAY_OF_MONTH and
        // field 7 is DAY_OF_WEEK (1 to 7).
        int monthNumber = calendar.get(2) + 1;
        int dayOfMonth = calendar.get(5);
        int dayOfWeek = calendar.get(7);
        String weekdayText = getWeekdayText(dayOfWeek);
        // Pads to two digits, so month 3 becomes "03" and day 12 stays "12". Months run 1 to 12
        // and days 1 to 31, so each bitmap always holds exactly two characters.
        Bitmap renderDigitBitmap = renderDigitBitmap(monthNumber < 10 ? "0" + monthNumber : String.valueOf(monthNumber));
        Bitmap renderDigitBitmap2 = renderDigitBitmap(dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth));
        setImageBitmap(remoteViews, R.id.scan_date_gregorian_month, renderDigitBitmap);
        setImageBitmap(remoteViews, R.id.scan_date_gregorian_day, renderDigitBitmap2);
        setText(remoteViews, R.id.scan_date_chinese, weekdayText);
        bindClickActions(remoteViews);
        // 0 is View.VISIBLE and 8 is View.GONE: the default saying shows and the fetched-quote
        // block is hidden.
        remoteViews.setViewVisibility(R.id.scan_saying_default, 0);
        remoteViews.setViewVisibility(R.id.scan_saying, 8);
        // appWidgetId is the app widget id as a decimal string. A non-numeric value throws
        // NumberFormatException before any update happens.
        updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    /**
     * Uses the same date rendering as updateDefaultWidget but binds only the container link. The
     * tool buttons get no click actions and the saying visibility is not set in this update.
     */
    @Override
    public void updateWidgetWithoutData(String appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_scan_layout);
        Calendar calendar = Calendar.getInstance();
        int monthNumber = calendar.get(2) + 1;
        int dayOfMonth = calendar.get(5);
        int dayOfWeek = calendar.get(7);
        String weekdayText = getWeekdayText(dayOfWeek);
        Bitmap renderDigitBitmap = renderDigitBitmap(monthNumber < 10 ? "0" + monthNumber : String.valueOf(monthNumber));
        Bitmap renderDigitBitmap2 = renderDigitBitmap(dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth));
        setImageBitmap(remoteViews, R.id.scan_date_gregorian_month, renderDigitBitmap);
        setImageBitmap(remoteViews, R.id.scan_date_gregorian_day, renderDigitBitmap2);
        setText(remoteViews, R.id.scan_date_chinese, weekdayText);
        setClickAction(remoteViews, R.id.widget_scan_container, buildClickAction("https://www.widget-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools.widget-portal.example%2Fapps%2Fyour_app_id%2Froutes%2F9yWCItT5d%3Fentry%3Dquarkdesktop_card_scan%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "scan", "home"));
        updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetDataUpdate(String appWidgetId, String bizType, String data) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_scan_layout);
        Calendar calendar = Calendar.getInstance();
        int monthNumber = calendar.get(2) + 1;
        int dayOfMonth = calendar.get(5);
        String weekdayText = getWeekdayText(calendar.get(7));
        Bitmap renderDigitBitmap = renderDigitBitmap(monthNumber < 10 ? "0" + monthNumber : String.valueOf(monthNumber));
        Bitmap renderDigitBitmap2 = renderDigitBitmap(dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth));
        setImageBitmap(remoteViews, R.id.scan_date_gregorian_month, renderDigitBitmap);
        setImageBitmap(remoteViews, R.id.scan_date_gregorian_day, renderDigitBitmap2);
        setText(remoteViews, R.id.scan_date_chinese, weekdayText);
        // Null or empty data skips straight to the fixed fallback at the end of the method.
        if (!TextUtils.isEmpty(data)) {
            WidgetLogRecorder.recordLog("ScanAppWidgetManager,widgetDataUpdate:" + data);
            try {
                // A parse failure or any exception thrown inside this block is logged below, and
                // control then falls through to the same fixed fallback.
                AppWidgetDataBean appWidgetDataBean = JSON.parseObject(data, AppWidgetDataBean.class);
                // Only the first camera_collection entry and its first item are used. The chained
                // null and size checks guard each level, so the get(0) calls below cannot fail.
                if (appWidgetDataBean != null && appWidgetDataBean.getResult() != null && appWidgetDataBean.getResult().getConfig() != null && appWidgetDataBean.getResult().getConfig().getCamera_collection() != null && appWidgetDataBean.getResult().getConfig().getCamera_collection().size() > 0 && appWidgetDataBean.getResult().getConfig().getCamera_collection().get(0).getItems() != null && appWidgetDataBean.getResult().getConfig().getCamera_collection().get(0).getItems().size() > 0) {
                    AppWidgetDataBean.ResultBean.ConfigBean.CameraCollectionBean.ItemsBean itemsBean = appWidgetDataBean.getResult().getConfig().getCamera_collection().get(0).getItems().get(0);
                    // Collects icon requests keyed by image view id. The map is handed with the
                    // views to updateWidgetWithIcons rather than setting bitmaps here.
                    HashMap<Integer, Object> hashMap = new HashMap<>();
                    // An empty daily_quotes shows the default saying; otherwise the quote block is
                    // shown with that text and the default is hidden.
                    if (TextUtils.isEmpty(itemsBean.getDaily_quotes())) {
                        remoteViews.setViewVisibility(R.id.scan_saying_default, 0);
                        remoteViews.setViewVisibility(R.id.scan_saying, 8);
                    } else {
                        remoteViews.setViewVisibility(R.id.scan_saying, 0);
                        remoteViews.setViewVisibility(R.id.scan_saying_default, 8);
                        setText(remoteViews, R.id.scan_saying_content, itemsBean.getDaily_quotes());
                    }
                    // Without a default_url, this branch binds no click action to the container,
                    // because bindClickActions is not called here.
                    if (!TextUtils.isEmpty(itemsBean.getDefault_url())) {
                        setClickAction(remoteViews, R.id.widget_scan_container, buildClickAction(itemsBean.getDefault_url(), "scan", "home"));
                    }
                    // Tools fill slots in order: first row left, first row right, second row left,
                    // second row right. With two tools, only the first row is set, and the
                    // second-row buttons get neither label nor action from this update. Tools past
                    // the fourth are ignored.
                    if (itemsBean.getTools() != null && itemsBean.getTools().size() > 0) {
                        putIconRequest(hashMap, itemsBean.getTools().get(0).getIcon(), R.id.scan_row_first_button_first_iv);
                        setText(remoteViews, R.id.scan_row_first_button_first_tv, itemsBean.getTools().get(0).getName());
                        setClickAction(remoteViews, R.id.scan_row_first_button_first, buildClickAction(itemsBean.getTools().get(0).getUrl(), "scan", itemsBean.getTools().get(0).getName()));
                        if (itemsBean.getTools() != null && itemsBean.getTools().size() > 1) {
                            putIconRequest(hashMap, itemsBean.getTools().get(1).getIcon(), R.id.scan_row_first_button_second_iv);
                            setText(remoteViews, R.id.scan_row_first_button_second_tv, itemsBean.getTools().get(1).getName());
                            setClickAction(remoteViews, R.id.scan_row_first_button_second, buildClickAction(itemsBean.getTools().get(1).getUrl(), "scan", itemsBean.getTools().get(1).getName()));
                        }
                        if (itemsBean.getTools() != null && itemsBean.getTools().size() > 2) {
                            putIconRequest(hashMap, itemsBean.getTools().get(2).getIcon(), R.id.scan_row_second_button_first_iv);
                            setText(remoteViews, R.id.scan_row_second_button_first_tv, itemsBean.getTools().get(2).getName());
                            setClickAction(remoteViews, R.id.scan_row_second_button_first, buildClickAction(itemsBean.getTools().get(2).getUrl(), "scan", itemsBean.getTools().get(2).getName()));
                        }
                        if (itemsBean.getTools() != null && itemsBean.getTools().size() > 3) {
                            putIconRequest(hashMap, itemsBean.getTools().get(3).getIcon(), R.id.scan_row_second_button_second_iv);
                            setText(remoteViews, R.id.scan_row_second_button_second_tv, itemsBean.getTools().get(3).getName());
                            setClickAction(remoteViews, R.id.scan_row_second_button_second, buildClickAction(itemsBean.getTools().get(3).getUrl(), "scan", itemsBean.getTools().get(3).getName()));
                        }
                    }
                    WidgetLogRecorder.recordLog("ScanAppWidgetManager,widgetDataUpdate:update real");
                    // The next refresh is now plus "cms_app_widget_next_refresh", or plus 0 when
                    // unset. Example: a stored 3600000 gives currentTimeMillis() + 3600000 ms.
                    updateWidgetWithIcons(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L), null, hashMap);
                } else {
                    // A config that parsed but has no usable item gets the full fixed icons,
                    // labels and links, the same as the final fallback.
                    bindDefaultIcons(remoteViews);
                    bindClickActions(remoteViews);
                    updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L));
                }
                WidgetLogRecorder.recordLog("ScanAppWidgetManager,widgetDataUpdate:update");
                // Returning here stops the fallback below from sending a second update after a
                // successful one.
                return;
            } catch (Exception e) {
                WidgetLogRecorder.recordLog("ScanAppWidgetManager,widgetDataUpdate:" + e);
            }
        }
        // Reached only for empty data or a caught exception. The fixed icons, labels and links are
        // bound before the update.
        bindDefaultIcons(remoteViews);
        bindClickActions(remoteViews);
        updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L));
        WidgetLogRecorder.recordLog("ScanAppWidgetManager,widgetDataUpdate:update2");
    }

    /**
     * Draws the text in opaque white (-1), centered on x = 16 dp with its baseline at 24 dp, on a
     * new 29x30 dp ARGB_8888 bitmap. The font asset is loaded again on every call.
     */
    public Bitmap renderDigitBitmap(String digitText) {
        Bitmap createBitmap = Bitmap.createBitmap(dpToPx(29.0f), dpToPx(30.0f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Typeface createFromAsset = Typeface.createFromAsset(this.context.getAssets(), "BarlowSemiCondensed_Num.otf");
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(createFromAsset);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-1);
        paint.setTextSize(dpToPx(24.0f));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(digitText, dpToPx(16.0f), dpToPx(24.0f), paint);
        return createBitmap;
    }

    /**
     * Uses the application context so the static instance does not hold a shorter-lived context,
     * and keeps the given context when getApplicationContext returns null. initialize() runs
     * before the registry is given its WidgetAddHandler.
     */
    private ScanAppWidgetManager(Context context) {
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        initialize();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }
}

package widgetbase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;
import appwidget.WidgetLogRecorder;
import appwidget.WidgetPrefsStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Common part of the desktop widget managers. A widget provider hands every broadcast to
 * {@link #dispatchIntent}; the manager draws the widget (first its default content, then the data
 * its loader fetches, or the no-data content when the load fails), reports additions and removals
 * through its hooks, and offers the helpers the managers draw with: click intents carrying the
 * widget statistics parameters, texts, pictures, icons loaded from the network, the red dot, and
 * the update push with the next refresh time.
 *
 * <p>Each manager names its hooks in its own words, so every hook has several names here. The base
 * calls all names of a hook; the ones a manager does not override do nothing. A manager tells two
 * names: its business type (e.g. "scan") and its widget name (e.g. "widget_scan_4x2", always
 * starting with "widget_").
 */
public abstract class BaseWidgetManager {
    private static final String TAG = "BaseWidgetManager";
    private static final String PARAM_WIDGET_ID = "qk_stat_widget_id";
    private static final String PARAM_FUNC_ID = "qk_stat_widget_func_id";
    private static final String PREF_RED_CURRENT = "sp_red_spot_current_ver";
    private static final String PREF_RED_CLICKED = "sp_red_spot_clicked_ver";
    private static final ExecutorService ICON_LOADER = Executors.newFixedThreadPool(2);

    public Context context;
    private Handler handler;
    private Class<?> providerClass;
    private final Map<Integer, Runnable> pendingRefreshes = new HashMap<>();

    // ---- set-up (each manager calls one of these from its constructor) ----

    protected void initialize() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        WidgetLogRecorder.recordLog(TAG + ",init:" + widgetName());
    }

    protected void initWidget() {
        initialize();
    }

    protected void initConfig() {
        initialize();
    }

    protected void startRefreshTimer() {
        initialize();
    }

    protected void setup() {
        initialize();
    }

    // ---- the two names a manager tells (null when a manager does not use that name) ----

    protected String getBizType() {
        return null;
    }

    protected String getWidgetType() {
        return null;
    }

    protected String getTypeKey() {
        return null;
    }

    protected String getModuleName() {
        return null;
    }

    protected String getWidgetBiz() {
        return null;
    }

    protected String getWidgetId() {
        return null;
    }

    protected String getWidgetCode() {
        return null;
    }

    protected String getWorkName() {
        return null;
    }

    protected String getWidgetName() {
        return null;
    }

    protected String getWidgetKey() {
        return null;
    }

    private String[] declaredNames() {
        return new String[]{getBizType(), getWidgetType(), getTypeKey(), getModuleName(), getWidgetBiz(),
                getWidgetId(), getWidgetCode(), getWorkName(), getWidgetName(), getWidgetKey()};
    }

    /** The widget name, e.g. "widget_scan_4x2". */
    protected String widgetName() {
        for (String name : declaredNames()) {
            if (name != null && name.startsWith("widget_")) {
                return name;
            }
        }
        return null;
    }

    /** The business type, e.g. "scan". */
    protected String bizType() {
        for (String name : declaredNames()) {
            if (name != null && !name.startsWith("widget_")) {
                return name;
            }
        }
        return null;
    }

    // ---- hooks: widget added (argument: the widget name) ----

    public void clearWidgetData(String widgetName) {
    }

    public void removeCameraCollection(String widgetName) {
    }

    public void removeWidget(String widgetName) {
    }

    public void stopListening(String widgetName) {
    }

    public void onWidgetDeleted(String widgetName) {
    }

    public void unbindWelfareCenter(String widgetName) {
    }

    public void onAddAction(String widgetName) {
    }

    public void onWidgetAdded(String widgetName) {
    }

    public void stopHotBoardRequest(String widgetName) {
    }

    // ---- hooks: draw the default content (argument: the app widget id) ----

    public void updateDefaultWidget(String appWidgetId) {
    }

    public void setWidgetDefault(String appWidgetId) {
    }

    public void updateWithDefaultData(String appWidgetId) {
    }

    public void refreshWidget(String appWidgetId) {
    }

    public void showDefaultWidget(String appWidgetId) {
    }

    public void onUpdate(String appWidgetId) {
    }

    public void resetContent(String appWidgetId) {
    }

    public void renderWidget(String appWidgetId) {
    }

    public void onWidgetUpdate(String appWidgetId) {
    }

    // ---- hooks: widget removed (argument: the app widget id) ----

    public void onWidgetDeleted(int appWidgetId) {
    }

    public void releaseCameraCollection(int appWidgetId) {
    }

    public void refreshWidget(int appWidgetId) {
    }

    public void onWidgetRemoved(int appWidgetId) {
    }

    public void cancelWelfareRefresh(int appWidgetId) {
    }

    public void onRemoveAction(int appWidgetId) {
    }

    public void clearHotBoardCache(int appWidgetId) {
    }

    // ---- hooks: draw without data, when the load failed (argument: the app widget id) ----

    public void updateWidgetWithoutData(String appWidgetId) {
    }

    public void refreshWidgetView(String appWidgetId) {
    }

    public void refreshWidgetFallback(String appWidgetId) {
    }

    public void refreshWidgetWithoutData(String appWidgetId) {
    }

    public void onRefresh(String appWidgetId) {
    }

    public void showDefaultContent(String appWidgetId) {
    }

    public void renderWidgetFallback(String appWidgetId) {
    }

    public void onWidgetRefresh(String appWidgetId) {
    }

    // ---- hooks: draw the loaded data (app widget id, business type, data as JSON text) ----

    public void updateWidgetData(String appWidgetId, String bizType, String data) {
    }

    public void onWidgetDataUpdate(String appWidgetId, String bizType, String data) {
    }

    public void widgetDataUpdate(String appWidgetId, String bizType, String data) {
    }

    private void callAdded(String widgetName) {
        clearWidgetData(widgetName);
        removeCameraCollection(widgetName);
        removeWidget(widgetName);
        stopListening(widgetName);
        onWidgetDeleted(widgetName);
        unbindWelfareCenter(widgetName);
        onAddAction(widgetName);
        onWidgetAdded(widgetName);
        stopHotBoardRequest(widgetName);
    }

    private void callDefault(String id) {
        updateDefaultWidget(id);
        setWidgetDefault(id);
        updateWithDefaultData(id);
        refreshWidget(id);
        showDefaultWidget(id);
        onUpdate(id);
        resetContent(id);
        renderWidget(id);
        onWidgetUpdate(id);
    }

    private void callRemoved(int id) {
        onWidgetDeleted(id);
        releaseCameraCollection(id);
        refreshWidget(id);
        onWidgetRemoved(id);
        cancelWelfareRefresh(id);
        onRemoveAction(id);
        clearHotBoardCache(id);
    }

    private void callWithoutData(String id) {
        updateWidgetWithoutData(id);
        refreshWidgetView(id);
        refreshWidgetFallback(id);
        refreshWidgetWithoutData(id);
        onRefresh(id);
        showDefaultContent(id);
        renderWidgetFallback(id);
        onWidgetRefresh(id);
    }

    private void callData(String id, String bizType, String data) {
        updateWidgetData(id, bizType, data);
        onWidgetDataUpdate(id, bizType, data);
        widgetDataUpdate(id, bizType, data);
    }

    // ---- broadcasts ----

    /**
     * Handles one broadcast of the manager's widget provider: update draws each widget and loads its
     * data, deleted and enabled go to the manager's hooks.
     */
    public void dispatchIntent(Intent intent, AppWidgetProvider provider) {
        if (intent == null) {
            return;
        }
        if (provider != null) {
            providerClass = provider.getClass();
        }
        if (context == null && provider != null) {
            return;
        }
        String action = intent.getAction();
        WidgetLogRecorder.recordLog(TAG + ",dispatch:" + widgetName() + "," + action);
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            callAdded(widgetName());
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (ids == null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                ids = new int[]{intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)};
            }
            if (ids != null) {
                for (int id : ids) {
                    cancelNextRefresh(id);
                    callRemoved(id);
                }
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (ids == null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                ids = new int[]{intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)};
            }
            if (ids == null) {
                ids = placedWidgetIds();
            }
            for (int id : ids) {
                callDefault(String.valueOf(id));
                requestData(id);
            }
        }
    }

    private int[] placedWidgetIds() {
        if (context == null || providerClass == null) {
            return new int[0];
        }
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, providerClass));
    }

    /** Asks the manager's loader for the widget's data; the answer draws the widget. */
    private void requestData(final int appWidgetId) {
        if (!(this instanceof WidgetDataCallback)) {
            callWithoutData(String.valueOf(appWidgetId));
            return;
        }
        ((WidgetDataCallback) this).onDataLoaded(widgetName(), new DataAnswer(appWidgetId));
    }

    private final class DataAnswer implements JsCallback, ResponseCallback {
        private final int appWidgetId;
        private boolean answered;

        DataAnswer(int appWidgetId) {
            this.appWidgetId = appWidgetId;
        }

        @Override
        public void onResult(Object result, Object error) {
            if (answered) {
                return;
            }
            answered = true;
            String id = String.valueOf(appWidgetId);
            String data = result == null ? null : String.valueOf(result);
            if (error != null || TextUtils.isEmpty(data) || "{}".equals(data)) {
                WidgetLogRecorder.recordLog(TAG + ",no data:" + widgetName() + "," + error);
                callWithoutData(id);
            } else {
                callData(id, bizType(), data);
                if (context != null) {
                    WidgetDataCache.getInstance(context).putCachedData(widgetName(), data);
                }
            }
        }
    }

    // ---- click intents ----

    /** The url with the widget statistics parameters: the widget id and the function clicked. */
    protected String appendStatParams(String url, String widgetId, String funcId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (widgetId != null) {
            builder.appendQueryParameter(PARAM_WIDGET_ID, widgetId);
        }
        if (funcId != null) {
            builder.appendQueryParameter(PARAM_FUNC_ID, funcId);
        }
        return builder.build().toString();
    }

    /** An intent opening the url (with the statistics parameters) in this app. */
    protected Intent createJumpIntent(String url, String widgetId, String funcId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String target = appendStatParams(url, widgetId, funcId);
        if (!TextUtils.isEmpty(target)) {
            intent.setData(Uri.parse(target));
        }
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** An intent searching for the word in this app. */
    protected Intent createSearchIntent(String word, String widgetId, String funcId) {
        Intent intent = createJumpIntent(null, widgetId, funcId);
        intent.setAction(Intent.ACTION_WEB_SEARCH);
        intent.putExtra("query", word);
        intent.putExtra(PARAM_WIDGET_ID, widgetId);
        intent.putExtra(PARAM_FUNC_ID, funcId);
        return intent;
    }

    protected Intent buildClickAction(String url, String widgetId, String funcId) {
        return createJumpIntent(url, widgetId, funcId);
    }

    protected Intent buildClickIntent(String url, String widgetId, String funcId) {
        return createJumpIntent(url, widgetId, funcId);
    }

    protected Intent buildDeeplinkIntent(String url, String widgetId, String funcId) {
        return createJumpIntent(url, widgetId, funcId);
    }

    protected Intent buildPendingIntent(String url, String widgetId, String funcId) {
        return createJumpIntent(url, widgetId, funcId);
    }

    protected Intent buildDeeplink(String url, String widgetId, String funcId) {
        return createJumpIntent(url, widgetId, funcId);
    }

    /** Starts the intent when the view is tapped. */
    protected void bindClickIntent(RemoteViews views, int viewId, Intent intent) {
        if (views == null || intent == null || context == null) {
            return;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code keeps the intents of the widget's views apart.
        int requestCode = (String.valueOf(widgetName()) + viewId).hashCode();
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, requestCode, intent, flags));
    }

    protected void setClickAction(RemoteViews views, int viewId, Intent intent) {
        bindClickIntent(views, viewId, intent);
    }

    protected void setOnClick(RemoteViews views, int viewId, Intent intent) {
        bindClickIntent(views, viewId, intent);
    }

    protected void setClickIntent(RemoteViews views, int viewId, Intent intent) {
        bindClickIntent(views, viewId, intent);
    }

    protected void bindClick(RemoteViews views, int viewId, Intent intent) {
        bindClickIntent(views, viewId, intent);
    }

    /** Opens the url (already carrying its statistics parameters) when the view is tapped. */
    protected void setClickUrl(RemoteViews views, int viewId, String url) {
        bindClickIntent(views, viewId, createJumpIntent(url, null, null));
    }

    // ---- texts and pictures ----

    protected void setText(RemoteViews views, int viewId, String text) {
        views.setTextViewText(viewId, text == null ? "" : text);
    }

    protected void setItemTitle(RemoteViews views, int viewId, String text) {
        setText(views, viewId, text);
    }

    protected void setTitle(RemoteViews views, int viewId, String text) {
        setText(views, viewId, text);
    }

    protected void setTitleText(RemoteViews views, int viewId, String text) {
        setText(views, viewId, text);
    }

    protected void setImageBitmap(RemoteViews views, int viewId, Bitmap bitmap) {
        if (bitmap != null) {
            views.setImageViewBitmap(viewId, bitmap);
        }
    }

    protected void setCoverBitmap(RemoteViews views, int viewId, Bitmap bitmap) {
        setImageBitmap(views, viewId, bitmap);
    }

    /** Notes an icon to load from the url into the view; the icons load when the update is pushed. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void putIconRequest(HashMap icons, String url, int viewId) {
        if (icons != null && !TextUtils.isEmpty(url)) {
            icons.put(viewId, url);
        }
    }

    @SuppressWarnings("rawtypes")
    protected void loadCover(HashMap icons, String url, int viewId) {
        putIconRequest(icons, url, viewId);
    }

    @SuppressWarnings("rawtypes")
    protected void putIconUrl(HashMap icons, String url, int viewId) {
        putIconRequest(icons, url, viewId);
    }

    @SuppressWarnings("rawtypes")
    protected void loadIcon(HashMap icons, String url, int viewId) {
        putIconRequest(icons, url, viewId);
    }

    @SuppressWarnings("rawtypes")
    protected void putImage(HashMap icons, String url, int viewId) {
        putIconRequest(icons, url, viewId);
    }

    @SuppressWarnings("rawtypes")
    protected void putIcon(HashMap icons, String url, int viewId) {
        putIconRequest(icons, url, viewId);
    }

    // ---- red dot ----

    /**
     * Shows the red dot view while now is inside [start, end] (an empty bound is open) and the
     * version has not been clicked yet; the version shown is kept as the widget's current one, so
     * the link handler can mark it clicked.
     */
    protected void updateRedDot(String startTime, String endTime, String version, String widgetId,
                                RemoteViews views, int viewId) {
        boolean show = false;
        if (!TextUtils.isEmpty(version) && context != null) {
            long now = System.currentTimeMillis();
            long start = parseTime(startTime);
            long end = parseTime(endTime);
            boolean inTime = (start <= 0 || now >= start) && (end <= 0 || now <= end);
            WidgetPrefsStore prefs = WidgetPrefsStore.getInstance(context);
            String clicked = (String) prefs.getValue(PREF_RED_CLICKED + widgetId, "");
            boolean wasClicked = ("|" + clicked + "|").contains("|" + version + "|");
            show = inTime && !wasClicked;
            prefs.putValue(PREF_RED_CURRENT + widgetId, show ? version : "");
        }
        views.setViewVisibility(viewId, show ? View.VISIBLE : View.GONE);
    }

    protected void setRedDot(String startTime, String endTime, String version, String widgetId,
                             RemoteViews views, int viewId) {
        updateRedDot(startTime, endTime, version, widgetId, views, viewId);
    }

    protected void showRedDot(String startTime, String endTime, String version, String widgetId,
                              RemoteViews views, int viewId) {
        updateRedDot(startTime, endTime, version, widgetId, views, viewId);
    }

    /** Milliseconds of a time given in seconds, milliseconds or "yyyy-MM-dd HH:mm:ss"; 0 when empty or unreadable. */
    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            long value = Long.parseLong(time.trim());
            return value < 100000000000L ? value * 1000 : value;
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time.trim()).getTime();
            } catch (Exception ignored) {
                return 0;
            }
        }
    }

    // ---- pushing the views ----

    /**
     * Shows the views on the widget and, when nextRefreshTime lies ahead, loads the widget's data
     * again at that time.
     */
    protected void pushWidgetUpdate(RemoteViews views, int appWidgetId, long nextRefreshTime) {
        if (context == null || views == null) {
            return;
        }
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
        scheduleNextRefresh(appWidgetId, nextRefreshTime);
    }

    protected void updateWidget(RemoteViews views, int appWidgetId, long nextRefreshTime) {
        pushWidgetUpdate(views, appWidgetId, nextRefreshTime);
    }

    protected void updateViews(RemoteViews views, int appWidgetId, long nextRefreshTime) {
        pushWidgetUpdate(views, appWidgetId, nextRefreshTime);
    }

    protected void updateAppWidget(RemoteViews views, int appWidgetId, long nextRefreshTime) {
        pushWidgetUpdate(views, appWidgetId, nextRefreshTime);
    }

    protected void pushViews(RemoteViews views, int appWidgetId, long nextRefreshTime) {
        pushWidgetUpdate(views, appWidgetId, nextRefreshTime);
    }

    protected void pushViewUpdate(RemoteViews views, int appWidgetId, long nextRefreshTime) {
        pushWidgetUpdate(views, appWidgetId, nextRefreshTime);
    }

    protected void pushUpdate(RemoteViews views, int appWidgetId, long nextRefreshTime) {
        pushWidgetUpdate(views, appWidgetId, nextRefreshTime);
    }

    /**
     * Pushes the views, then loads the noted icons (view id to url) off the main thread, puts them
     * into the views and pushes again; onDone (may be null) runs after that.
     */
    @SuppressWarnings("rawtypes")
    protected void updateWidget(final RemoteViews views, final int appWidgetId, long nextRefreshTime,
                                final Runnable onDone, final HashMap icons) {
        pushWidgetUpdate(views, appWidgetId, nextRefreshTime);
        if (icons == null || icons.isEmpty()) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        final Map<?, ?> pending = new HashMap<>(icons);
        ICON_LOADER.execute(() -> {
            boolean changed = false;
            for (Map.Entry<?, ?> entry : pending.entrySet()) {
                Object value = entry.getValue();
                Bitmap bitmap = value instanceof Bitmap ? (Bitmap) value : downloadBitmap(String.valueOf(value));
                if (bitmap != null && entry.getKey() instanceof Integer) {
                    views.setImageViewBitmap((Integer) entry.getKey(), bitmap);
                    changed = true;
                }
            }
            if (changed && context != null) {
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
            }
            if (onDone != null) {
                onDone.run();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    protected void updateWidgetWithIcons(RemoteViews views, int appWidgetId, long nextRefreshTime, Runnable onDone, HashMap icons) {
        updateWidget(views, appWidgetId, nextRefreshTime, onDone, icons);
    }

    @SuppressWarnings("rawtypes")
    protected void updateViewsWithImages(RemoteViews views, int appWidgetId, long nextRefreshTime, Runnable onDone, HashMap icons) {
        updateWidget(views, appWidgetId, nextRefreshTime, onDone, icons);
    }

    @SuppressWarnings("rawtypes")
    protected void updateAppWidgetWithIcons(RemoteViews views, int appWidgetId, long nextRefreshTime, Runnable onDone, HashMap icons) {
        updateWidget(views, appWidgetId, nextRefreshTime, onDone, icons);
    }

    @SuppressWarnings("rawtypes")
    protected void scheduleRefresh(RemoteViews views, int appWidgetId, long nextRefreshTime, Runnable onDone, HashMap icons) {
        updateWidget(views, appWidgetId, nextRefreshTime, onDone, icons);
    }

    @SuppressWarnings("rawtypes")
    protected void updateWidgetWithRefresh(RemoteViews views, int appWidgetId, long nextRefreshTime, Runnable onDone, HashMap icons) {
        updateWidget(views, appWidgetId, nextRefreshTime, onDone, icons);
    }

    @SuppressWarnings("rawtypes")
    protected void scheduleUpdate(RemoteViews views, int appWidgetId, long nextRefreshTime, Runnable onDone, HashMap icons) {
        updateWidget(views, appWidgetId, nextRefreshTime, onDone, icons);
    }

    private void scheduleNextRefresh(final int appWidgetId, long nextRefreshTime) {
        long delay = nextRefreshTime - System.currentTimeMillis();
        if (delay <= 1000) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        final Runnable refresh = () -> requestData(appWidgetId);
        synchronized (pendingRefreshes) {
            Runnable previous = pendingRefreshes.put(appWidgetId, refresh);
            if (previous != null) {
                handler.removeCallbacks(previous);
            }
            handler.postDelayed(refresh, delay);
        }
    }

    private void cancelNextRefresh(int appWidgetId) {
        synchronized (pendingRefreshes) {
            Runnable pending = pendingRefreshes.remove(appWidgetId);
            if (pending != null && handler != null) {
                handler.removeCallbacks(pending);
            }
        }
    }

    private static Bitmap downloadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            WidgetLogRecorder.recordLog(TAG + ",icon failed:" + url + "," + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

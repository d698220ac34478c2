/*
 * Resolves, draws, caches and stores the icons for navigation widgets. Every lookup goes through
 * one in-memory map of drawables keyed by icon name, and falls back to PNG files under the
 * navigation icon directory, bundled resources, business config images and finally a letter icon
 * drawn from the title. Downloads run through the inner IconDownloadTask, which decodes, scales,
 * caches and saves the bitmap, then reports to a waiting Observable emitter and to the one weakly
 * held IconUpdateListener. Icon names are built from URLs with normalizeIconKey, buildIconKey and
 * getIconNameForUrl, so each saved file is found again under the same name.
 */
package com.alrivik.feature.navigation.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.navigation.biz.cms.CMSNaviBizIdMapData;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.services.http.BaseHttpTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.context2.AppContextHolder;
import common.DebugLog;
import encode.EncodeUtil;
import app.file2.FileUtils3;
import app.navi2.IconUpdateConfig;
import navi.cms.NaviBizMapManager;
import navigation.NaviConfig;
import navigation.NaviEventLog;
import app.navigation.sync.NavigationIconSync;
import app.util5.StringUtils2;
import wallpaper.view.WallpaperAssets;
import peltavio.redirect.PeltaVioHostResolver;

public class NavigationIconManager implements NavigationMarker {

    /**
     * HTTP GET task for one icon; the icon is cached and saved under iconKey, while iconName is
     * only passed on to the listener and to the failure handling.
     */
    class IconDownloadTask extends BaseHttpTask {
        String url;
        String iconKey;
        String iconName;
        io.reactivex.ObservableEmitter<AddNavigationInfo> observableEmitter;
        AddNavigationInfo info;

        /**
         * Used without an emitter, so only the listener hears about the result.
         */
        public IconDownloadTask(String iconName, String url, String iconKey) {
            this.url = url;
            this.iconKey = iconKey;
            this.iconName = iconName;
        }

        /**
         * Used from an Observable; info is the object emitted back, with success set by onResult
         * or onError.
         */
        public IconDownloadTask(AddNavigationInfo info, io.reactivex.ObservableEmitter<AddNavigationInfo> emitter, String iconName, String url, String iconKey) {
            this.url = url;
            this.iconKey = iconKey;
            this.iconName = iconName;
            this.observableEmitter = emitter;
            this.info = info;
        }

        /**
         * Runs on the downloaded bytes: decodes them, scales with scaleIconBitmap, then caches the
         * drawable and writes the PNG under iconKey. Returns FALSE when decoding or scaling gives
         * nothing or an exception is thrown, which onResult turns into an error.
         */
        @Override
        public Object parse(byte[] bytes) {
            NavigationIconManager manager = NavigationIconManager.this;
            if (bytes != null) {
                try {
                    int mode = BitmapFactoryUtils.defaultMode;
                    Bitmap bitmap;
                    if (bytes.length != 0) {
                        try {
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        } catch (Throwable e) {
                            bitmap = null;
                        }
                    } else {
                        bitmap = null;
                    }
                    // A null bitmap from empty or undecodable bytes makes scaled null too, and
                    // then the FALSE branch below is taken.
                    Bitmap scaled = manager.scaleIconBitmap(bitmap);
                    if (scaled != null) {
                        BitmapDrawable drawable = new BitmapDrawable(AppContextHolder.getResources(), scaled);
                        manager.cacheIcon(iconKey, drawable);
                        String path = manager.getIconPath(iconKey);
                        manager.ensureIconDir();
                        saveBitmapToFile(path, scaled);
                    }
                    // The scaled bitmap is a separate copy, so the decoded original can be
                    // recycled once it has been drawn.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (scaled == null) {
                        return Boolean.FALSE;
                    }
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        }

        /**
         * GET request with no body, so an empty array is sent.
         */
        @Override
        public byte[] serialize() {
            return new byte[0];
        }

        @Override
        public String getRequestUrl() {
            return this.url;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        /**
         * Failure path, also reached from onResult on a decode error: emits info with success
         * false and completes the emitter, logs the URL and message as a stat event, then posts a
         * BitmapWriter task with the icon name and URL.
         */
        @Override
        public void onError(String errorMessage) {
            io.reactivex.ObservableEmitter<AddNavigationInfo> observableEmitter = this.observableEmitter;
            if (observableEmitter != null) {
                this.info.success = false;
                observableEmitter.onNext(this.info);
                this.observableEmitter.onComplete();
            }
            DebugLog.log("\u4e0b\u8f7d\u56fe\u6807\u5931\u8d25\uff0ciconName = " + this.iconKey + " ,error = " + errorMessage);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", this.url);
            map.put("msg", errorMessage);
            StatAgent.onEvent(19999, HomePageStatKeys.ICON_DOWNLOAD_FAIL, map);
            final String failedIconName = this.iconName;
            final String failedIconUrl = this.url;
            ThreadManager.post(0, new BitmapWriter(failedIconName, failedIconUrl));
        }

        @Override
        public void onResult(Object o) {
            // A FALSE result reports a decode error through onError and stops there, so a waiting
            // emitter receives the info once with success false.
            if ((o instanceof Boolean) && !((Boolean) o).booleanValue()) {
                onError("decode error");
                return;
            }
            io.reactivex.ObservableEmitter<AddNavigationInfo> observableEmitter = this.observableEmitter;
            if (observableEmitter != null) {
                this.info.success = true;
                observableEmitter.onNext(this.info);
                this.observableEmitter.onComplete();
            }
            // The listener is held weakly, so a listener that has been collected is skipped
            // silently.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onIconUpdate(this.iconName, this.iconKey);
            }
        }
    }

    /**
     * Example: iconFileName "extra/abc" gives iconDir + "/extra/abc.png"; names may hold
     * subfolders such as "sync/" or "extra/".
     */
    public String getIconPath(String iconFileName) {
        return iconDir + "/" + iconFileName + ".png";
    }

    /**
     * Linear scan of names that resolveIcon found among bundled resources; a null list, which
     * exists until the first such hit, means false.
     */
    public boolean isSourceIcon(String iconFileName) {
        ArrayList<String> arrayList = this.sourceIconNames;
        if (arrayList != null) {
            Iterator<String> it = arrayList.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (next != null && next.equals(iconFileName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Receives a name and a key; onResult passes iconName and iconKey, onIconDownloaded passes the
     * target URL and null.
     */
    public interface IconUpdateListener {
        void onIconUpdate(String str, String str2);
    }

    /**
     * Normalizes a URL into the icon key used for cache entries and file names, always lower case.
     */
    public static String normalizeIconKey(String targetUrl) {
        // A light-app link gives its app id, any other URL its domain; this value is only tested
        // for emptiness below.
        String startPageFromQKLink = VelreRiaHelper.isVelreRiaQKLink(targetUrl) ? VelreRiaHelper.getAppIdFromUrl(targetUrl) : URLUtil.getDomain(targetUrl);
        // When an id or domain was found, the key becomes the encoded form of the whole URL, not
        // the domain itself.
        if (!TextUtils.isEmpty(startPageFromQKLink)) {
            startPageFromQKLink = EncodeUtil.encode(targetUrl);
        }
        // URLs with no id or domain all share the key "index".
        if (TextUtils.isEmpty(startPageFromQKLink)) {
            startPageFromQKLink = "index";
        }
        return startPageFromQKLink.toLowerCase();
    }


    /** Same as buildIconKey(title, url): the name of a widget's backup icon. */
    public static String buildIconName(String title, String url) {
        return buildIconKey(title, url);
    }

    public static String getUrlHost(String url) {
        return URLUtil.getHost(url);
    }

    /** Whether the icon is a bundled source icon or already saved under the icon directory. */
    public boolean hasIcon(String iconName) {
        return isSourceIcon(iconName) || new File(getIconPath(iconName)).exists();
    }

    /**
     * Example: a URL normalizing to "k" and a title whose encoding starts with 'x' give "k_x". A
     * null encoding gives a null key, and resolveIcon then treats the backup name as missing.
     */
    public static String buildIconKey(String pageTitle, String targetUrl) {
        String normalizeIconKey = normalizeIconKey(targetUrl);
        String encoded = EncodeUtil.encode(pageTitle);
        return encoded != null ? normalizeIconKey + "_" + encoded.charAt(0) : null;
    }

    public interface AddNavigationCallback {
        void onAddResult(WidgetInfo widgetInfo, String resultPageUrl, String resultIconName, boolean succeeded);
    }

    /**
     * Three fixed portal URLs map to bundled icon names; data URLs get a hashed name; any other
     * URL uses its host.
     */
    public static String getIconNameForUrl(String url) {
        if ("http://www.portal.example?qk_biz=bookmark_history&qk_module=bookmark".equals(url)) {
            return "navigation_bookmark";
        }
        if ("http://www.portal.example?qk_biz=bookmark_history&qk_module=history".equals(url)) {
            return "navigation_history";
        }
        if ("https://www.portal.example/?qk_biz=navi&qk_module=jingxuan".equals(url)) {
            return "home_nav_discover";
        }
        if (UCDataUtils.isDataUrl(url)) {
            try {
                // Takes the middle 16 hex characters of the 32-character MD5, positions 8 to 23;
                // if hashing throws, the host is used instead.
                return EncodeUtil.md5(url).substring(8, 24);
            } catch (Exception e) {
            }
        }
        return URLUtil.getHost(url);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization runs only once.
     */
    private static final class SingletonHolder {
        private static final NavigationIconManager INSTANCE = new NavigationIconManager();

        static NavigationIconManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * With the empty-name switch on, an empty key is refused before the map lookup. Entries set to
     * null by clearIconCache also come back as null, so callers fall through to their next source.
     */
    public Drawable getCachedIcon(String cacheKey) {
        if (NaviConfig.isEmptyIconNameSwitchOn() && TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        return this.iconDrawableCache.get(cacheKey);
    }

    /**
     * Starts the download and returns the name at once; the file appears at getIconPath of that
     * name only after the task succeeds.
     */
    public String downloadExtraIcon(String targetUrl, String iconDownloadUrl) {
        String extraIconName = "extra/" + normalizeIconKey(targetUrl);
        // targetUrl is passed as the iconName argument, so the listener receives the page URL with
        // the "extra/" key.
        new IconDownloadTask(targetUrl, iconDownloadUrl, extraIconName).execute();
        return extraIconName;
    }

    /**
     * Downloads the icon for a new navigation entry and reports through callback on the main
     * thread, once, with success true or false.
     */
    public void addNavigation(WidgetInfo widgetInfo, String pageUrl, String iconUrl, final AddNavigationCallback callback) {
        String iconName = "extra/" + normalizeIconKey(pageUrl);
        AddNavigationInfo addInfo = new AddNavigationInfo(widgetInfo, pageUrl, iconUrl, iconName);
        // The subscribe source runs on the ThreadManager executor. If no item arrives within the
        // configured timeout, IconTimeoutSource takes over as the fallback source.
        io.reactivex.Observable.create(new IconDownloadSubscribe(this, addInfo, pageUrl, iconUrl, iconName))
                .timeout(IconUpdateConfig.getInstance().getFuncTimeout(), TimeUnit.MILLISECONDS, new IconTimeoutSource(this, widgetInfo, iconUrl, addInfo))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                // Every emitted AddNavigationInfo is forwarded, whether the download succeeded or
                // failed; errors from the stream reach the empty onError above and are not
                // reported.
                AddNavigationInfo result = (AddNavigationInfo) o;
                AddNavigationCallback addCallback = callback;
                if (addCallback != null && result != null) {
                    addCallback.onAddResult(result.widgetInfo, result.pageUrl, result.iconName, result.success);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Drops every cached drawable, including null placeholders left by clearIconCache; the files
     * on disk stay.
     */
    public void clearCache() {
        this.iconDrawableCache.clear();
    }

    /**
     * Returns a cached icon for backupIconName, or draws the first non-blank character of pageTitle on one of the
     * wallpaper backgrounds. The result is cached and saved under backupIconName. Returns null when backupIconName is
     * empty, pageTitle is empty or blank, or the bitmap cannot be created.
     */
    public Drawable createBackupIcon(Context context, String backupIconName, String pageTitle) {
        Bitmap bitmap;
        Drawable drawable;
        // An empty name would give a file name with no key, so nothing is drawn.
        if (TextUtils.isEmpty(backupIconName)) {
            return null;
        }
        // A cached icon under the same name wins, even if it came from a download rather than from
        // this method.
        Drawable cachedIcon = getCachedIcon(backupIconName);
        if (cachedIcon != null) {
            NaviEventLog.logNaviEvent("\u5237\u65b0adapter createBackupIconAndSaveIt \u6839\u636ebackupIconName\u547d\u4e2d\u7f13\u5b58");
            return cachedIcon;
        }
        if (TextUtils.isEmpty(pageTitle)) {
            bitmap = null;
        } else {
            // The icon is a square whose side is the portrait icon width in pixels, the same size
            // scaleIconBitmap uses.
            int size = (int) ResourceUtil.getDimension(R.dimen.launcher_widget_iconview_width_portrait);
            bitmap = BitmapFactoryUtils.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            if (bitmap != null && pageTitle != null && pageTitle.trim().length() >= 1) {
                TextView textView = new TextView(context);
                // Gravity 17 centers the letter and color -1 is opaque white.
                textView.setGravity(17);
                textView.setTextSize(16.0f);
                textView.setTextColor(-1);
                textView.getPaint().setFakeBoldText(true);
                // Uses the first character after trimming, so " news" shows "n"; the check above
                // ensures trimming leaves at least one character.
                String valueOf = String.valueOf(pageTitle.trim().charAt(0));
                if (TextUtils.isEmpty(valueOf)) {
                    valueOf = "-";
                }
                textView.setText(valueOf);
                String[] backgroundNames = WallpaperAssets.backgroundNames;
                String backgroundName = backgroundNames[0];
                // The background follows the untrimmed title length modulo 20: a 4-character title
                // uses backgroundNames[4] and a 23-character title uses backgroundNames[3]. The
                // array needs at least 20 entries.
                int length = pageTitle.length() % 20;
                if (length >= 0 && length < 20) {
                    backgroundName = backgroundNames[length];
                }
                if (backgroundName != null) {
                    drawable = ResourceUtil.loadDrawable(backgroundName, 480);
                } else {
                    drawable = null;
                }
                textView.setBackgroundDrawable(drawable);
                // The view is measured and laid out at exactly size by size so that draw fills the
                // whole bitmap.
                textView.measure(View.MeasureSpec.makeMeasureSpec(size, 1073741824), View.MeasureSpec.makeMeasureSpec(size, 1073741824));
                textView.layout(0, 0, size, size);
                Canvas canvas = new Canvas(bitmap);
                if (textView.getPaint() != null) {
                    textView.getPaint().setFakeBoldText(true);
                }
                canvas.save();
                textView.draw(canvas);
                canvas.restore();
                // Applies the same mask that scaleIconBitmap applies, so drawn and downloaded
                // icons share one outline.
                BgdViewContract.applyMask(canvas, size, size);
            }
        }
        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            NaviEventLog.logNaviEvent("createBackupIconAndSaveIt addToCache");
            // Cached and written to disk, so the next lookup finds it in memory, or in the file
            // after a cache clear.
            cacheIcon(backupIconName, bitmapDrawable);
            ensureIconDir();
            saveBitmapToFile(getIconPath(backupIconName), bitmap);
            return bitmapDrawable;
        }
        return null;
    }

    /**
     * The flag is set before mkdir is tried, so the directory is tried at most once per instance;
     * mkdir creates only the last level, so the parent path must already exist.
     */
    public void ensureIconDir() {
        if (this.iconDirCreated) {
            return;
        }
        this.iconDirCreated = true;
        File file = new File(this.iconDir);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Writes the bitmap as a PNG, quality 100, to filePath; every failure, from creating the file
     * to closing it, is caught and ignored, so callers never learn whether the write worked.
     */
    public static void saveBitmapToFile(String filePath, Bitmap bitmap) {
        FileOutputStream fileOutputStream;
        if (filePath == null || filePath.trim().length() == 0 || bitmap == null) {
            return;
        }
        try {
            fileOutputStream = new FileOutputStream(FileUtils3.createFile(filePath));
        } catch (Throwable unused) {
            fileOutputStream = null;
        }
        if (fileOutputStream != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Throwable unused2) {
            }
            try {
                fileOutputStream.flush();
            } catch (IOException unused3) {
            }
            try {
                fileOutputStream.close();
            } catch (Throwable unused4) {
            }
        }
    }

    /**
     * Wraps the single title and URL into one-element arrays and hands them to a BackupStatistics
     * created on first use, passing this manager along.
     */
    public void requestIconBatch(String pageTitle, String targetUrl) {
        String[] strArr = {pageTitle};
        String[] strArr2 = {targetUrl};
        if (this.iconBatchLoader == null) {
            this.iconBatchLoader = new BackupStatistics();
        }
        this.iconBatchLoader.requestIcons(strArr, strArr2, this);
    }

    /**
     * Example: a URL with key "k" gives iconDir + "/upload/k.png".
     */
    public String getUploadIconPath(String targetUrl) {
        String normalizeIconKey = normalizeIconKey(targetUrl);
        return this.iconDir + "/upload/" + normalizeIconKey + ".png";
    }

    /**
     * Ends with a slash, so callers append the file name and ".png" directly.
     */
    public String getUserIconDir() {
        return this.iconDir + "/user/";
    }

    /**
     * Only replaces the listener when none is set or the old one was collected, so a second call
     * while the first listener lives is ignored. The reference is weak, so the caller must keep
     * the listener reachable.
     */
    public void setIconUpdateListener(IconUpdateListener iconUpdateListener) {
        WeakReference<IconUpdateListener> weakReference = this.callbackRef;
        if (weakReference == null || weakReference.get() == null) {
            this.callbackRef = new WeakReference<>(iconUpdateListener);
        }
    }

    public void cacheIcon(String cacheKey, Drawable drawable) {
        NaviEventLog.logNaviEvent("\u52a0\u5165\u7f13\u5b58 addToCache name = " + cacheKey);
        // With the switch on, empty keys are skipped; with it off, any key is stored, including an
        // empty one.
        if (NaviConfig.isEmptyIconNameSwitchOn()) {
            if (!TextUtils.isEmpty(cacheKey)) {
                this.iconDrawableCache.put(cacheKey, drawable);
                return;
            }
            return;
        }
        this.iconDrawableCache.put(cacheKey, drawable);
    }

    /**
     * For hosts containing the two portal hosts, the bundled brand image is used instead of the
     * downloaded bytes. Other hosts use the decoded and scaled download. The result is cached and
     * saved under the normalized key of targetUrl. The listener is told even when data is null or
     * nothing could be decoded.
     */
    public void onIconDownloaded(IconResponse iconResponse, String pageTitle, String targetUrl) {
        Bitmap bitmap;
        byte[] data = iconResponse.getData();
        if (data != null) {
            Bitmap decoded;
            Drawable brandDrawable;
            String host = URLUtil.getHost(targetUrl);
            // Only hosts containing one of the two portal hosts, and only when the bundled image
            // loads, get that image drawn at its intrinsic size.
            if (host != null && (host.contains("search.portal.example") || host.contains("m.portal.example"))
                    && (brandDrawable = ResourceUtil.getDrawable("quark_navi_icon.png", 480)) != null) {
                bitmap = Bitmap.createBitmap(brandDrawable.getIntrinsicWidth(), brandDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    brandDrawable.setBounds(0, 0, brandDrawable.getIntrinsicWidth(), brandDrawable.getIntrinsicHeight());
                    brandDrawable.draw(canvas);
                }
            } else {
                bitmap = null;
            }
            // Every other host, or a failed brand image, falls back to decoding and scaling the
            // downloaded bytes.
            if (bitmap == null) {
                int mode = BitmapFactoryUtils.defaultMode;
                if (data.length != 0) {
                    try {
                        decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Throwable e) {
                        decoded = null;
                    }
                } else {
                    decoded = null;
                }
                bitmap = scaleIconBitmap(decoded);
            } else {
                decoded = null;
            }
            if (bitmap != null) {
                String normalizeIconKey = normalizeIconKey(targetUrl);
                cacheIcon(normalizeIconKey, new BitmapDrawable(AppContextHolder.getResources(), bitmap));
                String iconPath = getIconPath(normalizeIconKey);
                ensureIconDir();
                saveBitmapToFile(iconPath, bitmap);
            }
            // Only the decoded original is recycled; a brand bitmap leaves decoded null, and the
            // scaled copy stays in use by the cached drawable.
            if (decoded != null) {
                decoded.recycle();
            }
        }
        // The listener gets targetUrl with a null key, even when data was null and nothing was
        // stored.
        if (this.callbackRef != null && this.callbackRef.get() != null) {
            this.callbackRef.get().onIconUpdate(targetUrl, null);
        }
    }

    /**
     * Returns a new square bitmap with side equal to the portrait icon width; the whole source is
     * stretched into it with filtering, so a 96x64 image loses its aspect ratio. The caller still
     * owns the source.
     */
    public Bitmap scaleIconBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = (int) ResourceUtil.getDimension(R.dimen.launcher_widget_iconview_width_portrait);
        Bitmap scaled = BitmapFactoryUtils.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (scaled != null) {
            Canvas canvas = new Canvas(scaled);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, size, size), paint);
            BgdViewContract.applyMask(canvas, size, size);
        }
        return scaled;
    }

    /**
     * Example in day mode: "abc" gives "abcday" followed by the separator and "static.png".
     */
    public static String getStaticIconPath(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return appendThemeSuffix(str) + File.separator + "static.png";
    }

    /**
     * The suffix is appended with no separator, and it follows the night mode in effect at the
     * moment of the call.
     */
    public static String appendThemeSuffix(String baseName) {
        if (TextUtils.isEmpty(baseName)) {
            return null;
        }
        return baseName + (ResourceUtil.isNightMode() ? "night" : "day");
    }

    /**
     * Deletes iconDir + "/user/" + name + ".png" if it is a regular file; a missing file or any
     * exception is ignored.
     */
    public void deleteUserIcon(String userIconName) {
        if (TextUtils.isEmpty(userIconName)) {
            return;
        }
        try {
            String userIconDir = getUserIconDir();
            if (TextUtils.isEmpty(userIconDir)) {
                return;
            }
            File file = new File(userIconDir + userIconName + ".png");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Prefix of the icon names of synced widgets, which are stored under iconDir + "/sync/" with
     * the widget fid as the file name.
     */
    private final static String FID_ICON_LOCAL_PATTERN = "sync/";

    /**
     * Reads the synced icon file for the widget's fid. When it is missing, it asks
     * NavigationIconSync to download it and returns null, so the caller moves on to its next
     * source. Nothing is cached here; resolveIcon caches the result.
     */
    private Drawable loadSyncIconByFid(Context context, WidgetInfo widgetInfo) {
        NaviEventLog.logNaviEvent("刷新adapter getIcon getSyncIcon getIconByFid");
        String iconPath = getIconPath(FID_ICON_LOCAL_PATTERN + widgetInfo.getFid());
        Bitmap syncBitmap = BitmapFactoryUtils.decodeFile(context.getResources(), 0, iconPath, null, 0.0f, 0.0f, false);
        if (syncBitmap == null) {
            NavigationIconSync.getInstance().downloadIcon(widgetInfo);
            return null;
        }
        return new BitmapDrawable(context.getResources(), syncBitmap);
    }

    /**
     * Light-app function URLs name a bundled image after "url="; other function URLs, or light-app
     * ones whose image is missing, are matched exactly against the first four rows of
     * NaviFuncIconTable.
     */
    public Drawable getNaviFuncIcon(String funcUrl) {
        int length;
        Drawable drawable = null;
        if (funcUrl != null) {
            if (funcUrl.startsWith("ext:navifunc:lightapp")) {
                length = 1;
            } else {
                length = 0;
            }
        } else {
            length = 0;
        }
        if (length != 0) {
            // Example: "ext:navifunc:lightapp?url=abc^x" gives "abc" and loads "abc.png"; a "^" at
            // index 0 is not cut off, so the whole rest is used.
            int indexOf = funcUrl.indexOf("url=");
            if (indexOf >= 0) {
                String substring = funcUrl.substring("url=".length() + indexOf);
                int indexOf2 = substring.indexOf("^");
                if (indexOf2 > 0) {
                    substring = substring.substring(0, indexOf2);
                }
                if (!TextUtils.isEmpty(substring)) {
                    drawable = ResourceUtil.getDrawable(substring + ".png", 480);
                }
            }
        }
        if (drawable != null) {
            return drawable;
        }

        // Only four rows are scanned, so the table must hold at least four rows; a null funcUrl
        // matches none of them and the result is null.
        String[][] table = NaviFuncIconTable.entries;
        for (int i = 0; i < 4; i++) {
            String[] strArr = table[i];
            if (strArr[0].equals(funcUrl)) {
                return ResourceUtil.getDrawable(strArr[1], 480);
            }
        }
        return null;
    }

    /**
     * Returns the text of data.json inside jsonDirPath, caching it by directory path. Later calls
     * return the cached text without reading the file again; a missing file, null content or any
     * exception gives null and caches nothing.
     */
    public String getCachedJson(String jsonDirPath) {
        if (TextUtils.isEmpty(jsonDirPath)) {
            return null;
        }
        String cachedJson = this.jsonCache.get(jsonDirPath);
        if (cachedJson != null) {
            return cachedJson;
        }
        try {
            File file = new File(jsonDirPath + File.separator + "data.json");
            if (file.exists()) {
                String content = FileUtils3.readFileToString(file);
                if (content == null) {
                    return cachedJson;
                }
                try {
                    if (!TextUtils.isEmpty(jsonDirPath)) {
                        this.jsonCache.put(jsonDirPath, content);
                    }
                } catch (Throwable unused) {
                }
                return content;
            }
            return cachedJson;
        } catch (Throwable unused2) {
            return cachedJson;
        }
    }

    /**
     * Returns the drawable cached under iconName, or decodes iconPath and caches the result under
     * iconName when a name is given. Any failure gives null.
     */
    public Drawable loadLocalIcon(Context context, String iconPath, String iconName) {
        Drawable bitmapDrawable = null;
        if (TextUtils.isEmpty(iconPath)) {
            return null;
        }
        try {
            if (!TextUtils.isEmpty(iconName)) {
                bitmapDrawable = getCachedIcon(iconName);
            } else {
                bitmapDrawable = null;
            }
            if (bitmapDrawable != null) {
                return bitmapDrawable;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled together with inDensity 480 makes the decoder treat the file as 480 dpi and
            // scale it to the screen density.
            options.inScaled = true;
            options.inDensity = 480;
            Bitmap decodeFile = BitmapFactory.decodeFile(iconPath, options);
            if (decodeFile == null) {
                return bitmapDrawable;
            }
            BitmapDrawable bitmapDrawable2 = new BitmapDrawable(context.getResources(), decodeFile);
            try {
                if (!TextUtils.isEmpty(iconName)) {
                    cacheIcon(iconName, bitmapDrawable2);
                }
                return bitmapDrawable2;
            } catch (Throwable unused) {
                bitmapDrawable = bitmapDrawable2;
                return bitmapDrawable;
            }
        } catch (Throwable unused2) {
            return bitmapDrawable;
        }
    }

    public Drawable getIconDrawable(Context context, String targetUrl) {
        String extractOriginalHost = PeltaVioHostResolver.extractOriginalHost(targetUrl);
        // For hosts that PeltaVioHostResolver resolves, the icon name comes from the original host
        // instead of the wrapping URL. The lookup also allows a generated backup icon.
        Drawable icon = getIcon(context, null, null, TextUtils.isEmpty(extractOriginalHost) ? getIconNameForUrl(targetUrl) : getIconNameForUrl(extractOriginalHost), null, null);
        // If no other source produced an icon, the two portal hosts still get the bundled brand
        // image.
        if (icon == null) {
            String host = URLUtil.getHost(targetUrl);
            if (host != null && (host.contains("search.portal.example") || host.contains("m.portal.example"))) {
                icon = ResourceUtil.getDrawable("quark_navi_icon.png", 480);
            }
        }
        return icon;
    }

    /**
     * Puts null under each non-null name instead of removing it; getCachedIcon then returns null
     * for those names, so resolveIcon loads them again from files or resources.
     */
    public void clearIconCache(String mainIconName, String backupIconName, String hardcodedIconName, String customIconName) {
        NaviEventLog.logNaviEvent("开始清除缓存 start");
        if (mainIconName != null) {
            this.iconDrawableCache.put(mainIconName, null);
        }
        if (backupIconName != null) {
            this.iconDrawableCache.put(backupIconName, null);
        }
        if (hardcodedIconName != null) {
            this.iconDrawableCache.put(hardcodedIconName, null);
        }
        if (customIconName != null) {
            this.iconDrawableCache.put(customIconName, null);
        }
        NaviEventLog.logNaviEvent("clearIconCache finished name = " + mainIconName + " , backupName = " + backupIconName + " , hardcodeIconName = " + hardcodedIconName + " , userCustomIconName = " + customIconName);
        // Only logs the remaining cache keys when event processing is on; the map is left as it
        // is.
        if (NaviEventLog.isEventProcessEnabled()) {
            for (Map.Entry<String, Drawable> entry : this.iconDrawableCache.entrySet()) {
                NaviEventLog.logNaviEvent("clearIconCache later key = " + entry.getKey() + " ,had bitmap = " + (entry.getValue() == null));
            }
        }
    }

    /**
     * Also makes sure the sync directory exists, since the name will be turned into a path under
     * it.
     */
    public String getSyncIconName(String iconFid) {
        ensureSyncDir();
        return "sync/" + iconFid;
    }

    /**
     * Same once-per-instance rule as ensureIconDir: the flag is set first, and only iconDir +
     * "/sync" is created, not its parents.
     */
    public void ensureSyncDir() {
        if (this.syncDirCreated) {
            return;
        }
        this.syncDirCreated = true;
        File file = new File(this.iconDir + "/sync");
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Example: fid "a1" gives iconDir + "/sync/a1.png"; an empty fid gives null.
     */
    public String getSyncIconPath(String iconFid) {
        if (TextUtils.isEmpty(iconFid)) {
            return null;
        }
        ensureSyncDir();
        return getIconPath(getSyncIconName(iconFid));
    }

    private BackupStatistics iconBatchLoader;
    /**
     * Shared by every lookup and download; keys are icon names, business ids or user icon names,
     * and a key may map to null after clearIconCache.
     */
    private HashMap<String, Drawable> iconDrawableCache = new HashMap<>();
    private boolean iconDirCreated;
    /**
     * Root of every icon file: the main navigation directory + "/icons", fixed when the instance
     * is created.
     */
    private final String iconDir = PathConfig.getDirectoryPathOfMain("navigation") + "/icons";
    private boolean syncDirCreated;
    private HashMap<String, String> jsonCache = new HashMap<>();
    /**
     * Names that resolveIcon found as bundled resources; created on first hit, and the same name
     * can be added again each time the cache misses for it.
     */
    private ArrayList<String> sourceIconNames;
    /**
     * Weak, so holding the listener here does not keep it alive.
     */
    private WeakReference<IconUpdateListener> callbackRef;


    /**
     * Every call returns the same instance, so the cache, the flags and the listener are shared by
     * the whole process.
     */
    public static NavigationIconManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Function URLs without a user icon use getNaviFuncIcon. Every other widget goes through
     * resolveIcon without a generated backup icon, with the hardcoded name defaulting to
     * getIconNameForUrl of the widget URL.
     */
    public Drawable getWidgetIcon(WidgetInfo widgetInfo) {
        String url = widgetInfo.getUrl();
        if (url != null && url.startsWith("ext:navifunc:") && widgetInfo.getUserCustomIconName() == null) {
            return getInstance().getNaviFuncIcon(widgetInfo.getUrl());
        }
        String hardcodeIconName = TextUtils.isEmpty(widgetInfo.getHardcodeIconName()) ? getIconNameForUrl(widgetInfo.getUrl()) : widgetInfo.getHardcodeIconName();
        return getInstance().resolveIcon(AppContextHolder.getContext(), widgetInfo.getIconName(), widgetInfo.getBackupIconName(), hardcodeIconName, widgetInfo.getUserCustomIconName(), widgetInfo, false);
    }

    /**
     * Looks the icon up in this order: memory cache, user custom icon file, sync icon,
     * bundled resource, icon file, business config icon and, if allowed, a generated backup icon.
     */
    public Drawable resolveIcon(Context context, String mainIconName, String backupIconName, String hardcodedIconName, String customIconName, WidgetInfo widgetInfo, boolean allowBackupIcon) {
        String backupName = backupIconName;
        // A widget whose icon name is a sync name with a different fid, for example "sync/a1" with
        // fid "b2", has all four names cleared from the cache so stale drawables are not reused.
        if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid())) {
            String iconName = widgetInfo.getIconName();
            if (!TextUtils.isEmpty(iconName) && iconName.startsWith("sync")) {
                String fid = iconName.substring(iconName.indexOf("/") + 1);
                if (!widgetInfo.getFid().equals(fid)) {
                    clearIconCache(mainIconName, backupIconName, hardcodedIconName, customIconName);
                }
            }
        }
        if (widgetInfo != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon, name = " + mainIconName + " , backupName = " + backupIconName + " ,hardCodeIconName = "
                    + hardcodedIconName + " , userCustomIconName = " + customIconName + " , title = " + widgetInfo.getTitle());
        }
        // The user's custom icon has the highest priority, ahead of every other name.
        Drawable cachedIcon = getCachedIcon(customIconName);
        if (cachedIcon != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon 命中缓存，根据userCustomIconName");
            return cachedIcon;
        }

        Drawable bizDrawable = null;
        Drawable drawable;
        // A sync main name is trusted from the cache only when its part after "/" equals the
        // widget's fid; other main names are looked up directly.
        if (TextUtils.isEmpty(mainIconName)) {
            drawable = null;
        } else if (!mainIconName.startsWith("sync")) {
            drawable = getCachedIcon(mainIconName);
        } else {
            String substring2 = mainIconName.substring(mainIconName.indexOf("/") + 1);
            if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid()) && widgetInfo.getFid().equals(substring2)) {
                drawable = getCachedIcon(mainIconName);
            } else {
                drawable = null;
            }
        }
        if (drawable != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon 命中缓存，根据 getCachedIconByIconName(云同步导航)");
            return drawable;
        }
        Drawable cachedIcon2 = getCachedIcon(backupIconName);
        if (cachedIcon2 != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon 命中缓存，根据 backupName");
            return cachedIcon2;
        }
        Drawable cachedIcon3 = getCachedIcon(hardcodedIconName);
        if (cachedIcon3 != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon 命中缓存，根据 hardCodeIconName");
            return cachedIcon3;
        }
        // When customIconName is null this decodes ".../user/null.png", which normally does not exist and
        // falls through.
        String userIconPath = getUserIconDir() + customIconName + ".png";
        Bitmap userBitmap = BitmapFactoryUtils.decodeFile(context.getResources(), 0, userIconPath, null, 0.0f, 0.0f, false);
        BitmapDrawable drawable2;
        // A recycled or zero-width bitmap counts as missing.
        if (userBitmap != null && !userBitmap.isRecycled() && userBitmap.getWidth() != 0) {
            drawable2 = new BitmapDrawable(context.getResources(), userBitmap);
        } else {
            drawable2 = null;
        }
        if (drawable2 != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon getUserCustomIcon addToCache");
            cacheIcon(customIconName, drawable2);
            return drawable2;
        }

        // Sync lookup: a sync name whose fid differs, or a non-sync name on a widget with a fid,
        // loads by the widget's fid. A matching sync name, or one with no fid to compare, reads
        // its own file.
        Drawable drawable3;
        if (!TextUtils.isEmpty(mainIconName)) {
            if (mainIconName.startsWith("sync")) {
                String substring = mainIconName.substring(mainIconName.indexOf("/") + 1);
                if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid()) && !widgetInfo.getFid().equals(substring)) {
                    drawable3 = loadSyncIconByFid(context, widgetInfo);
                } else {
                    Bitmap syncBitmap = BitmapFactoryUtils.decodeFile(context.getResources(), 0, getIconPath(mainIconName), null, 0.0f, 0.0f, false);
                    if (syncBitmap != null) {
                        drawable3 = new BitmapDrawable(context.getResources(), syncBitmap);
                    } else {
                        // A missing sync file starts a download, and the method goes on to the
                        // next source.
                        NavigationIconSync.getInstance().downloadIcon(widgetInfo);
                        drawable3 = null;
                    }
                }
            } else if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid())) {
                drawable3 = loadSyncIconByFid(context, widgetInfo);
            } else {
                drawable3 = null;
            }
        } else if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid())) {
            drawable3 = loadSyncIconByFid(context, widgetInfo);
        } else {
            drawable3 = null;
        }
        if (drawable3 != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon getSyncIcon addToCache");
            // Cached under mainIconName even when the file came from the widget's fid, so the next
            // lookup takes the cache path above.
            cacheIcon(mainIconName, drawable3);
            return drawable3;
        }

        Drawable hardCodeDrawable;
        // First tries the hardcoded name as a bundled image, then the domain of that name; either
        // hit records the name in sourceIconNames so hasIcon treats it as present.
        if (!TextUtils.isEmpty(hardcodedIconName)) {
            hardCodeDrawable = ResourceUtil.getDrawable(hardcodedIconName + ".png", 480);
            if (hardCodeDrawable == null) {
                String domain = URLUtil.getDomain(hardcodedIconName);
                if (!TextUtils.isEmpty(domain)) {
                    // One domain is mapped to another domain's image name before the lookup.
                    hardCodeDrawable = ResourceUtil.getDrawable(("weibo.cn".equals(domain) ? "weibo.com" : domain) + ".png", 480);
                    if (hardCodeDrawable != null) {
                        if (this.sourceIconNames == null) {
                            this.sourceIconNames = new ArrayList<>();
                        }
                        this.sourceIconNames.add(hardcodedIconName);
                    }
                }
            } else {
                if (this.sourceIconNames == null) {
                    this.sourceIconNames = new ArrayList<>();
                }
                this.sourceIconNames.add(hardcodedIconName);
            }
        } else {
            hardCodeDrawable = null;
        }
        if (hardCodeDrawable != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon getHardCodeIcon addToCache");
            cacheIcon(hardcodedIconName, hardCodeDrawable);
            return hardCodeDrawable;
        }

        // With a null mainIconName this reads ".../icons/null.png".
        String iconPath = getIconPath(mainIconName);
        Bitmap iconBitmap = BitmapFactoryUtils.decodeFile(context.getResources(), 0, iconPath, null, 0.0f, 0.0f, false);
        if (iconBitmap != null) {
            NaviEventLog.logNaviEvent("刷新adapter getIcon getIconPath addToCache");
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), iconBitmap);
            cacheIcon(mainIconName, bitmapDrawable);
            return bitmapDrawable;
        }

        // Only with the business config switch on and a non-blank bizId: the icon is cached under
        // the bizId and otherwise read from the CMS save path plus the icon file named in the biz
        // data.
        if (NaviConfig.isUseBizConfigIcon() && widgetInfo != null && !StringUtils2.isBlank(widgetInfo.getBizId())) {
            Drawable cachedIcon4 = getCachedIcon(widgetInfo.getBizId());
            if (cachedIcon4 != null) {
                bizDrawable = cachedIcon4;
            } else {
                CMSNaviBizIdMapData bizData = NaviBizMapManager.getInstance().getBizData(widgetInfo.getBizId());
                if (bizData != null) {
                    CMSMultiData multiData = NaviBizMapManager.getInstance().getMultiData();
                    if (multiData != null) {
                        Bitmap bizBitmap = BitmapFactory.decodeFile(multiData.getTorleNiaSavePath() + File.separator + bizData.icon);
                        if (bizBitmap != null) {
                            bizDrawable = new BitmapDrawable(context.getResources(), bizBitmap);
                            cacheIcon(widgetInfo.getBizId(), bizDrawable);
                        }
                    }
                }
            }
        }
        if (bizDrawable != null) {
            NaviEventLog.logNaviEvent("刷新adapter getBizNaviIcon");
            return bizDrawable;
        }

        // Backup icons are only used when allowBackupIcon is true. A missing backupName is built from the title
        // and URL. A stored file is preferred; otherwise one is drawn from the title.
        if (allowBackupIcon) {
            if (TextUtils.isEmpty(backupIconName) && widgetInfo != null) {
                backupName = buildIconKey(widgetInfo.getTitle(), widgetInfo.getUrl());
            }
            if (!TextUtils.isEmpty(backupName)) {
                Bitmap backupBitmap = BitmapFactoryUtils.decodeFile(context.getResources(), 0, getIconPath(backupName), null, 0.0f, 0.0f, false);
                if (backupBitmap != null) {
                    bizDrawable = new BitmapDrawable(context.getResources(), backupBitmap);
                } else if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getTitle())) {
                    bizDrawable = createBackupIcon(context, backupName, widgetInfo.getTitle());
                }
            }
        }
        return bizDrawable;
    }

    /**
     * Same as resolveIcon, but allows a generated backup icon as the last resort.
     */
    public Drawable getIcon(Context context, String mainIconName, String backupIconName, String hardcodedIconName, String customIconName, WidgetInfo widgetInfo) {
        return resolveIcon(context, mainIconName, backupIconName, hardcodedIconName, customIconName, widgetInfo, true);
    }

}

/*
 * Gathers editor settings through chained setters and turns them into an AssetEditorView. The
 * constructor initialises DisplayUtil2 with the application and fills a default toolbar with doc
 * filter, handwriting, mosaic and text entries. buildAssetEditor creates two thread pools and a
 * default bitmap codec on first use, then wires them, with a disk cache under a qimage directory,
 * into an AssetLoader. Pools are created once and shared by every editor the builder makes.
 */
package com.bririlin.qieditorui;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.qieditorui.business.asset.AssetEditorView;
import com.bririlin.qieditorui.business.asset.AssetLoader;
import com.bririlin.qieditorui.docfilter.FilterItem;
import com.bririlin.qieditorui.toolbar.QIToolType;

import imagecodec.BitmapDecoder;
import app.util.display.DisplayUtil2;
import app.imagecache.BitmapDiskCache;
import editor.tool.EditorToolItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LorlaTroBuilder implements EditorContext {

    /**
     * Holds the toolbar order set in the constructor. The setters replace the contents, not the
     * list, so a list obtained earlier from getToolItems sees the change.
     */
    private final List<EditorToolItem> toolItems = new ArrayList<>();
    private final List<FilterItem> docFilters = new ArrayList<>();
    private final Activity activity;
    private EditorCallback callback;
    private EditorObserver observer;
    private boolean enabled = true;
    private BitmapDecoder store;
    /**
     * The default reporter only calls toString on the map and discards the result, so a null map
     * throws NullPointerException.
     */
    private EventReporter reporter = new EventReporter() {
        @Override
        public void trackEvent(String age, String log, String date, HashMap<String, String> arrayMap) {
            arrayMap.toString();
        }

        @Override
        public void trackEventResult(String age, String log, String date, HashMap<String, String> arrayMap) {
            arrayMap.toString();
        }
    };
    private ExecutorService ioPool;
    private ExecutorService threadPool;
    private String cachePath;

    public LorlaTroBuilder(Activity activity) {
        this.activity = activity;
        Application app = activity.getApplication();
        DisplayUtil2.init(app);
        List<EditorToolItem> list = toolItems;
        list.add(new EditorToolItem(QIToolType.DOC_FILTER, activity.getString(R.string.doc_filter), R.drawable.toolbar_doc_filter));
        String text = activity.getString(R.string.handwrite);
        EditorToolItem item = new EditorToolItem(QIToolType.GRAFFITI,
                text, R.drawable.toolbar_handwrite);
        list.add(item);
        String text1 = activity.getString(R.string.mosaic);
        list.add(new EditorToolItem(QIToolType.MOSAIC,
                text1, R.drawable.toolbar_mosaic));
        list.add(new EditorToolItem(QIToolType.TEXT, activity.getString(R.string.insert_text),
                R.drawable.toolbar_inset_text));
    }

    public AssetEditorView buildAssetEditor() {
        if (threadPool == null) {
            // Two fixed threads with an unbounded queue, so extra tasks wait instead of being
            // rejected.
            threadPool = new ThreadPoolExecutor(2, 2, 1000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        // Each call appends "/qimage" to a local copy of the stored path, so the stored path
        // stays the same across builds.
        boolean empty = TextUtils.isEmpty(cachePath);
        String path;
        Activity activity = this.activity;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the activity's
        // cache directory. For example, a cachePath of "x" gives "x/qimage".
        if (empty) {
            File cache = activity.getCacheDir();
            String absPath = cache.getAbsolutePath();
            path = absPath + "/qimage";
        } else {
            path = cachePath + "/qimage";
        }
        // Created on first build with core size 1, maximum 2, a 1000 ms keep-alive and an
        // unbounded queue.
        if (ioPool == null) {
            ioPool = new ThreadPoolExecutor(1, 2, 1000,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        // A codec set through setStore is used as is; otherwise the disk cache's default codec is
        // created here and kept for later builds.
        if (store == null) {
            store = new BitmapDiskCache.DefaultBitmapCodec();
        }
        // Each build gets a new disk cache and loader, while the pools and codec are shared across
        // builds.
        BitmapDiskCache diskCache = new BitmapDiskCache(path, store);
        AssetLoader loader = new AssetLoader(ioPool, threadPool, store, path, diskCache);
        loader.setEditor(reporter);
        // The builder itself is handed to the editor, not a copy of its settings.
        return new AssetEditorView(activity, loader, this);
    }

    public List<FilterItem> getDocFilters() {
        return docFilters;
    }

    public EditorCallback getCallback() {
        return callback;
    }

    public EditorObserver getObserver() {
        return observer;
    }

    public List<EditorToolItem> getToolItems() {
        return toolItems;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Read only when an editor is built; null or empty means the activity's cache directory.
     */
    public LorlaTroBuilder setCachePath(String path) {
        cachePath = path;
        return this;
    }

    public LorlaTroBuilder setObserver(EditorObserver observer) {
        this.observer = observer;
        return this;
    }

    public LorlaTroBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Copies the given items into the existing list. Passing the very list returned by
     * getDocFilters clears it first and so leaves it empty; setToolItems behaves the same way.
     */
    public LorlaTroBuilder setDocFilters(@NonNull List<FilterItem> list) {
        List<FilterItem> filters = docFilters;
        filters.clear();
        filters.addAll(list);
        return this;
    }

    public LorlaTroBuilder setCallback(EditorCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Used by the next buildAssetEditor call; null lets that call fall back to the default codec
     * again.
     */
    public LorlaTroBuilder setStore(BitmapDecoder store) {
        this.store = store;
        return this;
    }

    /**
     * Passed to the loader on the next build, with null passed on as is.
     */
    public LorlaTroBuilder setReporter(EventReporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public LorlaTroBuilder setToolItems(@NonNull List<EditorToolItem> list) {
        List<EditorToolItem> toolItems = this.toolItems;
        toolItems.clear();
        toolItems.addAll(list);
        return this;
    }
}

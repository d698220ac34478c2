/*
 * Runs the document filter editing mode: a menu bar lists the builder's filters, and choosing one
 * tracks the choice and queues loadFilter on the executor. loadFilter looks up the disk cache
 * under a key built from the main source's result image and the filter id. On a hit it reuses or
 * decodes the cached bitmap and posts applyLocalFilter to the main thread; on a miss it calls the
 * editor's applyFilter with a FilterCallback. decodeRemoteResult turns a finished remote result
 * into a decoded, cached bitmap for onFilterSuccess, and each of these paths ends in
 * postFilterResult, which updates the filter list on the UI thread. bindSource must set mainSource
 * and onEnter must create filterEffect before a filter is chosen or the menu is cancelled.
 */
package com.bririlin.qieditorui.docfilter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.EditorCallback;
import com.bririlin.qieditorui.EditorContext;
import com.bririlin.qieditorui.OriginConfig;
import com.bririlin.qieditorui.QIEditUIMode;
import com.bririlin.qieditorui.LorlaTroBuilder;
import com.bririlin.qieditorui.ToggleState;
import com.bririlin.qieditorui.business.asset.AssetLoader;
import com.alrivik.feature.selsara.lorlatro.ImageEditManager;

import imagecodec.BitmapDecoder;

import imageedit.FilterRecorder;

import app.imagecache.BitmapDiskCache;
import app.imagecache.SignKey;
import app.imagecache.TransformState;

import app.editor3.Layer;
import app.editor3.LayerCallback;
import app.editor3.LayerCallbackEx;
import app.editor3.LayerDelegate;
import app.editor3.LayerInfo;
import app.editor3.LayerListenerHost;
import app.editor3.LayerSelection;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

import menu.MenuView;

import app.docfilter.FilterPreviewController;

import lorlatro.layer.LayerBinding;
import lorlatro.layer.RefCountedBitmap;

import common.util.Assertions2;
import common.util.LogFacade;

/**
 * 文档滤镜图层 - 本地缓存 + 在线请求 + 预览管理
 */
public class DocFilterLayer implements Layer, LayerDelegate {
    /**
     * Builder's editor callback; loadFilter casts it to ImageEditManager to start a remote filter
     * request.
     */
    private final EditorCallback editor;
    /**
     * Set through setLayerCallback; showLoading and hideLoading are called on it, so it must be
     * set before a remote request starts or a result arrives.
     */
    private LayerCallback callback;
    final QIView view;
    /**
     * Posts work onto the main looper: applyLocalFilter, onFilterSuccess and the remote
     * applyFilter call all run from here rather than on the executor thread.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final QIDocFilterMenuBar menuBar;
    /**
     * Disk cache of filtered results, keyed by SignKey.create(result image, filter id);
     * decodeRemoteResult writes to it and loadFilter reads it.
     */
    private final BitmapDiskCache sourceCache;
    /**
     * Background executor that runs loadFilter and the decoding in decodeRemoteResult, so cache
     * reads and bitmap decodes stay off the main thread.
     */
    private final Executor executor;
    private final BitmapDecoder bitmapDecoder;
    /**
     * Filter list shared with the menu bar; findFilterById searches it and bindSource uses its
     * order to pick the selected menu index.
     */
    private final java.util.List<FilterItem> filters;
    /**
     * Image being filtered, set only by bindSource; while it is null, loadFilter reports failure
     * at once and onComplete skips tracking.
     */
    private TransformState mainSource;

    /**
     * The context is cast to LorlaTroBuilder, so any other EditorContext fails here with a
     * ClassCastException; assets supplies the cache, executor and decoder used by every filter
     * request.
     */
    public DocFilterLayer(QIView view, final AssetLoader assets, final EditorContext context) {
        this.view = view;
        editor = ((LorlaTroBuilder) context).getCallback();
        sourceCache = assets.getImageCache();
        executor = assets.getExecutor();
        bitmapDecoder = assets.getBitmapDecoder();
        menuBar = new QIDocFilterMenuBar(this.view.getContext());
        // Filter picks from the menu go to FilterSelectHandler, which receives this layer and the
        // asset loader.
        menuBar.setFilterChangeListener(new FilterSelectHandler(this, assets));
        menuBar.setOnActionListener(new MenuView.MenuActionListener() {
            @Override
            public void onCancel() {
                // Pending preview work is dropped first, then the preview tool is released from
                // the view, and only then is the listener told; filterEffect must already exist,
                // so onEnter has to have run.
                filterEffect.cancelPending();
                final FilterPreviewController history = filterEffect;
                view.releaseTool(history);
                if (DocFilterLayer.this.layerListener != null) {
                    layerListener.onCancel();
                }
            }

            @Override
            public void onComplete() {
                // With no main source bound yet, no filter is looked up and the found filter is null.
                final FilterItem foundFilter = mainSource != null ? findFilterById(mainSource.getRotation()) : null;
                {
                    final TransformState sourceT = mainSource;
                    if (sourceT != null) {
                        if (foundFilter != null) {
                            // The source's extras are copied into a new map, so adding
                            // select_filter for this event leaves the source's own map unchanged.
                            final HashMap<String, String> extras = new HashMap<>(sourceT.getExtras());
                            extras.put("select_filter", "" + foundFilter.getId());
                            assets.getEditor().trackEvent("image_edit_filter_ok", "visual.scan_king.image_edit.filter_ok", "quark_scan_king", extras);
                        }
                    }
                }

                // The builder's callback is cast to ImageEditManager, and checkScanResult gets the
                // found filter, which may be null, plus a BooleanResultCallback bound to this
                // layer for its answer.
                final EditorCallback delegate;
                final BooleanResultCallback resultListener;
                delegate = ((LorlaTroBuilder) context).getCallback();
                resultListener = new BooleanResultCallback(DocFilterLayer.this);
                ((ImageEditManager) delegate).checkScanResult(foundFilter, resultListener);

            }
        });
        // The menu is filled from the same list that findFilterById searches.
        filters = ((LorlaTroBuilder) context).getDocFilters();
        menuBar.setFilterConfig(filters);
    }

    /**
     * Runs on the executor via selectFilter. The result comes from one of three sources, tried in
     * order: a bitmap the view already holds for the cached recorder, a fresh decode of the cached
     * file, or a remote request.
     */
    public static void loadFilter(final DocFilterLayer self,
                                   final FilterItem filter,
                                   final QIDocFilterRecyclerView.FilterRequestHandler filterRequest) {
        LogFacade.logInfo("DocFilter", "start request doc filter " + filter.getTitle() + ":" + filter.getId());
        // Stays null on a cache miss or a failed decode, which sends control to the remote branch
        // below.
        RefCountedBitmap decodedBitmap = null;
        final TransformState source = self.mainSource;
        if (source == null) {
            self.postFilterResult(false, false, filterRequest);
            return;
        }
        final FilterRecorder input = source.getResultImage();
        // Same key shape as the put in decodeRemoteResult, so a filter already fetched for this
        // input image is found here the next time it is chosen.
        final SignKey sr = SignKey.create(input, filter.getId());
        final FilterRecorder cached = self.sourceCache.get(sr);
        if (cached != null) {
            LogFacade.logInfo("DocFilter", String.format(Locale.CHINA, "doc filter (%s:%s) exist local source(%s)",
                    filter.getTitle(), filter.getId(), cached.getKey()));
            // addInputHandler gives back a bitmap the view already has for this cached recorder,
            // or null, in which case the file is decoded below.
            decodedBitmap = self.view.addInputHandler(cached);
            if (decodedBitmap != null) {
                LogFacade.logInfo("DocFilter", String.format(Locale.CHINA, "doc filter (%s:%s) exist decode bitmap %s",
                        filter.getTitle(), filter.getId(), decodedBitmap.getTag()));
            } else {
                LogFacade.logInfo("DocFilter", String.format(Locale.CHINA, "doc filter (%s:%s) decode bitmap",
                        filter.getTitle(), filter.getId()));
                final Bitmap bitmap = self.bitmapDecoder.decode(cached.getPath(), null);
                if (bitmap != null) {
                    decodedBitmap = new RefCountedBitmap(bitmap);
                    // The retain on a freshly decoded bitmap is matched by the release in
                    // applyLocalFilter after recordChange.
                    decodedBitmap.retain();
                }
            }
        }
        // Needs both the wrapper and its bitmap; the output binding takes the cached recorder with
        // the bitmap's width and height.
        if (decodedBitmap != null && decodedBitmap.getBitmap() != null) {
            final LayerBinding outputShape = new LayerBinding(cached,
                    decodedBitmap.getBitmap().getWidth(), decodedBitmap.getBitmap().getHeight());
            // Copied to a final local because decodedBitmap is reassigned above and the lambda can
            // only capture an effectively final variable.
            final RefCountedBitmap finalBitmap = decodedBitmap;
            self.mainHandler.post(() ->
                    applyLocalFilter(self, outputShape, finalBitmap, filter, filterRequest));
        } else {
            LogFacade.logInfo("DocFilter", "request remote doc filter " + filter.getTitle() + ":" + filter.getId());
            // Fresh toggle per request; applyFilter may enable it, and its state then decides
            // whether loading is shown here and hidden when the result is posted.
            final ToggleState toggle = new ToggleState();
            final FilterCallback cb = new FilterCallback(self, toggle, filterRequest, input, filter);
            // The loading state is read right after applyFilter returns. Both run on the main
            // thread, so any posted hide runs after the show.
            self.mainHandler.post(() -> {
                ((ImageEditManager) self.editor).applyFilter(filter, toggle, input, cb);
                if (toggle.isEnabled()) {
                    self.callback.showLoading(null, null);
                }
            });
        }
    }

    /**
     * Linear search returning the first filter with a matching id, or null when none matches; with
     * duplicate ids only the first is ever found.
     */
    private FilterItem findFilterById(final int filterId) {
        for (final FilterItem filter : this.filters) {
            if (filter.getId() == filterId) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Called on the main thread by decodeRemoteResult. The decoded bitmap is wrapped and recorded
     * as a change under the filter's id, and the result is posted as a success.
     */
    public static void onFilterSuccess(
            DocFilterLayer self,
            FilterItem filter,
            Bitmap decodedBitmap,
            LayerBinding outputShape,
            ToggleState toggle, QIDocFilterRecyclerView.FilterRequestHandler filterRequest) {
        LogFacade.logInfo("DocFilter", "request success " + filter.getTitle() + ":" + filter.getId());
        RefCountedBitmap bitmap = new RefCountedBitmap(decodedBitmap);
        self.filterEffect.recordChange(outputShape, bitmap, filter.getId());
        // Loading is hidden only when the toggle is enabled, the same check loadFilter used to
        // decide on showLoading; for example a disabled toggle means no loader was shown and none
        // is hidden.
        self.postFilterResult(toggle.isEnabled(), true, filterRequest);
    }

    /**
     * Wraps showFilterResult in view.post so it runs on the UI thread; callers on the executor,
     * such as loadFilter and the decode task, rely on this.
     */
    private void postFilterResult(
            final boolean hideLoading,
            final boolean success, QIDocFilterRecyclerView.FilterRequestHandler filterRequest) {
        final Runnable filterTask = () -> showFilterResult(this, hideLoading, filterRequest, success);
        view.post(filterTask);
    }

    /**
     * Handles a finished remote request. A disabled output or one with no source is a failure;
     * otherwise the file is decoded on the executor, cached under the input image and filter id,
     * and handed to onFilterSuccess on the main thread.
     */
    public static void decodeRemoteResult(
            DocFilterLayer self, ToggleState toggle,
            QIDocFilterRecyclerView.FilterRequestHandler filterRequest,
            FilterRecorder input, FilterItem filter, OriginConfig output) {
        if (!output.isEnabled() || output.getSource() == null) {
            self.postFilterResult(toggle.isEnabled(), false, filterRequest);
            return;
        }
        final SignKey srcKey = SignKey.create(input, filter.getId());
        final FilterRecorder cached = output.getSource();
        // Decoding runs on the executor; any exception inside is caught and posted as a failure,
        // so an error still produces a result for this request.
        self.executor.execute(() -> {
            try {
                final Bitmap decodedBitmap = self.bitmapDecoder.decode(cached.getPath(), null);
                if (decodedBitmap == null) {
                    LogFacade.logError("DocFilter", "request finish, but decode error " + filter.getTitle() + ":" + filter.getId());
                    self.postFilterResult(toggle.isEnabled(), false, filterRequest);
                    return;
                }
                final LayerBinding outputShape = new LayerBinding(cached,
                        decodedBitmap.getWidth(), decodedBitmap.getHeight());
                // Stored only after a successful decode, so a file that cannot be decoded is not
                // cached for later lookups.
                self.sourceCache.put(srcKey, cached);
                self.mainHandler.post(() ->
                        onFilterSuccess(self, filter, decodedBitmap, outputShape, toggle, filterRequest));
            } catch (Exception exception) {
                LogFacade.logError("DocFilter", "request finish, but generate unknown error " + filter.getTitle() + ":" + filter.getId() + " " + Log.getStackTraceString(exception));
                self.postFilterResult(toggle.isEnabled(), false, filterRequest);
            }
        });
    }

    /**
     * Entry for a chosen filter: a selection event is tracked when a main source exists, then
     * loadFilter is queued on the executor; without a source the event is skipped and loadFilter
     * reports failure.
     */
    public static void selectFilter(
            final DocFilterLayer self, final AssetLoader assets,
            final FilterItem filter,
            final QIDocFilterRecyclerView.FilterRequestHandler filterRequest) {
        final TransformState sourceT = self.mainSource;
        final int filterId = filter.getId();
        if (sourceT != null) {
            final HashMap<String, String> extras = new HashMap<>(sourceT.getExtras());
            extras.put("select_filter", "" + filterId);
            assets.getEditor().trackEvent("image_edit_filter_select",
                    "visual.scan_king.image_edit.filter_select", "quark_scan_king", extras);
        }
        self.executor.execute(() -> loadFilter(self, filter, filterRequest));
    }

    /**
     * Runs on the UI thread. filterRequest must be a DocFilterTarget, since it is cast to one for
     * the recycler view and the two indices passed to dispatchFilterChange; a failure also shows a
     * long toast.
     */
    public static void showFilterResult(
            final DocFilterLayer self,
            final boolean hideLoading,
            final QIDocFilterRecyclerView.FilterRequestHandler filterRequest,
            final boolean success) {
        if (hideLoading) {
            self.callback.hideLoading(null);
        }
        final DocFilterTarget target = (DocFilterTarget) filterRequest;
        QIDocFilterRecyclerView.dispatchFilterChange(target.recyclerView, target.firstIndex, target.secondIndex, success);
        if (!success) {
            Toast.makeText(self.view.getContext(), R.string.filter_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Main-thread end of the cache path: the bitmap is recorded, its reference is released, and
     * success is posted without hiding loading because this path never shows it.
     */
    public static void applyLocalFilter(
            DocFilterLayer self, LayerBinding outputShape,
            RefCountedBitmap bitmap,
            FilterItem filter, QIDocFilterRecyclerView.FilterRequestHandler filterRequest) {
        self.filterEffect.recordChange(outputShape, bitmap, filter.getId());
        bitmap.release();
        self.postFilterResult(false, true, filterRequest);
    }

    /**
     * This layer supplies no display rect or matrix, no undo or redo and never asks for a refresh;
     * the empty overrides ignore their calls.
     */
    @Override
    public void onExit() {
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public RectF getDisplayRect() {
        return null;
    }

    @Override
    public Matrix getDisplayMatrix() {
        return null;
    }

    @Override
    public boolean isUndoRedoEnabled() {
        return false;
    }

    @Override
    public void onDisplayMatrixChanged(Matrix matrix) {
    }

    @Override
    public void setLayerCallback(LayerCallback callback) {
        this.callback = callback;
    }

    /**
     * A null transform raises an assertion and leaves the previous source bound. The menu selects
     * the filter whose id equals getRotation(); for example with filter ids 3, 7, 9 and
     * getRotation() returning 7 the index is 1. An id not in the list asserts and falls back to
     * index 0.
     */
    @Override
    public void bindSource(final TransformState transform, final LayerBinding viewport) {
        if (transform == null) {
            Assertions2.failWithMessage("set width invalid main source");
            return;
        }
        mainSource = transform;
        int index = 0;
        final FilterItem found = findFilterById(mainSource.getRotation());
        if (found != null) {
            index = filters.indexOf(found);
        } else {
            Assertions2.failWithMessage("main source showing invalid doc filter id " + mainSource.getRotation());
        }
        menuBar.setFilterConfigSelectedIndex(index);
    }

    /**
     * Set by setLayerListener and may be null; onCancel checks it before forwarding.
     */
    LayerListenerHost.LayerListener layerListener;

    @Override
    public void onEnter(LGLayer label) {
        // Creates the preview controller that recordChange, cancelPending and releaseTool act on;
        // before this runs filterEffect is null.
        filterEffect = view.createTransformTool();
    }

    FilterPreviewController filterEffect;

    @Override
    public boolean isShownInMainView() {
        return true;
    }

    @Override
    public void setMenuTopBar(LayerSelection selection) {
    }

    @Override
    public void setPopLayer(LayerCallbackEx callback) {
    }

    @Override
    public void setLayerListener(LayerListenerHost.LayerListener listener) {
        this.layerListener = listener;
    }

    @Override
    public MenuView getMenuView() {
        return menuBar;
    }

    @Override
    public LayerInfo getDrawPanel() {
        return null;
    }

    @Override
    public QIEditUIMode getMode() {
        return QIEditUIMode.DOC_FILTER;
    }
}

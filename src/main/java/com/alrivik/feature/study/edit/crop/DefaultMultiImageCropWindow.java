/*
 * Drives a crop screen over several pages, each backed by a ListenableFuture of CropState2 held in
 * DefaultMultiCropContext, whose page count value serves as the selected index. Selecting a page
 * (from the constructor, a tab change or a deletion) goes through onCropStateChanged. That method
 * waits for the page's future, then updateCurrentBitmap decodes the image on a single worker
 * thread and, on thread 2, sets snap lines and feeds the crop view. Every async stage rechecks the
 * index so work for a page no longer selected is dropped. Edits are written back into the current
 * CropState2, and confirmCrop turns all pages into CropOutputInfo records for the listener before
 * closing the window.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import appenv.AppEnvironment;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.support.MainThreadExecutor;
import app.sysinfo.DimenUtil;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DefaultMultiImageCropWindow extends WhiteImageCropWindow implements CropStateListener {

    /**
     * Page tabs at the bottom; the window passes itself as their change listener, and
     * deleteCurrentPage rebuilds them.
     */
    protected ArrowPageTabSelectView tabSelectView;

    /**
     * Delete button from initTopView; it is null-checked elsewhere because it only exists once
     * initTopView has run.
     */
    protected View deleteView;

    protected final WindowManager2 windowManager;
    /**
     * Edge-snap lines from EdgeSnapDetector, keyed by the page's origin URL, so returning to a
     * page skips detection.
     */
    protected HashMap<String, CropPointPairs> resultCache = new HashMap<>();

    /**
     * A single thread, so bitmap decodes run one after another in the order they were requested.
     */
    private ExecutorService bitmapExecutor;

    /**
     * Copied from the context's page count at construction; page switching in this class reads the
     * context through getIndex instead.
     */
    protected int currentIndex;

    protected DefaultMultiImageCropWindow(Context context, DefaultMultiCropContext cropContext, WindowManager2 windowManager) {
        super(context, cropContext);
        this.windowManager = windowManager;

        // The executor must exist before the call below, which may schedule a decode on it.
        bitmapExecutor = Executors.newSingleThreadExecutor();
        this.currentIndex = cropContext.getPageCount();
        // Loads the initially selected page; passing fromSlide false skips the page-turn
        // statistic.
        onCropStateChanged(cropContext.getPageCount(), false);
    }

    /**
     * Pops the window when it is on top, otherwise removes it from the stack where it is, so the
     * delayed call in popWindowAfterCrop still works if another window sits above it.
     */
    public static void popWindow(DefaultMultiImageCropWindow window) {
        WindowManager2 windowManager = window.windowManager;
        if (window == windowManager.getCurrentWindow()) {
            windowManager.popWindow(true);
        } else {
            windowManager.removeWindow(window, true);
        }
    }

    /**
     * Non-blocking: returns the current page's state only when its future has already completed
     * successfully, and null while it is loading or after it failed, which callers treat as
     * rotation 0 or skip.
     */
    private CropState2 getCurrentCropInfo() {
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        Future<CropState2> future = cropContext.getCropFutures().get(cropContext.getPageCount());
        if (future.isDone()) {
            try {
                return future.get();
            } catch (Throwable throwable) {
            }
        }
        return null;
    }

    @Override
    protected boolean selectFullRange() {
        final boolean r = super.selectFullRange();
        // Runs only when the base class actually applied the full range; a still-processing
        // context is given FULL_PAGE through fillAllPageSelect.
        if (r && cropContext instanceof DefaultMultiCropContext) {
            DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
            if (cropContext.isProcessing()) {
                cropContext.fillAllPageSelect(DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE);
            }
            // The current page's pending all-page choice is removed because the base class already
            // applied the full range to it, so updateCurrentBitmap and confirmCrop will not apply
            // it again.
            cropContext.removeAllPageSelect(cropContext.getCropFutures().get(cropContext.getPageCount()));
        }
        return r;
    }

    @Override
    protected void onToolStateChanged() {
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        Future<CropState2> future = cropContext.getCropFutures().get(cropContext.getPageCount());
        // Blocks on the current page's future with get(), then stores the crop view's adjusted
        // quad and rotation in it; any failure is swallowed so a tool change never throws.
        try {
            CropState2 cropState = future.get();
            cropState.setOriginRect(getModifiedCropRect());
            cropState.setRotation(getCurrentRotate());
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }

    protected void popWindowAfterCrop() {
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        cropContext.setMultiCropEnabled(false);
        // In preview mode the pop waits 200 ms on thread 2 and goes through popWindow, which copes
        // with the window no longer being on top; otherwise the top window is popped at once.
        if (cropContext.isPreviewMode()) {
            ThreadManager.postDelayed(2, () -> {
                popWindow(DefaultMultiImageCropWindow.this);
            }, 200);
        } else {
            windowManager.popWindow(true);
        }
    }

    protected void deleteCurrentPage() {
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;

        int oldSelectIndex = cropContext.getPageCount();

        // Takes the page's future out of the list; the selected index is fixed up below.
        cropContext.moveFutureToRemoved(oldSelectIndex);
        // No pages left: exit the window instead of selecting anything.
        if (cropContext.getCropFutures().isEmpty()) {
            getUICallbacks().onWindowExitEvent(false);
            return;
        }
        // With one page left the index becomes 0; if the deleted page was last, it steps back one;
        // otherwise the same index now points at the following page. Example: of 3 pages, deleting
        // index 2 leaves size 2, equal to the old index, so the index becomes 1; deleting index 1
        // keeps index 1, now the former third page.
        if (cropContext.getCropFutures().size() == 1) {
            cropContext.setPageCount(0);
        } else if (cropContext.getCropFutures().size() == oldSelectIndex) {
            cropContext.setPageCount(oldSelectIndex - 1);
        }
        // Tabs are rebuilt for the new count; with a single page the tabs and the delete button
        // are hidden, so the last page cannot be deleted from here.
        tabSelectView.initViews(getContext(), cropContext.getCropFutures().size(), cropContext.getPageCount());
        if (cropContext.getCropFutures().size() == 1) {
            tabSelectView.setVisibility(View.GONE);
            if (deleteView != null) {
                deleteView.setVisibility(View.GONE);
            }
        } else {
            tabSelectView.setVisibility(View.VISIBLE);
            if (deleteView != null) {
                deleteView.setVisibility(View.VISIBLE);
            }
        }
        // Reloads the page now at the index, since its image and quad differ from the deleted one.
        onCropStateChanged(cropContext.getPageCount(), false);
    }

    protected void showDeleteDialog() {
        ProDialog3 dialog = new ProDialog3(AppEnvironment.getApplicationContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.camera_multi_delete_dialog_title));
        dialog.setContentText(ResourceUtil.getString(R.string.camera_multi_delete_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm), ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
        dialog.setOnClickListener((proDialog4, i, o) -> {
            // Only the confirm button deletes the page.
            if (i == ProDialog4.ID_BUTTON_YES) {
                deleteCurrentPage();
            }
            return false;
        });
        dialog.show();
    }

    /**
     * Applies a loaded page state: sets the crop rect and quad, applies any pending all-page
     * choice, then decodes the image on bitmapExecutor and, back on thread 2, sets snap lines, the
     * bitmap and the crop mode. position is the page the state belongs to, and each stage returns
     * early once another page is selected, since tabs can change while work is queued.
     */
    protected void updateCurrentBitmap(final ListenableFuture<CropState2> future, CropState2 cropState2, boolean needHideLoading, int position) {
        // the selected page may have changed while the crop info was loading
        if (getIndex() != position) {
            return;
        }
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        this.cropContext.setCropRect(cropState2.getCorrectRect());
        this.cropContext.setQuad(cropState2.getOriginRect());
        // A pending all-page choice overrides the stored quad once and is then removed, so it is
        // not applied again on the next visit.
        DefaultMultiCropContext.AllPageExpectSelect expectSelect = cropContext.getAllPageSelect(future);
        if (expectSelect != null) {
            if (expectSelect == DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE) {
                // The four corners of the unit square as x,y pairs, selecting the whole image.
                float[] fullQuads = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};
                this.cropContext.setQuad(fullQuads);
                cropState2.setOriginRect(fullQuads);
            } else if (expectSelect == DefaultMultiCropContext.AllPageExpectSelect.DETECT) {
                // DETECT uses the corrected rect as the quad.
                this.cropContext.setQuad(cropState2.getCorrectRect());
                cropState2.setOriginRect(cropState2.getCorrectRect());
            }
            cropContext.removeAllPageSelect(future);
        }
        // The decode path comes from the cache entry for the origin URL; an entry of any other
        // type leaves the path null.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cropState2.getOriginUrl());
        String path = null;
        if (cacheItem instanceof CacheItem.FileCache) {
            CacheItem.FileCache fileCache = (CacheItem.FileCache) cacheItem;
            path = fileCache.getFilePath();
        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
            CacheItem.SmartImageCache imageCache = (CacheItem.SmartImageCache) cacheItem;
            path = imageCache.getPath2();
        }
        final String finalPath = path;
        bitmapExecutor.execute(() -> {
            // Rechecked because the page may change while the task waits behind earlier decodes.
            if (getIndex() != position) {
                return;
            }
            Bitmap origin = ProImageUtils.decodeRotated(finalPath, 2000);
            ThreadManager.post(2, () -> {
                if (getIndex() != position) {
                    return;
                }
                // Cached snap lines are reused; otherwise detection runs, and its result is cached
                // even if the page has changed but only applied while the page is still selected.
                CropPointPairs cropPointPairs = resultCache.get(cropState2.getOriginUrl());
                if (cropPointPairs != null) {
                    CropQuadModel modelRef = cropController;
                    if (modelRef != null) {
                        modelRef.setLines(cropPointPairs);
                    }
                } else {
                    EdgeSnapDetector.detectSnapLines(origin, DefaultMultiImageCropWindow.this.cropContext.getTaskId(), null, new ValueCallback<CropPointPairs>() {
                        @Override
                        public void onReceiveValue(CropPointPairs cropPointPairs) {
                            resultCache.put(cropState2.getOriginUrl(), cropPointPairs);
                            if (getIndex() != position) {
                                return;
                            }
                            CropQuadModel modelRef = cropController;
                            if (modelRef != null) {
                                modelRef.setLines(cropPointPairs);
                            }
                        }
                    });
                }
                // A failed decode skips loadBitmap, but the crop mode is still reset and loading
                // can still be hidden.
                if (origin != null) {
                    loadBitmap(origin, AppEnvironment.getApplicationContext());
                    onCropViewReady(true);
                }
                initCropMode(cropContext);
                // Only the asynchronous path showed the loading view, so only it hides it.
                if (needHideLoading) {
                    dismissLoadingView();
                }
            });
        });
    }

    @Override
    public void onCropStateChanged(int position, boolean fromSlide) {
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        // The context's page count holds the selected index; storing it first makes every later
        // getIndex check compare against this page.
        cropContext.setPageCount(position);

        // The page-turn click is logged only for user slides, not for the constructor or
        // deleteCurrentPage.
        if (fromSlide) {
            HashMap<String, String> statParams = new HashMap<>();
            statParams.putAll(CropStatistics.buildCommonParams(cropContext));
            statParams.put("query_num", String.valueOf(cropContext.getCropFutures().size()));

            StatAgent.onClick(StatEvent.create("page_duguang_edit", "page_turning_click", SpmUtils.build("visual", "duguang_edit", "page_turning", "click"), "visual"), statParams);
        }

        ListenableFuture<CropState2> future = cropContext.getCropFutures().get(position);
        // A finished future is applied at once without a loading view; errors from get() are
        // ignored and the previous display stays.
        if (future.isDone()) {
            try {
                updateCurrentBitmap(future, future.get(), false, position);
            } catch (Throwable throwable) {
                throwable.toString();
            }
        } else {
            // Otherwise loading is shown and the page finishes on the main thread when the future
            // completes; on failure loading is hidden only if the page is still selected, so
            // another page's loading view is left alone.
            showLoadingView();
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateCurrentBitmap(future, future.get(), true, position);
                    } catch (Throwable throwable) {
                        if (getIndex() == position) {
                            dismissLoadingView();
                        }
                    }
                }
            }, MainThreadExecutor.getInstance());
        }
    }

    @Override
    protected String getConfirmBtnText() {
        return ResourceUtil.getString(R.string.DefaultMultiImageCropWindow_8e4b728e);
    }

    @Override
    protected int getCurrentRotate() {
        // 0 while the page is not loaded.
        final CropState2 info = getCurrentCropInfo();
        if (info != null) {
            return info.getRotation2();
        }
        return 0;
    }

    @Override
    protected int getIndex() {
        // Read from the context so it follows tab changes and deletions.
        return ((DefaultMultiCropContext) this.cropContext).getPageCount();
    }

    public ArrowPageTabSelectView getTabSelectView() {
        return tabSelectView;
    }

    @Override
    protected String getTitleText() {
        return ResourceUtil.getString(R.string.DefaultMultiImageCropWindow_b3468842);
    }

    @Override
    protected boolean hasPageTab() {
        return true;
    }

    @Override
    protected boolean isPageTabInTop() {
        return false;
    }

    @Override
    protected void addPageTabLayout(Context context, LinearLayout rootView) {
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        // Null futures count as zero pages.
        int size = cropContext.getCropFutures() != null ? cropContext.getCropFutures().size() : 0;
        LinearLayout tabLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tabLayout.setBackgroundColor(0xfff4f5fa);
        rootView.addView(tabLayout, params);

        tabSelectView = new ArrowPageTabSelectView(context, size, cropContext.getPageCount());
        LinearLayout.LayoutParams selectViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectViewParams.bottomMargin = DimenUtil.dpToPx(14.0F);
        selectViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        tabSelectView.setGravity(Gravity.CENTER_HORIZONTAL);
        tabSelectView.setOnTabChangeListener(this);
        tabLayout.addView(tabSelectView, selectViewParams);
        // A single page hides the tabs; with more, a tab exposure is logged.
        if (size == 1) {
            tabSelectView.setVisibility(View.GONE);
            if (deleteView != null) {
                deleteView.setVisibility(View.GONE);
            }
        } else {
            HashMap<String, String> statParams = new HashMap<>();
            statParams.putAll(CropStatistics.buildCommonParams(cropContext));
            statParams.put("query_num", String.valueOf(cropContext.getCropFutures().size()));
            StatAgent.onExposure(StatEvent.create("page_duguang_edit", "page_turning_show", SpmUtils.build("visual", "duguang_edit", "page_turning", "show"), "visual"), statParams);
        }
    }

    @Override
    protected FrameLayout initTopView(Context context, LinearLayout rootView) {
        FrameLayout topLayout = super.initTopView(context, rootView);
        TextView deleteText = new TextView(context);
        deleteText.setText(ResourceUtil.getString(R.string.DefaultMultiImageCropWindow_6ac8775c));
        deleteText.setTextSize(14);
        deleteText.setTextColor(0xff222222);
        FrameLayout.LayoutParams deleteTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The delete text sits at the right edge of the top bar, 20 dp in.
        deleteTextParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        deleteTextParams.rightMargin = DimenUtil.dpToPx(20.0F);
        topLayout.addView(deleteText, deleteTextParams);
        deleteText.setOnClickListener((view) -> {
            // The dialog opens before the statistic is logged, so query_num is the page count
            // before any deletion.
            showDeleteDialog();
            DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
            HashMap<String, String> statParams = new HashMap<>();
            statParams.putAll(CropStatistics.buildCommonParams(cropContext));
            statParams.put("query_num", String.valueOf(cropContext.getCropFutures().size()));

            StatAgent.onClick(StatEvent.create("page_duguang_edit", "cut_page_delete_click", SpmUtils.build("visual", "duguang_edit", "delete", "click"), "visual"), statParams);
        });
        deleteView = deleteText;
        return topLayout;
    }

    @Override
    protected void confirmCrop() {
        DefaultMultiCropContext cropContext = (DefaultMultiCropContext) this.cropContext;
        // Without a listener nothing happens and the window stays open.
        if (cropContext.getListener() != null) {
            List<CropOutputInfo> outputInfoList = new ArrayList<>(cropContext.getFutureIndexMap().size());
            final SparseArray<CropOutputInfo> outputInfoMap = new SparseArray();
            // Builds one CropOutputInfo for every entry in futureIndexMap, keyed by its original
            // index, deleted pages included.
            for (Map.Entry<ListenableFuture<CropState2>, Integer> entry : cropContext.getFutureIndexMap().entrySet()) {
                CropOutputInfo info = new CropOutputInfo();
                // Deleted pages are marked for automatic borders instead of carrying crop points.
                if (cropContext.getRemovedIndices().contains(entry.getValue())) {
                    info.setAutoBorder(true);
                } else {
                    ListenableFuture<CropState2> bindedFuture = entry.getKey();
                    // The pending all-page choice is copied into the output as a not-ready
                    // expectation and cleared from the context.
                    DefaultMultiCropContext.AllPageExpectSelect expectSelect = cropContext.getAllPageSelect(bindedFuture);
                    if (expectSelect == DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE) {
                        info.setNotReadyExpect(CropOutputInfo.NotReadyExpect.FULL_PAGE);
                    } else if (expectSelect == DefaultMultiCropContext.AllPageExpectSelect.DETECT) {
                        info.setNotReadyExpect(CropOutputInfo.NotReadyExpect.DETECT);
                    } else {
                        info.setNotReadyExpect(null);
                    }
                    cropContext.removeAllPageSelect(bindedFuture);
                    // A page still loading is flagged with setApplyAllScope instead of crop
                    // points.
                    if (!entry.getKey().isDone()) {
                        //not complete
                        info.setApplyAllScope(true);
                    } else {
                        try {
                            CropState2 state = bindedFuture.get();
                            // A finished page first has the pending choice applied to its state,
                            // then its quad and rotation copied; a state reporting hasChanged also
                            // sets cropAllPages.
                            if (expectSelect == DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE) {
                                state.setOriginRect(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F});
                            } else if (expectSelect == DefaultMultiCropContext.AllPageExpectSelect.DETECT) {
                                state.setOriginRect(state.getCorrectRect());
                            }
                            info.setCropPoints(state.getOriginRect());
                            info.setRotation(state.getRotation2());
                            rotateCropPoints(state.getRotation2(), state.getOriginRect());
                            if (state.hasChanged()) {
                                info.setCropAllPages(true);
                            }
                        } catch (Throwable throwable) {
                            // A failed page is flagged the same way as one still loading.
                            info.setApplyAllScope(true);
                        }

                    }
                }
                outputInfoMap.put(entry.getValue(), info);
            }
            // Keys are read as 0 through size minus one, so the list follows original page order;
            // entries put at 2, 0, 1 come out as 0, 1, 2.
            for (int i = 0; i < outputInfoMap.size(); i++) {
                outputInfoList.add(outputInfoMap.get(i));
            }
            // If onConfirm returns true the window finishes now; otherwise the callback finishes
            // it only when called with true. Both paths build the result, set preview mode from
            // its flag, close the window and then report the current page.
            if (cropContext.getListener().onConfirm(cropContext, outputInfoList, cropContext.getAction(),
                    result -> {
                        if (result) {
                            IMultiCropListener.FlagOptions options = cropContext.getListener().buildResult(cropContext.getPageCount(), outputInfoList, cropContext.getAction());
                            cropContext.setPreviewMode(options.enabled);
                            popWindowAfterCrop();
                            cropContext.getListener().onPageChanged(cropContext.getPageCount(), outputInfoList, cropContext.getAction());
                        }
                    })
            ) {
                IMultiCropListener.FlagOptions options = cropContext.getListener().buildResult(cropContext.getPageCount(), outputInfoList, cropContext.getAction());
                cropContext.setPreviewMode(options.enabled);
                popWindowAfterCrop();
                cropContext.getListener().onPageChanged(cropContext.getPageCount(), outputInfoList, cropContext.getAction());
            }
        }
    }

    @Override
    protected void rotateImage() {
        // Java's remainder keeps the sign, so from 0 the angle steps to -90, -180, -270, and then
        // (-270 - 90) % 360 = 0.
        int angle = (getCurrentRotate() - 90) % 360;
        // The view rotates even when the page is not loaded, but the angle is stored only in a
        // loaded state.
        getCropView().applyRotation(angle, getMaxWidth(), getMaxHeight());
        final CropState2 info = getCurrentCropInfo();
        if (info != null) {
            info.setRotation(angle);
        }
    }

}

/*
 * Builds the camera result screen and wires it to the view model. It stacks a zoomable preview
 * image, a crop box, a back button, the web-view result pages, a loading view and a bottom bar in
 * the layer container, then observes the view model's fields under the presenter's lifecycle
 * owner. Touches on the preview post into the view model, and changes to the page index, boxes,
 * URLs and copy, search and explain events drive the views. Page 0 shows the cached shot with the
 * crop box and goods boxes; page 1 shows the OCR bitmap with word boxes. Helper classes reach the
 * window's fields through the static accessors, and statistics are sent through
 * ThreadManager.execute.
 */
package com.alrivik.feature.study.main.universal.result;

import paper.task.ResultTag;
import paper.task.ShapeData;
import paper.task.BrivaNixCacheUtil;

import app.camera.brightness.BarStateListener;
import app.listeners.StateListener;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import app.sysinfo.DimenUtil;
import cms.PelreTo;
import ui.drawable.ShapeDrawables;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.main.universal.result.widget.QRResultToastLayout;
import com.alrivik.feature.study.main.universal.result.widget.UniversalResultBottomLayout;
import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.main.universal.result.widget.crop.UniversalResultCropView;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The window registers itself as the crop-finish listener of both the preview and the crop view,
 * and as a lifecycle observer of the presenter. As ExtraPageInfo it supplies the page name, spm
 * and extras used for statistics.
 */
@SuppressLint("ViewConstructor")
public class UniversalResultWindow extends AbsWindow implements BarStateListener, StateListener, ExtraPageInfo {

    public static final int DEFAULT_STATE = 0;
    protected CameraLoadingView cameraLoadingView;
    private final Activity activity;
    private final UniversalResultPresenter windowController;
    private final CameraResultBuilder.QrResultBuilder resultData;
    private WebViewResultContainer resultLayout;
    private UniversalPreviewImageView previewImageView;
    private UniversalResultCropView cropView;
    private final UniversalResultViewModel viewModel;
    /**
     * This Handler is bound to the thread that builds the window. Each page change clears all of
     * its pending tasks at once, so a delayed rebind or box redraw queued for the previous page
     * never fires after the switch.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Holds the time of the last preview rebind. A page switch that comes within 600 ms (to page
     * 0) or 300 ms (to page 1) of it defers the rebind by that amount instead of running it at
     * once.
     */
    private long lastPreviewTime = 0;
    /**
     * Read and written only through isQuerySent and setQuerySent.
     */
    private boolean isReady = false;
    /**
     * Set on the first switch to page 1 so that the OCR-bitmap observer is registered only once
     * for the life of the window.
     */
    private boolean switchPageHasBind;

    public UniversalResultWindow(Activity activity, CameraResultBuilder.QrResultBuilder resultData, UniversalResultViewModel viewModel, UniversalResultPresenter windowController) {
        super(activity);
        this.activity = activity;
        this.resultData = resultData;
        this.viewModel = viewModel;
        this.windowController = windowController;
        setWindowNickName("universal_result");
        setWindowGroup("camera");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setColor(-1);
        setStatusBarShow(false);
        setWindowStatusBarMode(1);
        NavigationBarManager.getInstance().applyNavBarStyle(activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        // Registers the window with the presenter's lifecycle; the window's onStart and onStop
        // overrides capture the crop region into the view model.
        windowController.addLifecycleObserver(this);

        previewImageView = new UniversalPreviewImageView(getContext());
        previewImageView.setCropFinishListener(this);
        previewImageView.setViewBoundChangeListener(new WindowWrapperCallback(this));
        // The false second element marks the change as coming from the preview itself. The
        // all-check observer further down acts only when the second element is TRUE, so this
        // update does not loop back into setAllCheckState.
        previewImageView.setCancelAllCheckListener(checked -> {
            this.viewModel.getAllCheckState().setValue(new Pair<>(checked, false));

        });
        previewImageView.setWordBoxFocusChangeListener(word -> {
            this.viewModel.getSearchKeyword().postData(word);
        });
        // A deselect only refreshes the result layout and logs a click. A select may request a
        // page switch, publishes the word with its shape name (or null when there is no shape),
        // and logs an OCR click when the word came from OCR data.
        previewImageView.setWordBoxCheckedListener((word, shapeData, isOcrData, isSelected) -> {
            if (!isSelected) {
                resultLayout.notifyVisible();
                ThreadManager.execute(() -> {
                    Map<String, String> statParams = new HashMap<>(ResultParamsBuilder.buildStatParams(resultData, viewModel));
                    StatAgent.onClick(StatEvent.build("page_visual_result", "goods_result_text_click",
                            SpmUtils.joinWithDots("visual", "common_result",
                                    "text", "click"), "visual"), statParams);
                });
                return;
            }
            Integer pageIndex = viewModel.getPageIndex().getValue();
            // Only on the goods page (index null or 0) with a shape attached. The page-index
            // observer reads the pending "1" when page 1 opens: it clears the value instead of
            // resetting all-check to (true, true), so the word just checked is not overridden.
            if (pageIndex == null || pageIndex == 0) {
                if (shapeData != null) {
                    viewModel.getPendingPageSwitch().postData("1");
                }
            }
            viewModel.getCheckedWords().postData(new Pair<>(word, shapeData == null ? null : shapeData.getName()));
            if (isOcrData) {
                ThreadManager.execute(() -> {
                    Map<String, String> statParams = new HashMap<>(ResultParamsBuilder.buildStatParams(resultData, viewModel));
                    StatAgent.onClick(StatEvent.build("page_visual_result", "ocr_result_text_click",
                            SpmUtils.joinWithDots("visual", "common_result",
                                    "text", "click"), "visual"), statParams);
                });
            }
        });
        previewImageView.setOnPicChangeListener(new OcrBoxActionListener(this));
        previewImageView.setOnDeleteBoxReSelectListener(new ResultDialogCallback(this));
        previewImageView.setQuitEditModeListener(() -> this.viewModel.getQuitEditEvent().postData(null));
        // The preview and the crop view get identical params (top gravity, 170 dp bottom margin),
        // so the crop box is laid over exactly the same area as the image.
        FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        previewLayoutParams.gravity = Gravity.TOP;
        previewLayoutParams.bottomMargin = DimenUtil.dpToPx(170);
        getLayerContainer().addView(previewImageView, previewLayoutParams);

        cropView = new UniversalResultCropView(getContext());
        // The preview is the crop view's zoom-and-move target. When the preview's bounds change,
        // updateResultNeedOffsetBound makes the crop view recompute its box.
        cropView.setIZoomMoveImageView(previewImageView);
        cropView.setOnPicChangeListener(new GoodsBoxActionListener(this));
        FrameLayout.LayoutParams cropViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cropViewLayoutParams.gravity = Gravity.TOP;
        cropViewLayoutParams.bottomMargin = DimenUtil.dpToPx(170);
        getLayerContainer().addView(cropView, cropViewLayoutParams);
        cropView.setCropFinishListener(this);

        // The back button is a 24 dp icon centred in a 32 dp rounded container with a 60% alpha
        // white fill, placed 20 dp from the left and 47 dp from the top. Tapping it posts the back
        // event.
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        FrameLayout iconfl = new FrameLayout(getContext());
        ImageView cancelIv = new ImageView(getContext());
        cancelIv.setImageResource(R.drawable.iv_common_back);
        iconLayoutParams.gravity = Gravity.CENTER;
        iconfl.addView(cancelIv, iconLayoutParams);
        iconfl.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.6f, Color.parseColor("#FFFFFF")), 16));
        FrameLayout.LayoutParams cancelLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        cancelLayoutParams.leftMargin = DimenUtil.dpToPx(20);
        cancelLayoutParams.topMargin = DimenUtil.dpToPx(47);
        getLayerContainer().addView(iconfl, cancelLayoutParams);
        cancelIv.setOnClickListener(v -> viewModel.getBackEvent().postData(null));

        // In the constructor resultLayout is still null, so the container is always created here.
        // Its goods and word layouts are then registered with the presenter's lifecycle.
        if (resultLayout == null) {
            resultLayout = new WebViewResultContainer(activity, getLayerContainer(), viewModel, resultData);
            resultLayout.showWebViews(null, UniversalResultWindow.this, windowController);
            resultLayout.getController().setPresenter(windowController);
            windowController.addLifecycleObserver(resultLayout.getGoodsLayout());
            windowController.addLifecycleObserver(resultLayout.getWordLayout());
        }
        UniversalResultBottomLayout bottomLayout = new UniversalResultBottomLayout(activity, viewModel, resultData, windowController.getLifecycleOwner());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(68));
        layoutParams.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(bottomLayout, layoutParams);

        resultLayout.show();
        // The observers for the word page are registered only when the container built a word
        // layout.
        if (resultLayout.getWordLayout() != null) {
            viewModel.getWordLayoutState().observeValue(windowController.getLifecycleOwner(), aBoolean -> {
                if (resultLayout != null && resultLayout.getWordLayout() != null) {
                    // TRUE hides the word web view at once, FALSE shows it again after 50 ms, and
                    // null changes nothing. The delayed task checks the word layout again before
                    // use.
                    if (aBoolean == Boolean.TRUE) {
                        resultLayout.getWordLayout().hideWebView();
                    } else if (aBoolean == Boolean.FALSE) {
                        resultLayout.getWordLayout().postDelayed(() -> {
                            if (resultLayout.getWordLayout() != null) {
                                resultLayout.getWordLayout().showWebView();
                            }
                        }, 50);
                    }
                }
            });
            viewModel.getWordHtmlUrl().observeValue(windowController.getLifecycleOwner(), new WordHtmlObserver(this));
            // The config flag defaults to true. Only when it is turned off is the word URL taken
            // from the pager's static getter, instead of coming from app state data.
            if (!PelreTo.getBoolean("cms_universal_use_app_state_data", true)) {
                viewModel.getWordHtmlUrl().setData(WebViewResultViewPager.getWordHtmlUrl());
            }
        }
        viewModel.getBindPreviewEvent().observeValue(windowController.getLifecycleOwner(), actionParams -> bindPreviewBitmap(resultData));
        // When direct connect is disabled, goods are marked ready up front, so a preloaded goods
        // page is shown as soon as it loads.
        if (PelreTo.getBoolean("cms_universal_enable_direct_connect", true)) {
            if (!PelreTo.getBoolean("cms_universal_use_app_state_data", true)) {
                viewModel.getIdentifyHtmlUrl().setData(WebViewResultViewPager.getIdentifyHtmlUrl());
            }
        } else {
            viewModel.getGoodsReady().setValue(true);
        }
        // A non-null URL starts a preload of the goods page. On success the goods are marked
        // loaded and the page is shown, either at once if goods are ready or later when goodsReady
        // turns TRUE. The result tag is sent and load timings are logged. On failure the goods
        // layout is dismissed.
        viewModel.getIdentifyHtmlUrl().observeValue(windowController.getLifecycleOwner(), url -> {
            if (url != null) {
                // Taken before the preload starts, so good_h5_time is the preload's duration; for
                // example, a start at 1000 ms and success at 1450 ms gives 450.
                long timeMillis = System.currentTimeMillis();
                if (resultLayout.getGoodsLayout() != null) {
                    resultLayout.getGoodsLayout().preloadPage(url, success -> {
                        if (success) {
                            viewModel.setGoodsLoaded(true);
                            if (viewModel.getGoodsReady().getValue() == Boolean.TRUE) {
                                if (resultLayout.getGoodsLayout() != null) {
                                    resultLayout.getGoodsLayout().showWebView();
                                }
                            } else {
                                // Uses observe rather than observeValue and shows the goods page
                                // once goodsReady becomes TRUE later.
                                viewModel.getGoodsReady().observe(windowController.getLifecycleOwner(), aBoolean -> {
                                    if (aBoolean == Boolean.TRUE) {
                                        if (resultLayout.getGoodsLayout() != null) {
                                            resultLayout.getGoodsLayout().showWebView();
                                        }
                                    }
                                });
                            }
                            ResultTag resultTag = viewModel.getResultTag().getValue();
                            if (resultTag != null) {
                                // The scene id falls back to "default" and the entry source to
                                // "shoot" when they are not configured.
                                String sceneId = resultData.getConfig(RenneToKeys.SCENE_ID, "default");
                                String from = resultData.getConfig(RenneToKeys.ENTRY_FROM, "shoot");
                                windowController.getResultHelper().sendGoodsResult(resultTag, sceneId, from, viewModel.getOriginUrl(), resultData.getQrResult());
                            }
                            ThreadManager.execute(() -> {
                                long shootTime = resultData.getConfig(RenneToKeys.SHOOT_TIME, 0L);
                                long bmpTime = resultData.getConfig(RenneToKeys.BMP_DECODE_TIME, 0L);
                                long goodsLoadTime = System.currentTimeMillis() - timeMillis;
                                Map<String, String> statParams = ResultParamsBuilder.buildStatParams(resultData, viewModel);
                                statParams.put("shoot_time", String.valueOf(shootTime));
                                statParams.put("bmp_decode_time", String.valueOf(bmpTime));
                                statParams.put("webview_url", url);
                                statParams.put("request_cdn_url", viewModel.getCacheId());
                                statParams.put("url_upload_time", String.valueOf(viewModel.getStartTime()));
                                // goods_load_time is the view model's timestamp, while
                                // good_h5_time below is the preload duration measured in this
                                // callback.
                                statParams.put("goods_load_time", String.valueOf(viewModel.getTimestamp()));
                                statParams.put("good_h5_time", String.valueOf(goodsLoadTime));
                                StatAgent.onCustomEvent(null, 19999, "universal_goods_time",
                                        "", null, null, statParams);
                            });
                        } else {
                            if (resultLayout.getGoodsLayout() != null) {
                                resultLayout.getGoodsLayout().dismiss();
                            }
                        }
                    });
                }
            }
        });
        viewModel.getDismissGoodsEvent().observeValue(windowController.getLifecycleOwner(), actionParams -> {
            if (resultLayout.getGoodsLayout() != null)
                resultLayout.getGoodsLayout().dismiss();
        });
        viewModel.getInitCropRect().observeValue(windowController.getLifecycleOwner(), rectF -> {
            cropView.setInitCrop(rectF);
        });
        // Places a QR toast near the centre of the result rect. The rect's coordinates are
        // multiplied by the preview's real size, so they are fractions of the image. Top margin is
        // y·height − 16 dp, capped at 280 dp; left margin is the horizontal letterbox plus x·width
        // − 100 dp.
        viewModel.getHighlightRect().observeValue(windowController.getLifecycleOwner(), qrCodeResult -> {
            if (qrCodeResult == null) return;
            String text = qrCodeResult.text;
            String keyword = qrCodeResult.focusWord;
            RectF rectF = qrCodeResult.rect;
            QRResultToastLayout qrContainer = new QRResultToastLayout(getContext(), viewModel);
            qrContainer.setQRResult(text, keyword);
            float x = rectF.centerX();
            float y = rectF.centerY();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            // Example at density 3 with a 1080 px wide preview filling a 1080 px view, a real
            // height of 1500 px and a centre of (0.5, 0.4): top is 600 − 48 = 552 (below the 840
            // cap), and left is 0 + 540 − 300 = 240.
            int offset = (int) (y * previewImageView.getRealPreviewHeight() - DimenUtil.dpToPx(16));
            lp.topMargin = Math.min(offset, DimenUtil.dpToPx(280));
            float preViewWidth = previewImageView.getRealPreviewWidth();
            int leftMargin = (int) ((previewImageView.getWidth() - preViewWidth) / 2 + x * previewImageView.getRealPreviewWidth() - DimenUtil.dpToPx(100));
            lp.leftMargin = leftMargin;
            getLayerContainer().addView(qrContainer, lp);
        });
        // Passes the tools to the result layout, then logs their count and the type codes of the
        // first two. When there is only one tool, the second code is the code of an empty string;
        // an empty list logs nothing.
        viewModel.getRecommendTools().observeValue(windowController.getLifecycleOwner(), recommendWords -> {
            if (recommendWords == null) {
                return;
            }
            resultLayout.setRecommendData(recommendWords);
            ThreadManager.execute(() -> {
                if (recommendWords.size() > 0) {
                    String firstTool = UniversalTypeMapper.getTypeCode(recommendWords.get(0));
                    String secondTool = UniversalTypeMapper.getTypeCode(recommendWords.size() == 1 ? "" : recommendWords.get(1));
                    String sugNum = String.valueOf(recommendWords.size());
                    Map<String, String> params = new HashMap<>(ResultParamsBuilder.buildStatParams(resultData, viewModel));
                    params.put("sug_num", sugNum);
                    params.put("sug_tool1", firstTool);
                    params.put("sug_tool2", secondTool);
                    StatAgent.onExposure(StatEvent.build("page_visual_result", "sug_tool_show",
                            SpmUtils.joinWithDots("visual", "common_result",
                                    "sug_tool", "show"), "visual"), params);
                }
            });
        });
        // OCR boxes are drawn only while page 1 is active, 300 ms later. Any page change cancels
        // that delay through uiHandler.
        viewModel.getOcrBoxes().observeValue(windowController.getLifecycleOwner(), data -> {
            Integer currIndex = viewModel.getPageIndex().getValue();
            if (currIndex != null && currIndex == 1 && data != null) {
                uiHandler.postDelayed(() -> {
                    previewImageView.setWordRectFData(data);
                    previewImageView.setShowWordBoxRect(true);
                }, 300);
            }
        });
        // Goods boxes are drawn only on page 0. Every box is deselected first, so an earlier
        // selection does not carry over into the redraw.
        viewModel.getGoodsBoxes().observeValue(windowController.getLifecycleOwner(), data -> {
            Integer currIndex = viewModel.getPageIndex().getValue();
            if (currIndex != null && currIndex == 0 && data != null) {
                for (ShapeData type : data) {
                    type.setSelected(false);
                }
                previewImageView.setWordBoxes(data, false);
                previewImageView.setShowWordBoxRect(true);
            }
        });
        // Acts only when the second element is TRUE, which the page-index observer sets on
        // entering page 1. Checking all with boxes present first reports the OCR result using the
        // last report state.
        viewModel.getAllCheckState().observe(windowController.getLifecycleOwner(), pair -> {
            if (pair != null && pair.first != null && pair.second == Boolean.TRUE) {
                if (pair.first && previewImageView.hasWordBoxes()) {
                    Pair<String, Integer> reportState = viewModel.getReportState().getValue();
                    if (reportState != null)
                        windowController.reportOcrResult(reportState.first, reportState.second, false);
                }
                previewImageView.setAllCheckState(pair.first);
            }
        });
        viewModel.getExitFocusEvent().observeValue(windowController.getLifecycleOwner(), actionParams -> previewImageView.setFocusMode(false, null));
        viewModel.getFocusKeyword().observeValue(windowController.getLifecycleOwner(), keyword -> previewImageView.setFocusMode(true, keyword));
        viewModel.getUncheckWord().observeValue(windowController.getLifecycleOwner(), word -> previewImageView.uncheckWord(word));
        Runnable cropTask = () -> cropView.setVisibility(View.VISIBLE);
        // Switches the preview between the goods page (0) and the OCR page (1). It resets crop
        // visibility, focus, zoom and pending tasks, rebinds the right bitmap with throttling, and
        // then redraws that page's boxes after a delay.
        viewModel.getPageIndex().observe(windowController.getLifecycleOwner(), index -> {
            // Cancels any pending show task and any running fade, so they cannot fight the state
            // chosen below.
            cropView.removeCallbacks(cropTask);
            cropView.animate().cancel();
            // Page 0 fades the crop box in from transparent over 600 ms; every other page hides
            // it.
            if (index == 0) {
                cropView.setAlpha(0F);
                cropView.setVisibility(View.VISIBLE);
                cropView.animate().alpha(1F).setDuration(600).start();
            } else {
                cropView.setVisibility(View.GONE);
            }
            Pair<Boolean, Boolean> state = viewModel.getAllCheckState().getValue();
            if (index == 0) {
                previewImageView.setFocusMode(false, null);
            }
            long delay = 0;
            // On entering page 1 without a pending switch, all words are checked with a TRUE
            // origin flag; with a pending switch, only the pending marker is cleared.
            if (index == 1) {
                if (viewModel.getPendingPageSwitch().getData() == null) {
                    viewModel.getAllCheckState().setValue(new Pair<>(true, true));
                } else {
                    viewModel.getPendingPageSwitch().postData(null);
                }
            }
            previewImageView.setShowWordBoxRect(false);
            int realIndex = index;
            // Drops every delayed task queued earlier, including box redraws from the box
            // observers and deferred rebinds from a previous switch.
            uiHandler.removeCallbacksAndMessages(null);
            previewImageView.resetZoom();
            if (realIndex == 0) {
                // Example: a switch 200 ms after the last rebind waits 600 ms before binding,
                // while one 700 ms after binds at once. Either way, lastPreviewTime records the
                // bind.
                if (System.currentTimeMillis() - lastPreviewTime > 600) {
                    bindPreviewBitmap(resultData);
                    lastPreviewTime = System.currentTimeMillis();
                } else {
                    delay = 600;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindPreviewBitmap(resultData);
                            lastPreviewTime = System.currentTimeMillis();
                        }
                    }, delay);
                }
            } else {
                Bitmap ocrBitmap = viewModel.getOcrBitmap().getValue();
                RectF rectF = cropView.getViewCropRectF();
                // Page 1 shows the OCR bitmap cropped to the current crop rect, but only when it
                // exists and the presenter reports that no OCR is needed. The last argument is
                // true when goods boxes exist.
                if (ocrBitmap != null && !windowController.isNeedOcr()) {
                    if (System.currentTimeMillis() - lastPreviewTime > 300) {
                        lastPreviewTime = System.currentTimeMillis();
                        previewImageView.setBitmapWithCrop(ocrBitmap, rectF, (viewModel.getGoodsBoxes().getData() != null && !viewModel.getGoodsBoxes().getData().isEmpty()));
                    } else {
                        delay = 300;
                        uiHandler.postDelayed(() -> {
                            lastPreviewTime = System.currentTimeMillis();
                            previewImageView.setBitmapWithCrop(ocrBitmap, rectF, (viewModel.getGoodsBoxes().getData() != null && !viewModel.getGoodsBoxes().getData().isEmpty()));
                        }, 300);
                    }
                }
                // Registered once. Later OCR bitmaps rebind while page 1 is active, using the crop
                // rect captured at the first switch to page 1.
                if (!switchPageHasBind) {
                    switchPageHasBind = true;
                    viewModel.getOcrBitmap().observe(windowController.getLifecycleOwner(), word -> {
                        Integer j = viewModel.getPageIndex().getValue();
                        if (j != null && j == 1 && word != null) {
                            lastPreviewTime = System.currentTimeMillis();
                            previewImageView.setBitmapWithCrop(word, rectF, (viewModel.getGoodsBoxes().getData() != null && !viewModel.getGoodsBoxes().getData().isEmpty()));
                        }
                    });
                }
            }
            // Redraws the boxes for the new page: after 300 ms when the bitmap was bound at once,
            // or after 500 ms when the bind was deferred. Goods boxes are deselected first, as in
            // the goods observer.
            uiHandler.postDelayed(() -> {
                List<ShapeData> cache = viewModel.getOcrBoxes().getData();
                List<ShapeData> cloudData = viewModel.getGoodsBoxes().getData();
                if (realIndex == 0 && cloudData != null) {
                    for (ShapeData type : cloudData) {
                        type.setSelected(false);
                    }
                    previewImageView.setWordBoxes(cloudData, false);
                    previewImageView.setShowWordBoxRect(true);
                } else if (realIndex == 1 && cache != null) {
                    previewImageView.setWordRectFData(cache);
                    previewImageView.setShowWordBoxRect(true);
                }
            }, delay == 0 ? 300 : 500);
        });
        // Asks the word page's script for its text, but only when the word web view is visible.
        // evaluateJavascript returns the result as a JSON value, so the surrounding quotes are
        // stripped before use. An empty result shows a toast; otherwise the text is published for
        // copying and the click is logged.
        viewModel.getCopyEvent().observeValue(windowController.getLifecycleOwner(), click -> {
            WebViewWrapper wordWebView;
            if (resultLayout.getWordLayout() == null) {
                return;
            }
            WebViewResultLayout rsLayout = resultLayout.getWordLayout();
            ValueCallback<String> callback = it -> {
                String code = stripQuotes(it);
                if (TextUtils.isEmpty(code)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UniversalResultWindow_f6381b49), Toast.LENGTH_SHORT);
                    return;
                }
                // The regex matches a backslash followed by n, turning each two-character escape
                // into a real newline; for example, the text a\nb becomes a, a line break, then b.
                code = code.replaceAll("\\\\n", "\n");
                viewModel.getCopyText().setValue(code);

                Map<String, String> statParams = new HashMap<>(ResultParamsBuilder.buildStatParams(resultData, viewModel));
                StatAgent.onClick(StatEvent.build("page_visual_result", "ocr_copy_click",
                        SpmUtils.joinWithDots("visual", "common_result", "ocr_copy", "click"), "visual"), statParams);
            };
            wordWebView = rsLayout.getWebView();
            if (wordWebView != null && wordWebView.getVisibility() == View.VISIBLE)
                wordWebView.evaluateJavascript("typeof window.getWordText === 'function' && window.getWordText()", callback);
        });
        // Gets the word text the same way as copy does, then opens a web window through
        // MSG_OPEN_WEB_WINDOW. The text is passed as chapterId, with the word-search source type
        // and loadFromWhere 2.
        viewModel.getSearchEvent().observeValue(windowController.getLifecycleOwner(), click -> {
            WebViewWrapper wordWebView;
            if (resultLayout.getWordLayout() == null) {
                return;
            }
            WebViewResultLayout rsLayout = resultLayout.getWordLayout();
            ValueCallback<String> callback = it -> {
                String code = stripQuotes(it);
                if (TextUtils.isEmpty(code)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UniversalResultWindow_96fb8aa6), Toast.LENGTH_SHORT);
                    return;
                }
                code = code.replaceAll("\\\\n", "\n");
                WebWindowParams params = new WebWindowParams();
                params.sourceType = WebWindowParams.SOURCE_TYPE_WORD_SEARCH;
                params.chapterId = code;
                params.loadFromWhere = 2;
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);

                Map<String, String> statParams = new HashMap<>(ResultParamsBuilder.buildStatParams(resultData, viewModel));
                StatAgent.onClick(StatEvent.build("page_visual_result", "ocr_search_click",
                        SpmUtils.joinWithDots("visual", "common_result", "ocr_search", "click"), "visual"), statParams);
            };
            wordWebView = rsLayout.getWebView();
            if (wordWebView != null && wordWebView.getVisibility() == View.VISIBLE)
                wordWebView.evaluateJavascript("typeof window.getWordText === 'function' && window.getWordText()", callback);
        });
        // Reads the word page's HTML, decodes it, publishes it as the word to explain and logs the
        // click; an empty result shows a toast instead.
        viewModel.getExplainEvent().observeValue(windowController.getLifecycleOwner(), click -> {
            WebViewWrapper wordWebView;
            if (resultLayout.getWordLayout() == null) {
                return;
            }
            WebViewResultLayout rsLayout = resultLayout.getWordLayout();
            ValueCallback<String> callback = it -> {
                // Decode \\uXXXX escapes returned by the page script
                String regex = "\\\\u(\\p{XDigit}{4})";
                Pattern compile = Pattern.compile(regex);
                Matcher matcher = compile.matcher(it);
                char ch;
                StringBuffer sb = new StringBuffer(it.length());
                while (matcher.find()) {
                    String group = matcher.group(1);
                    ch = (char) Integer.parseInt(group, 16);
                    // quoteReplacement is needed because a decoded char may be $ or a backslash,
                    // which appendReplacement would otherwise treat as group references or
                    // escapes.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
                }
                matcher.appendTail(sb);
                // After decoding, every remaining backslash is removed and the text is trimmed;
                // stripQuotes then drops the JSON quotes.
                String code = sb.toString().replaceAll("\\\\", "").trim();
                code = stripQuotes(code);
                if (TextUtils.isEmpty(code)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UniversalResultWindow_d5233558), Toast.LENGTH_SHORT);
                    return;
                }

                viewModel.getExplainWord().setData(code);
                Map<String, String> statParams = new HashMap<>(ResultParamsBuilder.buildStatParams(resultData, viewModel));
                StatAgent.onClick(StatEvent.build("page_visual_result", "exp_word_click",
                        SpmUtils.joinWithDots("visual", "common_result", "exp_word", "click"), "visual"), statParams);
            };
            wordWebView = rsLayout.getWebView();
            if (wordWebView != null && wordWebView.getVisibility() == View.VISIBLE)
                wordWebView.evaluateJavascript("typeof window.getWordHtml === 'function' && window.getWordHtml()", callback);
        });
        // The loading view is created on the first loading text, with a transparent mask and
        // invisible until showLoading. Later texts reuse it, and a null text hides it.
        viewModel.getLoadingText().observeValue(windowController.getLifecycleOwner(), it -> {
            if (cameraLoadingView == null) {
                cameraLoadingView = new CameraLoadingView(getContext());
                cameraLoadingView.setMaskColor(Color.TRANSPARENT);
                cameraLoadingView.setVisibility(View.INVISIBLE);
                getLayerContainer().addView(cameraLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            if (it == null) {
                cameraLoadingView.hideLoading();
            } else {
                cameraLoadingView.setLoadingText(it);
                cameraLoadingView.showLoading();
            }
        });
        viewModel.getWindowText().observeValue(windowController.getLifecycleOwner(), new WindowTextObserver(this));
        // Logs the result page exposure once, when the window is built, on a ThreadManager thread.
        ThreadManager.execute(() -> {
            Map<String, String> statParams = new HashMap<>(ResultParamsBuilder.buildStatParams(resultData, viewModel));
            StatAgent.onExposure(StatEvent.build("page_visual_result", "goods_result_show",
                    SpmUtils.joinWithDots("visual", "common_result",
                            "goods_result", "show"), "visual"), statParams);
        });
    }

    /**
     * Does nothing on page 1. Otherwise it prefers the cache-info bitmap when it is present and
     * not recycled, then a bitmap cache item, then a bitmap loaded from the URL extracted from the
     * cache item. When both caches are null, the preview is left unchanged.
     */
    private void bindPreviewBitmap(CameraResultBuilder.QrResultBuilder resultData) {
        Integer currIndex = viewModel.getPageIndex().getValue();
        if (currIndex != null && currIndex == 1) {
            return;
        }
        CacheItem.BitmapCache cache = resultData.getCacheInfo();
        CacheItem cacheItem = resultData.getCache();
        if (cache != null && cache.getBitmap() != null && !cache.getBitmap().isRecycled()) {
            previewImageView.setBitmap(cache.getBitmap());
        } else if (cacheItem instanceof CacheItem.BitmapCache) {
            previewImageView.setBitmap(((CacheItem.BitmapCache) cacheItem).getBitmap());
        } else if (cacheItem != null) {
            String url = BrivaNixCacheUtil.extractUrl(cacheItem);
            CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache();
            // The load runs on the calling thread, and its result is only wrapped in a fresh
            // BitmapCache before being set on the preview.
            Bitmap bitmap = CameraBitmapUtils.loadBitmap(url);
            bitmapCache.setBitmap(bitmap);
            previewImageView.setBitmap(bitmapCache.getBitmap());
        }
    }

    /**
     * Removes the first double quote and, by working on the reversed string, the last one,
     * wherever they sit, and then trims. For example, "hello" in quotes becomes hello, and a"b
     * becomes ab. Null returns null, and an empty string stays empty.
     */
    private String stripQuotes(String code) {
        if (code == null) return null;
        if (!code.isEmpty()) {
            code = code.replaceFirst("\"", "");
            StringBuffer stringBuffer = new StringBuffer(code);
            code = stringBuffer.reverse().toString().replaceFirst("\"", "");
            stringBuffer = new StringBuffer(code);
            code = stringBuffer.reverse().toString();
        }
        code = code.trim();
        return code;
    }


    // Field accessors for the window's helper classes (observers, stat tasks, callbacks), which get the window passed in.
    public static UniversalResultViewModel getViewModel(UniversalResultWindow window) {
        return window.viewModel;
    }

    public static CameraResultBuilder.QrResultBuilder getResultData(UniversalResultWindow window) {
        return window.resultData;
    }

    public static UniversalResultPresenter getPresenter(UniversalResultWindow window) {
        return window.windowController;
    }

    public static WebViewResultContainer getResultLayout(UniversalResultWindow window) {
        return window.resultLayout;
    }

    /** The result pager of the window's result layout; null while either does not exist yet. */
    public static WebViewResultViewPager getResultPager(UniversalResultWindow window) {
        return window.resultLayout == null ? null : window.resultLayout.getWebPager();
    }

    /**
     * Whether the pending query was already sent for this window (WebViewStateCallback sends it once,
     * on the first ready signal); kept in the window's ready flag.
     */
    public static boolean isQuerySent(UniversalResultWindow window) {
        return window.isReady;
    }

    public static void setQuerySent(UniversalResultWindow window, boolean sent) {
        window.isReady = sent;
    }

    /**
     * Asks the crop view to recompute its box and then redraws it.
     */
    public static void refreshCropView(UniversalResultWindow this$0) {
        this$0.cropView.updateCropRect();
        this$0.cropView.invalidate();
    }

    /**
     * The preview image's on-screen bound changed: the crop box, which is laid out over it, is
     * recomputed for the new bound.
     */
    public void updateResultNeedOffsetBound(android.graphics.Rect rect) {
        if (cropView != null) {
            refreshCropView(this);
        }
    }

    /**
     * This page name and the spm below match the exposure event sent from the constructor.
     */
    @Override
    public String getPageName() {
        return "page_visual_result";
    }

    @Override
    public String getSpm() {
        return "visual.common_result.goods_result.show";
    }

    /**
     * Rebuilt from the result data and view model on every call, so the extras reflect the current
     * state.
     */
    @Override
    public Map<String, String> getExtras() {
        return ResultParamsBuilder.buildStatParams(resultData, viewModel);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    /**
     * Restores the navigation bar styled in the constructor and releases the result container's
     * web views.
     */
    @Override
    public void onRelease() {
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
        if (resultLayout != null) {
            resultLayout.release();
        }
    }

    @Override
    public void onReset() {

    }

    /**
     * Skipped on page 1. Otherwise it renders the preview into a bitmap the size of the crop rect,
     * shifting the canvas so the rect's top-left lands at the origin. For example, a rect of
     * (100,200)–(500,700) gives a 400×500 bitmap with the canvas translated by (−100,−200). A rect
     * under one pixel in either dimension posts nothing.
     */
    @Override
    public void onStart() {
        Integer currIndex = viewModel.getPageIndex().getValue();
        if (currIndex != null && currIndex == 1) {
            return;
        }

        RectF rectF = cropView.getViewCropRectF();
        int width = (int) rectF.width();
        int height = (int) rectF.height();
        Bitmap screenShot;
        if (width > 0 && height > 0) {
            screenShot = CameraBitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenShot);
            canvas.translate(-rectF.left, -rectF.top);
            previewImageView.draw(canvas);
        } else {
            screenShot = null;
        }
        if (screenShot == null) {
            return;
        }
        viewModel.getBitmap().postData(screenShot);
    }

    /**
     * Skipped on page 1. Otherwise it posts the crop rect's corners, normalized by the preview, to
     * the view model's matrix field.
     */
    @Override
    public void onStop() {
        Integer currIndex = viewModel.getPageIndex().getValue();
        if (currIndex != null && currIndex == 1) {
            return;
        }

        RectF rectF = cropView.getViewCropRectF();
        float[] currRect = previewImageView.getNormalizedRectCorners(rectF);
        viewModel.getMatrix().postData(currRect);
    }

    /**
     * On the confirm button it reports the OCR result with the last report state, if there is one,
     * and restores the word on the preview. It returns false for every button.
     */
    public static boolean handleReSelectWarnDialog(UniversalResultWindow this$0, String word, ProDialog4 instance, int buttonId, Object data) {
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            Pair<String, Integer> reportState = this$0.viewModel.getReportState().getValue();
            if (reportState != null)
                this$0.windowController.reportOcrResult(reportState.first, reportState.second, false);
            this$0.previewImageView.restoreWord(word);
        }
        return false;
    }
}

/*
 * Shows camera study results as a swiper of web pages inside a pop layer, with a bottom bar placed
 * in that layer. loadPageWithData drives the flow. Once the prerender manager is ready it creates
 * the swiper, wires the page, page-change and swiper listeners, adds the swiper here, moves the
 * bottom bar container into the layer and prepares the swiper with the serialized data. Timing
 * measured from startTime and from the result context's time builds up in traceParams, which
 * release reports as a span end. setMelriLioLayer must be called before loading, since layerRef is
 * dereferenced without a null check.
 */
package com.alrivik.feature.study.result.webbg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.CompassPageClient;
import com.uc.compass.page.CompassSwiper;
import com.uc.compass.page.CompassSwiperEventListener;
import com.uc.compass.page.ICompassPage;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData;
import com.alrivik.feature.study.result.prerender.CameraCompassSwiper;
import com.alrivik.feature.study.result.prerender.CameraPrerenderManager;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;
import com.alrivik.ui.resource.ResourceUtil;
import study.result.StudyBottomBarView;
import renneto.RenneToKeys;
import app.sysinfo.DimenUtil;
import app.context2.Logger2;
import app.deepseek.trace.StudyAiSolver;
import app.util5.StringUtils2;
import app.trace3.StudyTopicTrace;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the swiper is a child of this FrameLayout. The bottom bar container and the bar itself are
 * added to the pop layer, so their placement follows the layer and not this view.
 */
@SuppressLint("ViewConstructor")
public class CameraSwiperResultWebView extends FrameLayout {
    /**
     * Kept so broadcastPageIndex can send its intent.
     */
    private final Context context;
    /**
     * Created GONE. loadPageWithData moves it into the layer, a post in showBottomBar makes it
     * VISIBLE, and resetBottomMargin makes it INVISIBLE. The threshold listener moves it only
     * while it is VISIBLE.
     */
    private final FrameLayout bottomBarContainer;
    /**
     * Stays null until showBottomBar runs with mode 0 or 1, so every method that forwards to the
     * bar checks it first.
     */
    private StudyBottomBarView bottomBar;
    /**
     * Weak, so this view never keeps the layer alive; get() may return null once the layer is
     * collected.
     */
    private WeakReference<MelriLioLayer> layerRef;
    /**
     * Read by the threshold listener to place the bar. release clears it, and loadPageWithData
     * saves and restores it around its own release call.
     */
    private View anchorView;
    /**
     * Bar heights in pixels; each dp value includes an extra 12 dp. The choice between them
     * depends on subTabId.
     */
    private final int topicHeight;
    private final int defaultHeight;
    private final int wholeHeight;
    /**
     * Cached so a bar created later still gets the title, and also passed to reportResolvingImage
     * when a page loads.
     */
    private String bitmap64;
    private CameraResultPopLiveData popViewModel;
    /**
     * Assigned inside the prerender manager's ready callback, so it stays null until that callback
     * runs. setScrollable, resetBottomMargin, showBottomBar, updateSwiperData and the threshold
     * listener call getCompassSwiper() on it without a null check.
     */
    private CameraCompassSwiper compassSwiper;
    /**
     * The web view of the last page that reported an overscroll; getActiveWebViewPageScrollY reads
     * it first.
     */
    private ICompassWebView compassWebView;
    /**
     * Copied from the result context. It selects the bar heights, and while it is null every
     * timing report is skipped.
     */
    private NorsaNixID subTabId;
    /**
     * Set when loadPageWithData starts; container, load and render costs are all measured from it.
     */
    private long startTime;
    /**
     * Built up by setResultContext (dim_0), page event 5 (dim_1, indavg_0, indavg_3) and
     * reportRenderCost (dim_2, dim_3, indavg_1, indavg_2). release sends it with the WebPageLoad
     * span.
     */
    private final Map<String, String> traceParams = new HashMap<>();
    /**
     * True only when the last loadPageWithData call received a prerender callback;
     * updateSwiperData ignores data otherwise.
     */
    private boolean preRenderEnabled = false;
    private CameraResultBuilder<?> resultContext;

    public CameraSwiperResultWebView(@NonNull Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        this.context = context;
        bottomBarContainer = new FrameLayout(context);
        // Kept hidden until showBottomBar posts it visible.
        bottomBarContainer.setVisibility(GONE);
        int densityDpi = ResourceUtil.densityDpi;
        // Example: 113 + 12 = 125 dp converted to pixels. The default height is 76 dp and the
        // whole-topic height is 68 dp.
        topicHeight = DimenUtil.dpToPx(113f + 12);
        defaultHeight = DimenUtil.dpToPx(64.0f + 12);
        wholeHeight = DimenUtil.dpToPx(56.0f + 12);
    }

    /**
     * Returns 0 while no swiper exists, so bridge events before loading report index 0.
     */
    private int getCurrentTabIndex() {
        if (compassSwiper != null && compassSwiper.getCompassSwiper() != null) {
            return compassSwiper.getCompassSwiper().getCurrentItem();
        }
        return 0;
    }

    /**
     * Resumes the page's inner web view, skipping any level of the chain that is null.
     */
    private void resumeWebView(ICompassPage page) {
        if (page == null) return;
        if (page.getWebView() != null && page.getWebView().getWebView() != null) {
            page.getWebView().getWebView().onResume();
        }
    }

    /**
     * Pushes new render data to one page once the prerender manager is ready. The wrapper field
     * must already be set, because it is dereferenced before the null checks.
     */
    public void updateSwiperData(JSONObject renderData, int pageIndex) {
        final CompassSwiper compassSwiper = this.compassSwiper.getCompassSwiper();
        if (renderData == null || !preRenderEnabled || compassSwiper == null) {
            return;
        }
        // The page is looked up now, not when the manager becomes ready; the deferred push targets
        // this page.
        final ICompassPage page = compassSwiper.getPage(pageIndex);
        CameraPrerenderManager.getInstance().whenReady(cameraPrerenderManager -> {
            cameraPrerenderManager.pushDataToPage(page, renderData.toString());
        });
    }

    /**
     * Resets the bottom bar on every ACTION_DOWN before children receive the touch. Returning the
     * super result keeps normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomBar != null) {
                bottomBar.reset();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Prefers the web view of the page that last overscrolled. Otherwise it uses the swiper's
     * current page, and returns 0 when neither exists.
     */
    public int getActiveWebViewPageScrollY() {
        if (compassWebView instanceof CompassWebView) {
            WebViewWrapper webViewWrapper = ((CompassWebView) compassWebView).getWebViewWrapper();
            return webViewWrapper.getPageScrollY();
        } else if (getWebView() != null) {
            return getWebView().getPageScrollY();
        }
        return 0;
    }

    /**
     * Only the whole-topic tab sends this broadcast. It carries the selected page index under
     * "select_swiper_key"; other tab names send nothing.
     */
    public void broadcastPageIndex(int index, String subTaId) {
        if (subTaId != null && context != null) {
            if (NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId().equals(subTaId)) {
                Intent intent = new Intent();
                intent.setAction("update_swiper_page_idx_action");
                intent.putExtra("select_swiper_key", index);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Destroys the bar when this view leaves the window. The bar field is not cleared.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bottomBar != null) {
            bottomBar.onDestroy();
        }
    }

    /**
     * Tears down in this order: layer listener, anchor, swiper (listener cleared, released,
     * removed from its parent, field nulled), then the WebPageLoad span report.
     */
    public void release() {
        if (layerRef != null) {
            MelriLioLayer melriLioLayer = layerRef.get();
            if (melriLioLayer != null) {
                try {
                    // Any exception here is swallowed so the rest of the teardown still runs.
                    melriLioLayer.removeStateListener(thresholdListener);
                } catch (Exception e) {
                }
            }
        }
        anchorView = null;
        if (compassSwiper != null) {
            compassSwiper.setListener(null);
            compassSwiper.release();
            compassSwiper.detachFromParent();
            // Once this is null, getWebView returns null, so getJsCallbackId returns -1.
            compassSwiper = null;
        }
        // Reports only when a non-empty tag exists. The question source is the deepseek trace when
        // USE_DEEPSEEK is set, and the fastsearch trace otherwise (the config default is false).
        if (resultContext != null && !TextUtils.isEmpty(resultContext.getTag())) {
            String tag = resultContext.getTag();
            boolean usePro = resultContext.getConfig(RenneToKeys.USE_DEEPSEEK, Boolean.FALSE);
            String questionSource;
            if (usePro) {
                questionSource = "question_deepseek_trace";
            } else {
                questionSource = "question_fastsearch_trace";
            }
            StudyTopicTrace.INSTANCE.reportSpanEnd("WebPageLoad", tag, questionSource, traceParams);
        }
    }

    public void setScrollable(boolean enable) {
        if (compassSwiper.getCompassSwiper() != null) {
            compassSwiper.getCompassSwiper().setScrollable(enable);
        }
    }

    /**
     * Builds the bridge payload with the current tab index first, then copies the caller's
     * entries, so a key named "index" in data overrides it. Example: data {"type":"send"} on tab 2
     * becomes {"index":2,"type":"send"}. A JSONException is logged and whatever was built is still
     * sent. The event goes only to the current page and is dropped when no swiper exists.
     */
    public void sendEventToWeb(String event, Map<String, Object> data) {
        JSONObject bridgeData = new JSONObject();
        try {
            bridgeData.put("index", getCurrentTabIndex());
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    bridgeData.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            Logger2.error("", e);
        }
        if (compassSwiper != null && compassSwiper.getCurrentWebViewWrapper() != null) {
            compassSwiper.getCurrentWebViewWrapper().sendEvent(event, bridgeData);
        }
    }

    /**
     * Undoes the swiper bottom margin set by showBottomBar. The container becomes INVISIBLE, so it
     * keeps its layout space.
     */
    public void resetBottomMargin() {
        if (compassSwiper.getCompassSwiper() != null) {
            View swiperView = compassSwiper.getCompassSwiper();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) swiperView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            swiperView.setLayoutParams(layoutParams);
        }
        if (bottomBarContainer != null) {
            bottomBarContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * Cached for bars created later and forwarded at once if a bar exists.
     */
    public void setBitmap64(String bitmap64) {
        this.bitmap64 = bitmap64;
        if (bottomBar != null) {
            bottomBar.setBottomTitle(bitmap64);
        }
    }

    /**
     * Same cache-and-forward pattern as setBitmap64, so showBottomBar can hand the model to a new
     * bar.
     */
    public void setCameraResultPageVModel(CameraResultPopLiveData popViewModel) {
        this.popViewModel = popViewModel;
        if (bottomBar != null) {
            bottomBar.setCameraResultPageVModel(popViewModel);
        }
    }

    public void setMelriLioLayer(MelriLioLayer melriLioLayer) {
        this.layerRef = new WeakReference<>(melriLioLayer);
    }

    public StudyBottomBarView getBottomBar() {
        return bottomBar;
    }

    /**
     * A non-null context must return a non-null sub-tab id, because getSubTab() is called on it
     * immediately. This also guarantees that resultContext is non-null whenever subTabId is.
     */
    public void setResultContext(CameraResultBuilder<?> resultContext) {
        this.resultContext = resultContext;
        if (bottomBar != null) {
            bottomBar.setResultContext(resultContext);
        }
        if (this.resultContext != null) {
            subTabId = resultContext.getSubTabId();
            traceParams.put("dim_0", subTabId.getSubTab());
        }
    }

    /**
     * Loads or reloads the result. Most of the work is deferred until the prerender manager is
     * ready, so fields may change between this call and the callback.
     */
    public void loadPageWithData(String prevPageId, CameraWebData data, PreRenderCallback preRenderCallback, ResultBackgroundHost.ResultBackgroundListener listener) {
        // A second load releases the previous swiper, which also reports its WebPageLoad span.
        // anchorView is restored because release clears it.
        if (compassSwiper != null) {
            View anchor = anchorView;
            release();
            anchorView = anchor;
        }
        // The result tag is written into the extra as trace_id before serializing, so the page
        // data carries it.
        String tag = resultContext == null ? null : resultContext.getTag();
        if (data.getExtra() != null) {
            data.getExtra().put("trace_id", tag);
        }
        final String dataString = JSON.toJSONString(data);
        preRenderEnabled = preRenderCallback != null;
        int questionCount = 0;
        if (data.getExtra() != null) {
            // A missing or unparsable "questionsCounts" becomes 0, and a count below 1 later turns
            // off the swiper's top bar.
            questionCount = StringUtils2.parseIntOrDefault(data.getExtra().get("questionsCounts"), 0);
        }
        final int qCount = questionCount;
        startTime = System.currentTimeMillis();

        // The swiper is created from the question count and serialized data; if it has no inner
        // CompassSwiper, nothing else is wired or added.
        CameraPrerenderManager.getInstance().whenReady(prerenderManager -> {
            compassSwiper = prerenderManager.createSwiper(qCount, dataString);
            final CompassSwiper swiper = compassSwiper.getCompassSwiper();
            if (swiper == null) {
                return;
            }
            swiper.setClient(new CompassPageClient() {
                @Override
                public void onWebViewCreated(@NonNull ICompassWebView webView) {
                    Objects.toString(webView);
                    webView.setClient(compassSwiper);
                    // The container creation cost is measured from startTime each time a page web
                    // view is created.
                    if (startTime > 0) {
                        long cost = System.currentTimeMillis() - startTime;
                        reportContainerCreate(CameraSwiperResultWebView.this, cost);
                    }
                    if (null != webView.getWebView()) {
                        // Returning true consumes the long press, so the web view's own long-press
                        // handling does not run.
                        webView.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                return true;
                            }
                        });
                        if (webView.getWebView().getSettings() != null) {
                            webView.getWebView().getSettings().setSupportZoom(false);
                        }
                    }
                }

                @Override
                public void didOverscroll(ICompassPage page, int oldVelocity, int velocity) {
                    Objects.toString(page);
                    if (null != page) {
                        compassWebView = page.getWebView();
                    }
                    if (layerRef != null) {
                        MelriLioLayer pp = layerRef.get();
                        if (null != pp) {
                            pp.notifyVelocityChange(oldVelocity, velocity);
                        }
                    }
                }
            });
            swiper.addOnPageChangeListener(new CompassSwiperEventListener() {
                @Override
                public void onPageSelected(int index) {
                    syncResultTab(CameraSwiperResultWebView.this, index);
                    broadcastPageIndex(index, data.getSession().getTabName());
                }
            });
            compassSwiper.setListener(new CameraCompassSwiper.SwiperListener() {
                @Override
                public void onSwiperReady() {
                    // The prepare callback is posted through ThreadManager instead of running
                    // inline on the swiper's call.
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (preRenderCallback != null) {
                                preRenderCallback.onReady();
                            }
                        }
                    });
                }

                @Override
                public void onWebViewEvent(@NonNull ICompassWebView compassWebView, int eventCode, Object extra) {
                    if (listener != null) {
                        listener.onWebViewEvent(compassWebView.getWebView(), eventCode, extra);
                    }
                    if (eventCode == 7) {
                        long cost = System.currentTimeMillis() - startTime;
                        ULog.i("SwiperResultWebView", "onWebViewEvent called, qs==T2cost:" + cost + "ms");
                    }
                    // Example: load started at 10,000 ms and event 5 arrives at 12,500 ms, giving
                    // a cost of 2,500. That passes isWithinOneHour, so dim_1 and indavg_0 become
                    // "2500" and document_load_cost is reported with time_cost 2500 and the sub
                    // tab.
                    if (eventCode == 5 && subTabId != null) {
                        long cost = System.currentTimeMillis() - startTime;
                        if (StudyTopicTrace.INSTANCE.isWithinOneHour(cost)) {
                            traceParams.put("dim_1", String.valueOf(cost));
                            traceParams.put("indavg_0", String.valueOf(cost));
                        }
                        // resultContext is non-null here because subTabId is only set from a
                        // non-null context. indavg_3 measures from the result context's own time.
                        if (resultContext.getTime() > 0) {
                            long costResultSearch = System.currentTimeMillis() - resultContext.getTime();
                            if (StudyTopicTrace.INSTANCE.isWithinOneHour(costResultSearch)) {
                                traceParams.put("indavg_3", String.valueOf(costResultSearch));
                            }
                        }

                        if (StudyTopicTrace.INSTANCE.isWithinOneHour(cost)) {
                            HashMap<String, String> reportDimParams = new HashMap<>();
                            reportDimParams.put("time_cost", String.valueOf(cost));
                            reportDimParams.put("sub_tabId", subTabId.getSubTab());
                            StudyTopicTrace.INSTANCE.reportStudyUt("document_load_cost", reportDimParams);
                        }
                    }
                }

                @Override
                public void onReceivedError(ICompassWebView webView, int errorCode, String description, String url) {
                    if (listener != null) {
                        listener.onReceivedError(webView.getWebView(), errorCode, description, url);
                    }
                }
            });
            // With no questions the top bar is turned off before preload.
            if (qCount < 1) {
                swiper.setEnableTopBar(false);
            }
            compassSwiper.preload();
            // After preload, the current page index is stored as the retry count on request-based
            // contexts, the same as on each page change.
            int index = getCurrentTabIndex();
            if (resultContext instanceof CameraResultBuilder.RequestResultBuilder) {
                ((CameraResultBuilder.RequestResultBuilder) resultContext).setRetryCount(index);
            }
            FrameLayout.LayoutParams plocalp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The swiper fills this view; showBottomBar later sets its bottom margin.
            addView(swiper, plocalp);
            int height;
            // Container height: whole topic 68 dp, topic 125 dp, otherwise 76 dp.
            if (NorsaNixID.STUDY_TOPIC_WHOLE == subTabId) {
                height = wholeHeight;
            } else if (NorsaNixID.STUDY_TOPIC == subTabId) {
                height = topicHeight;
            } else {
                height = defaultHeight;
            }
            LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            lp.gravity = Gravity.BOTTOM;
            // If the layer has been collected, the container is not attached and no threshold
            // listener is added.
            MelriLioLayer layerView = layerRef.get();
            if (null != layerView) {
                // The container is detached from any earlier parent first, because a view can have
                // only one parent. This matters on a reload.
                ViewParent viewParent = bottomBarContainer.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) viewParent;
                    vg.removeView(bottomBarContainer);
                }
                layerView.addView(bottomBarContainer, lp);
                layerView.addStateListener(thresholdListener);
            }
            StudyAiSolver.StudyAiSolverUtils.reportResolvingImage(bitmap64, "CameraSwiperResultWebView", tag);
            if (bottomBar != null) {
                bottomBar.setBottomTitle(bitmap64);
            }
            // The current wrapper is captured and the data serialized again now, so the nested
            // callback prepares this swiper with data that already has trace_id.
            final CameraCompassSwiper currentSwiper = compassSwiper;
            Objects.toString(data);
            final String curWebData = JSON.toJSONString(data);
            CameraPrerenderManager.getInstance().whenReady(prepared -> {
                CameraCompassSwiper.prepareSwiper(currentSwiper, curWebData, preRenderCallback, prepared);
            });
        });
    }

    /**
     * Passes this view's current width to the bar so it can lay out the tips.
     */
    public void renderBubbleTips(StudyBubbleTipsConfigData renderData) {
        if (bottomBar != null) {
            bottomBar.showBubbleTips(renderData, this.getWidth());
        }
    }


    public void renderButtons(JSONArray buttons) {
        if (bottomBar != null) {
            bottomBar.renderButtons(buttons);
        }
    }

    public void renderBottomConfig(JSONObject config) {
        if (bottomBar != null) {
            bottomBar.renderConfig(config);
        }
    }

    /**
     * QuestionSearchShowRedPoint: the positions are the bar's button indexes, as renderButtons takes them.
     */
    public void showRedPoints(JSONArray positions) {
        // Delegates to renderButtons, which forwards to the bar only if one exists.
        renderButtons(positions);
    }

    /**
     * QuestionSearchPlaceHolderUpdate: the input placeholder is part of the bar's config (renderConfig reads
     * "placeholder").
     */
    public void updatePlaceHolder(JSONObject config) {
        // Delegates to renderBottomConfig, with the same bar null check.
        renderBottomConfig(config);
    }

    /**
     * The pop layer's scroll state; like the other result pop view (WebViewResultLayout), the swiper takes no action
     * on it.
     */
    public void setScrollState(int state) {
    }

    /**
     * Resumes the top bar, then pages 0, 1, 2 and so on until getPage returns null; pages after
     * the first gap are not reached.
     */
    public void resumeAllWebViews() {
        if (compassSwiper != null) {
            CompassSwiper compassSwiper = this.compassSwiper.getCompassSwiper();
            if (compassSwiper != null) {
                resumeWebView(compassSwiper.getTopBar());
                for (int i = 0; ; i++) {
                    ICompassPage iCompassPage = compassSwiper.getPage(i);
                    if (iCompassPage != null) {
                        resumeWebView(iCompassPage);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reloads the result: the top bar and every page up to the first gap load their pages again, in
     * the same order resumeAllWebViews walks them.
     */
    public void refreshResult() {
        if (compassSwiper != null) {
            CompassSwiper compassSwiper = this.compassSwiper.getCompassSwiper();
            if (compassSwiper != null) {
                reloadWebView(compassSwiper.getTopBar());
                for (int i = 0; ; i++) {
                    ICompassPage iCompassPage = compassSwiper.getPage(i);
                    if (iCompassPage != null) {
                        reloadWebView(iCompassPage);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reloads the page's compass web view. A null page or web view is skipped.
     */
    private void reloadWebView(ICompassPage page) {
        if (page != null && page.getWebView() != null) {
            page.getWebView().reload();
        }
    }

    /**
     * Records render timing only when a sub tab is set. Render cost from startTime goes to dim_2,
     * indavg_1 and time_cost; the caller's cost JSON goes to dim_3 (cost must be non-null); total
     * cost from the result context's time goes to indavg_2 and totalCost. Example: a load started
     * 3,000 ms ago reports time_cost "3000".
     */
    public void reportRenderCost(JSONObject cost) {
        if (subTabId != null) {
            HashMap<String, String> reportParams = new HashMap<>();
            if (startTime > 0) {
                long renderCost = System.currentTimeMillis() - startTime;
                if (StudyTopicTrace.INSTANCE.isWithinOneHour(renderCost)) {
                    traceParams.put("dim_2", String.valueOf(renderCost));
                    traceParams.put("indavg_1", String.valueOf(renderCost));
                    reportParams.put("time_cost", String.valueOf(renderCost));
                }
            }
            traceParams.put("dim_3", cost.toString());
            if (resultContext.getTime() > 0) {
                long totalCost = System.currentTimeMillis() - resultContext.getTime();
                if (StudyTopicTrace.INSTANCE.isWithinOneHour(totalCost)) {
                    reportParams.put("totalCost", String.valueOf(totalCost));
                    traceParams.put("indavg_2", String.valueOf(totalCost));
                }
            }
            reportParams.put("sub_tabId", subTabId.getSubTab());
            StudyTopicTrace.INSTANCE.reportStudyUt("web_content_render_cost", reportParams);
        }
    }

    /**
     * Returns -1 when there is no current page web view.
     */
    public int getJsCallbackId() {
        WebViewWrapper wrapper = getWebView();
        if (wrapper != null) {
            return wrapper.getJsCallBackId();
        }
        return -1;
    }

    public WebViewWrapper getWebView() {
        if (compassSwiper != null) {
            return compassSwiper.getCurrentWebViewWrapper();
        }
        return null;
    }

    /**
     * Builds its own map instead of using traceParams, so here indavg_1 is the time since the
     * result context's time. It is sent straight away as the WebContainerCreate span.
     */
    private static void reportContainerCreate(CameraSwiperResultWebView resultView, long cost) {
        if (resultView.resultContext != null && !TextUtils.isEmpty(resultView.resultContext.getTag()) && resultView.subTabId != null) {
            String tag = resultView.resultContext.getTag();
            boolean usePro = resultView.resultContext.getConfig(RenneToKeys.USE_DEEPSEEK, Boolean.FALSE);
            String questionSource;
            if (usePro) {
                questionSource = "question_deepseek_trace";
            } else {
                questionSource = "question_fastsearch_trace";
            }
            HashMap<String, String> reportDimParams = new HashMap<>();
            reportDimParams.put("dim_0", resultView.subTabId.getSubTab());
            if (StudyTopicTrace.INSTANCE.isWithinOneHour(cost)) {
                reportDimParams.put("dim_1", String.valueOf(cost));
                reportDimParams.put("indavg_0", String.valueOf(cost));
            }
            if (resultView.resultContext.getTime() > 0) {
                long costResultSearch = System.currentTimeMillis() - resultView.resultContext.getTime();
                if (StudyTopicTrace.INSTANCE.isWithinOneHour(costResultSearch)) {
                    reportDimParams.put("indavg_1", String.valueOf(costResultSearch));
                }
            }
            StudyTopicTrace.INSTANCE.reportSpanEnd("WebContainerCreate", tag, questionSource, reportDimParams);
        }
    }

    // Keeps the bottom bar container from sliding above the anchor while the pop layer moves.
    final MelriLioTouchHandler.ThresholdListener thresholdListener = new MelriLioTouchHandler.ThresholdListener() {
        // Computes the anchor's visual bottom as top + translationY + the swiper's top bar height.
        // If the container's top is above that point, it is pushed down by the difference;
        // otherwise any translation is cleared. Example: anchor top 200, translation 300, top bar
        // 100 give 600; a container top of 500 is translated by 100, and a top of 700 resets to 0.
        // A container whose top is 0 is left as it is.
        @Override
        public void onPositionChanged(MelriLioTouchHandler.Threshold[] thresholds, float threshold, int startIndex, int endIndex, boolean movingDown) {
            if (compassSwiper.getCompassSwiper() == null) return;
            if (bottomBarContainer != null && anchorView != null) {
                if (bottomBarContainer.getVisibility() != VISIBLE) {
                    return;
                }
                float bottomTop = anchorView.getTop() + anchorView.getTranslationY() + compassSwiper.getTopBarHeight();
                float offsetY = bottomTop - bottomBarContainer.getTop();
                if (bottomBarContainer.getTop() == 0) return;
                if (offsetY > 0) {
                    bottomBarContainer.setTranslationY(offsetY);
                } else if (bottomBarContainer.getTranslationY() != 0) {
                    bottomBarContainer.setTranslationY(0);
                }
            }
        }

        // The pop layer's threshold events need no action here.
        @Override
        public void onThresholdReached(MelriLioTouchHandler.Threshold[] thresholds, int index) {

        }

        @Override
        public void onIndexSelected(MelriLioTouchHandler.Threshold[] thresholds, float threshold, int index) {

        }
    };

    /**
     * Moves the swiper to the page at index; nothing happens before a swiper exists.
     */
    public void slideToPage(int index) {
        if (compassSwiper != null && compassSwiper.getCompassSwiper() != null) {
            compassSwiper.getCompassSwiper().onSlideTo(index, false);
        }
    }

    /**
     * The bar is built only on the first call, and only for mode 0 or 1. The margin and visibility
     * steps run on every call and need a loaded swiper.
     */
    public void showBottomBar(int mode, JSONObject attrs) {
        if (bottomBar == null) {
            // Bar actions reach the current page through sendEventToWeb, which prefixes the tab
            // index.
            BottomBarJsBridge jsBridge = this::sendEventToWeb;
            if (mode == 0) {
                bottomBar = new BottomBarImpl(getContext(), jsBridge, this);
            } else if (mode == 1) {
                bottomBar = new BottomBarImplAIV2(getContext(), jsBridge, this, attrs);
            }
            // Old content is cleared even when the mode creates no bar.
            bottomBarContainer.removeAllViews();
            if (bottomBar != null) {
                // Hands the new bar any title, model and context that were set before it existed.
                bottomBar.setBottomTitle(bitmap64);
                bottomBar.setCameraResultPageVModel(popViewModel);
                bottomBar.setResultContext(resultContext);
            }

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            if (bottomBar != null) {
                bottomBarContainer.addView(bottomBar.getBottomBar(), layoutParams);
            }
            int barMarginBottom = -1;
            FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            MelriLioLayer layerView = layerRef.get();
            if (null != layerView) {
                lp.gravity = Gravity.BOTTOM;
                // Bar margin in the layer: whole topic 68 dp, topic 76 dp, otherwise 125 dp, minus
                // 12 dp. Example: a topic tab gives 76 − 12 = 64 dp.
                if (NorsaNixID.STUDY_TOPIC_WHOLE == subTabId) {
                    barMarginBottom = wholeHeight;
                } else if (NorsaNixID.STUDY_TOPIC == subTabId) {
                    barMarginBottom = defaultHeight;
                } else {
                    barMarginBottom = topicHeight;
                }
                int densityDpi = ResourceUtil.densityDpi;
                lp.bottomMargin = barMarginBottom - DimenUtil.dpToPx(12f);
                if (bottomBar != null) {
                    bottomBar.attachBottomBar(layerView, lp);
                }
            }
        }
        // The swiper's bottom margin uses the same mapping without subtracting 12 dp, so the page
        // content ends above the bar.
        if (compassSwiper.getCompassSwiper() != null) {
            View swiperView = compassSwiper.getCompassSwiper();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) swiperView.getLayoutParams();
            int barMarginBottom;
            if (NorsaNixID.STUDY_TOPIC_WHOLE == subTabId) {
                barMarginBottom = wholeHeight;
            } else if (NorsaNixID.STUDY_TOPIC == subTabId) {
                barMarginBottom = defaultHeight;
            } else {
                barMarginBottom = topicHeight;
            }
            layoutParams.bottomMargin = barMarginBottom;
            swiperView.setLayoutParams(layoutParams);
        }
        // The container is shown on a later turn of the message loop, after these layout changes
        // have been requested.
        post(new Runnable() {
            @Override
            public void run() {
                bottomBarContainer.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Stores the selected page index through setRetryCount, but only for request-based result
     * contexts.
     */
    private static void syncResultTab(CameraSwiperResultWebView resultWebView, int index) {
        if (resultWebView.resultContext instanceof CameraResultBuilder.RequestResultBuilder) {
            ((CameraResultBuilder.RequestResultBuilder) resultWebView.resultContext).setRetryCount(index);
        }
    }
}

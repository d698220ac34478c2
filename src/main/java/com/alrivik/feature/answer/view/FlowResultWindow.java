/*
 * Shows a camera result page in a transparent floating window and lets the user resize that window
 * by dragging. showWebLayer builds a FlowMelriLioController over the layer container and hands its
 * pop view to the CameraResultController. Most other methods forward to that controller or its pop
 * view and do nothing while it is null, and hideWebLayer destroys it. The drag listener resizes
 * the window through FloatWindowManager, using the WindowManager.LayoutParams kept in this view's
 * tag. The back key removes the container, and detaching frees the model's cache and releases the
 * helper.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;

import study.result.MelriLioController;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.CameraResultController;
import com.alrivik.feature.answer.FlowMelriLioController;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.CameraResultPopView;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.xfw.windowmanager.FloatWindowManager;

import app.context2.Logger2;

import java.util.Map;

import org.json.JSONObject;

import app.jsbridge2.MelriLioApiHandler;
import app.stat4.ExtraPageInfo;
import app.camera7.WebViewProvider;
import app.camera.stat2.StatParams;

public class FlowResultWindow extends AbsWindow implements ExtraPageInfo, WebViewProvider {
    private final CameraResultBuilder<?> resultModel;
    @NonNull
    private final CameraResultController resultHelper;
    /**
     * Read once from the model in the constructor and passed to every show call.
     */
    private String subTab;
    /**
     * Null until showWebLayer runs and again after hideWebLayer. The load methods log and return
     * while it is null.
     */
    private FlowMelriLioController resultController;

    public FlowResultWindow(@NonNull Context context, @NonNull CameraResultBuilder<?> resultModel, @NonNull CameraResultController resultHelper) {
        super(context);
        this.setWindowNickName("camera_result");
        this.setEnableBlurBackground(false);
        this.setStatusBarShow(false);
        this.setEnableSwipeGesture(false);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.resultModel = resultModel;
        this.resultHelper = resultHelper;
        subTab = this.resultModel.getSubTabId().getSubTab();
    }

    /** Index of the sub image whose result is shown (set by the presenter when it switches). */
    private int currentIndex;

    /**
     * A new answer is about to load: the result page is reloaded, dropping the old result.
     * GUESS: the page reload is the controller's only reset.
     */
    public void resetResult() {
        if (resultController != null) {
            resultController.refresh();
        }
    }

    /** The presenter switched to the sub image at index. */
    public void updateIndex(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void showLoading() {
        if (resultController != null) {
            resultController.getMelriLio().onPageStart();
        }
    }

    /**
     * The pre-rendered page is ready: the pop view drops its loading and error views and shows the
     * web view, as resume does.
     */
    public void onPrerenderReady() {
        resume();
    }

    /** The background page failed to load: the error view takes the web view's place. */
    public void onLoadFailed() {
        showErrorView();
    }

    public void updateResultData(JSONObject jsonData, int dispatcherId) {
        if (resultController != null) {
            resultController.sendEvent(jsonData, dispatcherId);
        }
    }

    public void resume() {
        if (resultController != null) {
            resultController.getMelriLio().onCameraError();
        }
    }

    @Override
    public WebViewWrapper getWebViewAt(int dispatchId) {
        // There is only one pop view, so its wrapper is returned only when its dispatcher ID
        // equals dispatchId. Any other ID gives null.
        if (resultController != null && resultController.getMelriLio() != null) {
            if (resultController.getMelriLio().getJSDispatcherID() == dispatchId) {
                return resultController.getMelriLio().getWebViewWrapper();
            }
        }
        return null;
    }

    public void hideWebLayer() {
        if (resultController != null) {
            resultController.destroy();
            // Clearing the field lets showWebLayer build a new controller.
            resultController = null;
        }
    }

    /**
     * Builds the controller only once. Further calls do nothing until hideWebLayer clears it.
     */
    public void showWebLayer() {
        if (resultController == null) {
            // The pre-render flag comes from isEnablePreRenderWebView, which reads the model's
            // back-button flag.
            resultController = new FlowMelriLioController(getContext(), getLayerContainer(), isEnablePreRenderWebView());
            // Shown first with no load options. The load methods can show it again with options.
            resultController.show(null, subTab);
            resultController.refresh();
            resultController.setScrollListener(new FlowMelriLioController.ScrollListener() {
                // Window height read in onThresholdChangeBegin, then the height tracked during the
                // drag. The layer calls begin on ACTION_DOWN, before any change.
                private int currentHeight;

                @Override
                public boolean onThresholdChange(int distanceY) {
                    // A positive distanceY shrinks the height and a negative one grows it.
                    int endHeight = currentHeight - Math.round(distanceY);
                    int screenHeight = ScreenMetrics.INSTANCE.getScreenHeight();
                    int statusBarHeight = StatusBarHelper.getStatusBarHeight();
                    // Clamped between a quarter of the screen and the screen minus the status bar.
                    // Example with screen 2000, status bar 60 and height 800: distanceY -100 gives
                    // 900, which lies inside [500, 1940], while distanceY 400 gives 400, which is
                    // raised to 500.
                    endHeight = (int) Math.max(Math.min(screenHeight - statusBarHeight, endHeight), (float) screenHeight * 0.25f);
                    // At a bound the height stops changing and no layout update is made.
                    if (endHeight == currentHeight) {
                        return false;
                    }
                    int preHeight = currentHeight;
                    currentHeight = endHeight;
                    View flowResultView = FlowResultWindow.this;
                    // The tag must hold the window's WindowManager.LayoutParams, or the cast
                    // fails.
                    WindowManager.LayoutParams mLayoutParams = (WindowManager.LayoutParams) flowResultView.getTag();
                    // During a drag the window keeps full screen height and only y moves. Growing
                    // from 800 to 900 changes y from -1200 to -1100.
                    mLayoutParams.y -= (preHeight - currentHeight);
                    FloatWindowManager.updateViewLayout(flowResultView, mLayoutParams);
                    return true;
                }

                @Override
                public void onThresholdChangeEnd() {
                    ULog.i("FlowResultWindow", "onThresholdChangeEnd");
                    View flowResultView = FlowResultWindow.this;
                    WindowManager.LayoutParams mLayoutParams = (WindowManager.LayoutParams) flowResultView.getTag();
                    // Shrinks the window to the tracked height and clears the y offset used while
                    // dragging.
                    mLayoutParams.height = currentHeight;
                    mLayoutParams.y = 0;
                    FloatWindowManager.updateViewLayout(flowResultView, mLayoutParams);

                }

                @Override
                public void onThresholdChangeBegin() {
                    ULog.i("FlowResultWindow", "onThresholdChangeBegin");
                    View flowResultView = FlowResultWindow.this;
                    WindowManager.LayoutParams mLayoutParams = (WindowManager.LayoutParams) flowResultView.getTag();
                    currentHeight = mLayoutParams.height;
                    int screenHeight = ScreenMetrics.INSTANCE.getScreenHeight();
                    // Expanded to full screen height with y shifted by the height difference. With
                    // screen 2000 and height 800, y becomes -1200.
                    mLayoutParams.height = screenHeight;
                    mLayoutParams.y = -(screenHeight - currentHeight);
                    FloatWindowManager.updateViewLayout(flowResultView, mLayoutParams);
                }
            });
            CameraResultPopView melriLio = resultController.getMelriLio();
            resultHelper.setResultPage(melriLio);
        }
    }

    public void loadResultUrl(@NonNull String url, MelriLioApiHandler.LoadUrlOptions options, MelriLioController.MelriLioEventListener listener) {
        // showWebLayer must run first. Otherwise the call is logged and ignored. Null options skip
        // show and only load.
        if (resultController == null) {
            Logger2.e("invoke initMelriLioIfNeed first ");
            return;
        }
        if (options != null) {
            resultController.show(options, subTab);
        }
        resultController.prepareWebView(url, listener);
    }

    /** Same as {@link #loadResultUrl}: the name the result controller's web layer uses. */
    public void loadWebLayerUrl(String url, MelriLioApiHandler.LoadUrlOptions options, MelriLioController.MelriLioEventListener listener) {
        loadResultUrl(url, options, listener);
    }

    public void loadPreRenderResult(@NonNull String bizUrl, CameraWebData webData, MelriLioApiHandler.LoadUrlOptions options, PreRenderCallback listener, ResultBackgroundHost.ResultBackgroundListener backgroundListener) {
        // Same guard and option handling as loadResultUrl, but it loads pre-rendered data and its
        // background listener instead of a plain URL.
        if (resultController == null) {
            Logger2.e("invoke initMelriLioIfNeed first ");
            return;
        }
        if (options != null) {
            resultController.show(options, subTab);
        }
        resultController.loadData(bizUrl, webData, listener, backgroundListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down of back is consumed. Its key-up and every other key go to the base
            // window.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                AnswerAssistManager.getInstance().removeContainer();
                AnswerAssistManager.getInstance().switchState(1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setScrollOffset(int offset) {
        if (resultController != null) {
            resultController.notifyState(offset);
        }
    }

    public void reloadPage() {
        // resultController is not checked here, so this needs a controller from showWebLayer. The
        // cast requires the pop view to be a FlowStudyMelriLio, and the null check covers only the
        // pop view.
        FlowStudyMelriLio flowStudyMelriLio = (FlowStudyMelriLio) resultController.getMelriLio();
        if (null != flowStudyMelriLio) {
            flowStudyMelriLio.refreshResult();
        }
    }

    /** The result page reported a camera error (web view events 6 to 8): the pop view shows it. */
    public void onCameraError() {
        if (resultController != null) {
            resultController.getMelriLio().onCameraError();
        }
    }

    public void showErrorView() {
        if (resultController != null) {
            resultController.getMelriLio().onPageDestroy();
        }
    }

    @Override
    public Map<String, String> getExtras() {
        return resultHelper.getStatParams();
    }

    @Override
    public String getPageName() {
        return "page_visual_common_result";
    }

    @Override
    public String getSpm() {
        return StatParams.joinWithDot("visual", "result");
    }

    public boolean isEnablePreRenderWebView() {
        return resultModel.isBackButtonShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ULog.i("ScreenCaptureManager", "FlowResultWindow.onDetachedFromWindow");
        final CameraResultBuilder<?> resultModel = this.resultModel;
        if (resultModel != null) {
            if (resultModel.getCache() != null) {
                final CacheItem cache = resultModel.getCache();
                // Removed from the CacheManager before release, so the manager no longer keys a
                // released item.
                CacheManager.getInstance().getCacher().removeByKey(cache.getKey());
                cache.release();
                // Clearing the model's reference makes a later detach skip the cache step.
                resultModel.setCache(null);
            }
        }
        // The helper is released on every detach, whether or not a cache was set.
        resultHelper.release();
    }
}

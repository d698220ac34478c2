/*
 * Drives a word or translate result window from an ImageActionParams request. The constructor
 * picks a ResultStrategy by biz type and starts observing the view model. It renders at once when
 * the request has an image source. When the request has only an image URL, UrlCacheLoader caches
 * the image first and StateObserver renders once the path is published. render subscribes
 * ResultConsumer and ErrorConsumer. Both report back through updateResult, which talks to the page
 * via UniversalResultBridge. onDestroy undoes the listener registration, the subscriptions, the
 * cached bitmap and the shown bitmap.
 */
package app.camera.jsbridge;

import android.text.TextUtils;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;
import com.alrivik.feature.study.main.universal.result.UniversalResultBridge;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import strategy.DefaultStrategy;
import strategy.ResultStrategy;
import strategy.TranslateStrategy;
import strategy.WordStrategy;

public class ResultPresenter extends CyleRioWindow2 {
    protected final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final UniversalResultBridge resultController;
    private final ResultStrategy strategy;
    protected ImageActionParams request;

    public UniversalResultBridge getResultController() {
        return this.resultController;
    }

    /** The word result window this presenter drives (set by the window in its constructor). */
    protected CommonWordResultWindow window;
    /** The web view that shows the result page (set once the window has built it). */
    protected WebViewResultLayout webViewLayout;

    public void bindWindow(CommonWordResultWindow window) {
        this.window = window;
    }

    public void bindWebView(WebViewResultLayout webViewLayout) {
        this.webViewLayout = webViewLayout;
    }

    protected final CameraViewModel viewModel;

    protected void observeViewModel() {
        // Each new word pair is forwarded to the page through onResultPair, for as long as the
        // window's lifecycle owner is active.
        this.viewModel.getPairResult().addObserver(getWindowLifeCycleOwner2(), this::onResultPair);
        // Any detect result closes the window through WindowExitObserver.
        this.viewModel.getDetectResult().addObserver(getWindowLifeCycleOwner2(), new WindowExitObserver(this));
    }

    public void onResultPair(Pair<List<String>, String> pair) {
        List<String> list = (List) pair.first;
        String focusId = pair.second;
        this.resultController.sendWordChecked(list, focusId);
    }

    public ResultPresenter(@NonNull final WindowManager2 windowManager, CameraViewModel cameraViewModel, ImageActionParams imageActionParams) {
        super(windowManager);
        this.viewModel = cameraViewModel;
        this.request = imageActionParams;
        this.resultController = new UniversalResultBridge(cameraViewModel);
        // The bridge is registered here and removed in onDestroy, so each presenter must be
        // destroyed to drop it from JsApiCertHandler.
        JsApiCertHandler.addListener(this.resultController);
        // "biz_translate" picks TranslateStrategy and "biz_word" picks WordStrategy. Any other or
        // null biz type falls back to DefaultStrategy. strategy must be set before render can run
        // below.
        this.strategy = "biz_translate".equals(this.request.getBizType()) ? new TranslateStrategy() : "biz_word".equals(this.request.getBizType()) ? new WordStrategy() : new DefaultStrategy();
        observeViewModel();
        // An image source takes precedence over an image URL. If both are missing, nothing is
        // rendered and no loader starts.
        if (!TextUtils.isEmpty(this.request.getImageSource())) {
            render(this.request);
        } else if (this.request.getImageUrl() != null) {
            String imageUrl = this.request.getImageUrl();
            // The download goes to ThreadManager.execute, not the constructor. When UrlCacheLoader
            // succeeds it emits pathLive, which the StateObserver added next turns into a render
            // call.
            ThreadManager.execute(new UrlCacheLoader(this, imageUrl));
            this.viewModel.getPathLive().addObserver(getWindowLifeCycleOwner2(), new StateObserver(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in the constructor.
        JsApiCertHandler.removeListener(this.resultController);
        // Disposing stops pending ResultConsumer and ErrorConsumer callbacks from reaching the
        // view model after the window is gone.
        this.disposables.dispose();
        // Only a BitmapCache entry under the request's cache id is released. Other cache types,
        // such as the FileCache from UrlCacheLoader, are left in the cacher.
        if (this.request.getCacheId() != null) {
            CacheItem cacheItem = CacheManager.getInstance().getCacher().get(this.request.getCacheId());
            if (cacheItem instanceof CacheItem.BitmapCache) {
                cacheItem.release();
            }
        }
        CameraViewModel cameraViewModel = this.viewModel;
        // The bitmap is recycled and then cleared, so no later reader of the live value gets a
        // recycled bitmap.
        if (cameraViewModel.getBitmapLive().getValue() != null) {
            ((Bitmap) cameraViewModel.getBitmapLive().getValue()).recycle();
            cameraViewModel.getBitmapLive().setValue(null);
        }
    }

    protected void render(ImageActionParams imageActionParams) {
        ResultStrategy resultStrategy = this.strategy;
        // The strategy may emit on any thread. observeOn moves both consumers to the Android main
        // thread, where they touch the view model.
        Disposable disposable = resultStrategy.load(imageActionParams).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this, imageActionParams), new ErrorConsumer(this, imageActionParams));
        this.disposables.add(disposable);
    }

    /**
     * When resendWordPair is true the latest word pair is re-sent after the result.
     */
    public void updateResult(String result, int code, boolean resendWordPair) {
        // The result is sent before the optional pair, so the page always gets the result first.
        this.resultController.sendWordResult(result, code);
        if (resendWordPair) {
            // getLatest is null until a pair has been emitted, and in that case nothing follows
            // the result.
            Pair<List<String>, String> pair = (Pair<List<String>, String>) this.viewModel.getPairResult().getLatest();
            if (pair != null) {
                onResultPair(pair);
            }
        }
    }
}

/*
 * Handles a confirmed crop: it checks the input, requires a network connection, then runs an Rx
 * chain on ThreadManager's executor. The chain rotates the bitmap, caches it, converts it to a
 * smart image at quality 0.85 and keeps its key. Back on the main thread,
 * PresenterPrefetchFunction yields the key passed to openDetailPage, which sends OPEN_DETAIL_PAGE
 * with a ConfigBuilder for the base URL plus that key. The stored Disposable acts as a busy flag
 * from subscribe until the chain ends.
 */
package com.alrivik.feature.study.main.errorbook;

import android.graphics.Color;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.ui.config.ConfigBuilder;

import com.bririlin.browser.R;
import com.alrivik.feature.answer.AnswerStatistics;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.crop.BitmapCacheFunction;
import com.alrivik.feature.study.crop.RotateBitmapFunction;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.performance.prerequest.PrefetchMatchState;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import app.image.callback.ImageResultListener;

import renneto.RenneToKeys;

import io.reactivex.functions.Function;

import io.reactivex.Observer;
import io.reactivex.Observable;

import message.EventDispatcher;
import message.MessageIds;

public class WrongCropCropPresenter extends CameraCropPresenter {

    public WrongCropCropPresenter(@NonNull CameraCropController.CropRequestBuilder request,
                                  WindowManager2 windowManager2) {
        super(request, windowManager2);
    }

    // 确认裁剪后处理图片并打开详情页
    @Override
    public void startCrop(ImageResultListener.Result2 result, float rotate) {
        final String study_topic = NorsaNixID.STUDY_TOPIC_FLOW.getUniqueTabId();
        // The click is reported for the study-topic tab before any check, so it is counted even
        // when the call then returns early.
        if (study_topic.equals(getCropController().getSubTab().getUniqueTabId())) {
            AnswerStatistics.reportPicEditClick("confirm");
        }

        // 检查参数
        if (result == null || result.getBitmap() == null || getCropController().getRequest() == null || getCropController().getImageProcessParam() == null) {
            return;
        }

        if (!NetworkUtil.isConnected()) {
            // When offline, stats are reported with null and a toast is shown, and nothing else
            // runs.
            reportCropStats(null);
            showToast4(ResourceUtil.getString(R.string.WrongCropCropPresenter_b3a2437b));
            return;
        }


        // A non-null Disposable means an earlier chain is still running, so this tap is dropped
        // rather than queued.
        if (getDisposable() != null) {
            // 上一个任务没结束，先放着
            return;
        }

        // The configured rotation, which defaults to 0, and the rotate argument are both handed to
        // RotateBitmapFunction.
        int rotateRequest = getCropController().getConfigValue(RenneToKeys.ROTATION, 0);
        PrefetchMatchState prefetchMatchState = new PrefetchMatchState();
        Observable.just(result.getBitmap())
                .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(new RotateBitmapFunction(rotateRequest, rotate))
                .map(new BitmapCacheFunction())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return CacheItem.SmartImageCache.convertToSmartImageWithQuality((CacheItem.BitmapCache) o, 0.85f).getKey();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new PresenterPrefetchFunction(this, prefetchMatchState))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that later startCrop calls see the chain as busy.
                        setDisposable(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        // The value from PresenterPrefetchFunction is used as the cache key
                        // appended to the base URL.
                        openDetailPage((String) value);
                        setDisposable(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast4(ResourceUtil.getString(R.string.WrongCropCropPresenter_0671bc02));
                        // Each terminal callback clears the flag so the user can retry.
                        setDisposable(null);
                    }

                    @Override
                    public void onComplete() {
                        setDisposable(null);
                    }
                });
    }

    private void openDetailPage(String key) {
        ConfigBuilder builder = new ConfigBuilder(getCropController().getRequest().getBaseUrl() + key);
        getCropController().getSubTab().getUniqueTabId();
        builder.setPrimaryColor(Color.WHITE);
        builder.setBackgroundColor(Color.parseColor("#F4F5FA"));
        builder.setCallback(new ValueCallback<Void>() {
            @Override
            public void onReceiveValue(Void value) {
                // When the detail page reports back, the crop window is closed.
                getWindowManager().removeWindow(getCropWindow(), false);
            }
        });

        // The options carry over the controller's QC mode, source, card type and extra config,
        // defaulting to normal, shoot, default and null; OCR type is fixed to default.
        builder.setOption(StudyCameraWindowConfig.QC_MODE, getCropController().getConfigValue(StudyCameraWindowConfig.QC_MODE, "normal"));
        builder.setOption(RenneToKeys.SOURCE, getCropController().getConfigValue(RenneToKeys.SOURCE, "shoot"));
        builder.setOption(RenneToKeys.OCR_TYPE, "default");
        builder.setOption(RenneToKeys.CARD_TYPE, getCropController().getConfigValue(RenneToKeys.CARD_TYPE, "default"));
        builder.setOption(RenneToKeys.EXTRA_CONFIG, getCropController().getConfigValue(RenneToKeys.EXTRA_CONFIG, null));
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_DETAIL_PAGE, 0, 0, builder);
    }
}

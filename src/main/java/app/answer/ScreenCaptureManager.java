/*
 * Process-wide singleton that binds AnswerAssistService, keeps a Messenger to it and sends it the
 * numeric request codes 6, 7 and 8. Every request goes through bindAnswerService; a non-null
 * messenger, set in onServiceConnected, is what marks the service as usable. Both start methods
 * also run FlowWindowSettingsRunnable every 60 seconds on a one-thread scheduler. closeService
 * undoes the binding, the service and the scheduler. saveAndStartCrop stores a bitmap as a cached
 * JPEG and shows a full-screen FlowCropView whose CropFlowCallback later presents the result.
 */
package app.answer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.annotation.RequiresApi;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerAssistService;
import com.alrivik.feature.answer.AnswerStatistics;
import com.alrivik.feature.answer.FlowWindowSettingsRunnable;
import com.alrivik.feature.answer.FlowWindowStats;
import com.alrivik.feature.answer.view.FlowCropView;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.TabRequestConfig;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.io2.IoUtils2;
import renneto.RenneToKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureManager {
    /**
     * Set whenever a bind starts and cleared on close or disconnect, so non-null means a bind was
     * requested, not that it succeeded.
     */
    private ServiceConnection serviceConnection;
    /**
     * Non-null only after onServiceConnected; every send, and the early return in
     * bindAnswerService, checks this field.
     */
    private Messenger messenger;
    /**
     * Replaced on each successful start and shut down by closeService.
     */
    private ScheduledExecutorService scheduler;

    /**
     * The instance is created the first time getInstance touches this holder class, and JVM class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final ScreenCaptureManager instance = new ScreenCaptureManager(null);

        static ScreenCaptureManager get() {
            return instance;
        }
    }

    public static ScreenCaptureManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The token is ignored; the holder passes null.
     */
    ScreenCaptureManager(CaptureManagerToken token) {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Tears down in this order: release the assistant UI, unbind, clear both connection fields,
     * stop the service, then stop the periodic task. With the fields cleared, the next request
     * starts a full new bind. Calling this with nothing bound still runs release and stopService.
     */
    public void closeService() {
        ULog.i("ScreenCaptureManager", "closeService,mServiceConnection=" + serviceConnection);
        AnswerAssistManager.getInstance().release();
        if (serviceConnection != null) {
            // Any exception from unbindService is ignored so the remaining teardown steps still
            // run.
            try {
                AppContextHolder.getApplication().unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
        messenger = null;
        serviceConnection = null;
        Intent service = new Intent(AppContextHolder.getContext(), AnswerAssistService.class);
        AppContextHolder.getApplication().stopService(service);
        if (scheduler != null) {
            // shutdownNow interrupts a running settings task and drops pending runs.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Only records the cancel time under crop_start_ts and reports crop_fail with reason cancel;
     * no assistant state or window is changed here.
     */
    public void onCropCancelled() {
        ULog.d("ScreenCaptureManager", "onCropCancel");
        FlowWindowStats.getCaptureState().put("crop_start_ts", System.currentTimeMillis());
        FlowWindowStats.reportResult("crop_fail", "cancel");
    }

    /**
     * Binds with BIND_AUTO_CREATE and calls the callback with true once connected. If a messenger
     * already exists, it returns at once and the callback is never called, so a caller's success
     * work does not run for an already connected service. A leftover connection with no messenger,
     * such as a bind still pending, is unbound first and replaced.
     */
    private void bindAnswerService(ValueCallback<Boolean> resultCallback) {
        if (messenger != null) {
            ULog.i("ScreenCaptureManager", "服务已连接，不重复打开");
            return;
        }
        if (serviceConnection != null) {
            try {
                AppContextHolder.getApplication().unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
        Intent intent = new Intent(AppContextHolder.getContext(), AnswerAssistService.class);
        // A new connection object is stored for each bind, so closeService or the next bind
        // unbinds exactly this one.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ULog.i("ScreenCaptureManager", "截屏服务链接：onServiceConnected");
                messenger = new Messenger(service);
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(true);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Delegates so that a disconnect clears the same fields as an external call to the
                // public method.
                ScreenCaptureManager.this.onServiceDisconnected();
            }
        };
        ULog.i("ScreenCaptureManager", "openService");
        AppContextHolder.getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Drops both fields without unbinding, so the next request performs a full new bind.
     */
    public void onServiceDisconnected() {
        ULog.i("ScreenCaptureManager", "截屏服务断开：onServiceDisconnected");
        messenger = null;
        serviceConnection = null;
    }

    /**
     * Stores the entry before binding; the crop request later built in saveAndStartCrop reads it
     * back through AnswerStatistics.getEntry.
     */
    public void startScreenshotSearch(String entry) {
        AnswerStatistics.setEntry(entry);
        bindAnswerService((res) -> {
            if (res == Boolean.TRUE) {
                AnswerAssistManager.getInstance().switchState(4);
                StatAgent.onEvent("screenshotsearch_switchsuccess", AnswerStatistics.getCommonParams());
                FlowWindowStats.reportOpen();
                // A new pool is created on each successful bind; a previous one is shut down first.
                if (scheduler != null) {
                    scheduler.shutdownNow();
                }
                scheduler = Executors.newScheduledThreadPool(1);
                // The first run comes 60 seconds after the bind succeeds, then every 60 seconds
                // until shutdown.
                scheduler.scheduleAtFixedRate(new FlowWindowSettingsRunnable(), 60, 60, TimeUnit.SECONDS);
                // Sending message code 8 after setup is what sets this method apart from
                // startSwitchSearch.
                Message msg = Message.obtain();
                msg.what = 8;
                try {
                    messenger.send(msg);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Same as startScreenshotSearch without the entry update and the code-8 message; nothing
     * happens here either if the service is already connected.
     */
    public void startSwitchSearch() {
        bindAnswerService((res) -> {
            if (res == Boolean.TRUE) {
                AnswerAssistManager.getInstance().switchState(4);
                StatAgent.onEvent("screenshotsearch_switchsuccess", AnswerStatistics.getCommonParams());
                FlowWindowStats.reportOpen();
                if (scheduler != null) {
                    scheduler.shutdownNow();
                }
                scheduler = Executors.newScheduledThreadPool(1);
                scheduler.scheduleAtFixedRate(new FlowWindowSettingsRunnable(), 60, 60, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * Null bitmaps are ignored. Otherwise the bitmap is written as a quality-100 JPEG to a new
     * temp path, and setup continues with that path even if writing failed.
     */
    public void saveAndStartCrop(Bitmap bitmap) {
        if (bitmap != null) {
            String filePath = TempImageSaver.forBusiness("common").newTempFilePath();
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(new File(filePath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (Exception e) {
                Logger2.error("", e);
            } finally {
                // Runs in finally so the stream is closed even when compress throws; the stream is
                // still null if opening the file failed.
                IoUtils2.closeQuietly(outputStream);
            }
            ULog.i("ScreenCaptureManager", "startCrop , float");

            // Registers the file in the cache with a lifetime argument of 10 * 60 * 1000 = 600000;
            // the crop request below is built from this item.
            CacheItem.FileCache item = new CacheItem.FileCache(10 * 60 * 1000);
            item.setFilePath(filePath);
            CacheManager.getInstance().getCacher().put(item);

            // The STUDY_TOPIC_FLOW object is changed in place, not copied: its tab comes from
            // STUDY_TOPIC and its sub-tab becomes its own unique id, and that same object is then
            // set as the request's sub-tab.
            NorsaNixID tab = NorsaNixID.STUDY_TOPIC_FLOW;
            tab.setTab(NorsaNixID.STUDY_TOPIC.getTab());
            tab.setSubTab(tab.getUniqueTabId());
            // This provider builds both the request and image-processing parameters below and is
            // also handed to AnswerEnvUpdater.
            TabRequestConfig config = NorsaNixID.getProvider(tab, null);

            CameraCropController.CropRequestBuilder param = CameraCropController.CropRequestBuilder.create(item);
            param.setDetectEnabled(TopicPrefetchHelper.isPreDetectEnabled());
            param.setAutoDetect(TopicPrefetchHelper.isPrefetchEnabled());
            param.setConfig(RenneToKeys.QUERY_FROM, "screen_capture");
            param.setConfig(RenneToKeys.ENTRY, AnswerStatistics.getEntry());
            param.setSubTab(tab);
            // A random UUID string gives each crop its own source id.
            param.setSource(UUID.randomUUID() + "");

            param.setRequest(config.buildRequestParam());
            param.setImageProcessParam(config.buildProcessParam());

            StudyNativeRequestHepler.RequestParam<?> request2 = param.getRequest();
            // Rotation and query source are not set in this method, so they come from the
            // builder's config or fall back to 0 and default.
            request2.setCaptureRotation(param.getConfigValue(RenneToKeys.CAPTURE_ROTATION, 0));
            request2.setEntry(param.getConfigValue(RenneToKeys.ENTRY, "default"));
            request2.setQueryFrom(param.getConfigValue(RenneToKeys.QUERY_FROM, ""));
            request2.setQuerySource(param.getConfigValue(RenneToKeys.QUERY_SOURCE, "default"));

            CropFlowCallback callback = new CropFlowCallback(this, param, null);
            FlowCropView view = new FlowCropView(AppContextHolder.getContext(), callback);
            // CropCloseClickListener gets both this manager and the crop view.
            view.showCloseButton(true, new ThrottleClickListener(new CropCloseClickListener(this, view)));
            view.setBackgroundColor(Color.BLACK);
            view.setLocalCropImage(item.getFilePath());

            // AnswerEnvUpdater runs later through ThreadManager.postDelayed instead of inline.
            ThreadManager.postDelayed(2, new AnswerEnvUpdater(config), 400);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.x = 0;
            params.y = 0;
            // The crop window covers the full screen and is locked to portrait. State 2 is set
            // only after the window is attached, and the edit-screen statistic is reported last.
            params.height = ScreenMetrics.INSTANCE.getScreenHeight();
            params.width = ScreenMetrics.INSTANCE.getScreenWidth();
            params.windowAnimations = android.R.style.Animation_Dialog;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            AnswerAssistManager.getInstance().attachContainer(view, params, true);
            AnswerAssistManager.getInstance().switchState(2);
            AnswerStatistics.reportPicEditShow();
        }
    }

    /**
     * Sends code 6 at once when connected, otherwise binds first and sends from the connect
     * callback. Send failures are ignored and not retried.
     */
    public void requestCapture() {
        if (messenger != null) {
            ULog.i("ScreenCaptureManager", "sendCaptureRequest");
            Message msg = Message.obtain();
            msg.what = 6;
            try {
                messenger.send(msg);
            } catch (Exception e) {
            }
            ULog.i("ScreenCaptureManager", "服务链接中：requestCapture");
        } else {
            ULog.i("ScreenCaptureManager", "服务断开：openService");
            bindAnswerService((res) -> {
                if (res == Boolean.TRUE && messenger != null) {
                    ULog.i("ScreenCaptureManager", "sendCaptureRequest");
                    Message msg = Message.obtain();
                    msg.what = 6;
                    try {
                        messenger.send(msg);
                    } catch (Exception e) {
                    }
                } else {
                    ULog.i("ScreenCaptureManager", "打开截屏服务失败");
                }
            });
        }
    }

    /**
     * Same flow as requestCapture, with message code 7 in place of 6.
     */
    public void requestSecondaryCapture() {
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = 7;
            try {
                messenger.send(msg);
            } catch (Exception e) {
            }
            ULog.i("ScreenCaptureManager", "服务链接中：requestCapture");
        } else {
            ULog.i("ScreenCaptureManager", "服务断开：openService");
            bindAnswerService((res) -> {
                if (res == Boolean.TRUE && messenger != null) {
                    Message msg = Message.obtain();
                    msg.what = 7;
                    try {
                        messenger.send(msg);
                    } catch (Exception e) {
                    }
                } else {
                    ULog.i("ScreenCaptureManager", "打开截屏服务失败");
                }
            });
        }
    }
}

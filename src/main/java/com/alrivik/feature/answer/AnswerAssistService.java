/*
 * Runs as a bound foreground service that takes screenshots through MediaProjection, driven by
 * numbered messages arriving at its Messenger. A message either opens the system permission
 * screen, turns a granted result Intent into a projection, or starts a capture. A capture mirrors
 * the screen into a VirtualDisplay backed by an ImageReader, converts the latest frame to a Bitmap
 * and hands it to a background black-frame check. Empty and black frames are each retried three
 * times before the floating mini view comes back with a message. The retry counters and the
 * requesting flag are shared across these paths and reset by endCapture. The projection, display
 * and reader are kept between captures and released together.
 */
package com.alrivik.feature.answer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.BrowserActivity;
import com.alrivik.MainActivity;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.answer.screencapture.ScreenCaptureActivity;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.AppContextHolder;
import app.answer.ScreenCaptureManager;
import veldato.BitmapCheckTask;
import urlutil.UrlUtils;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnswerAssistService extends Service {
    /**
     * Zero serves as the PendingIntent request code and flags, and as the value the retry counters
     * are reset to.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Main-looper handler created in onCreate; projection callbacks, display callbacks and the
     * capture fallback timer in setIntent run on it.
     */
    private Handler handler;
    private MediaProjectionManager projectionManager;
    /**
     * Null until setIntent or startCaptureOnly obtains a projection; doCapture and
     * requestCapturePermission check it to choose between capturing and asking for permission.
     */
    private MediaProjection mediaProjection;
    /**
     * Kept after the first capture so later doCapture calls only schedule processImage; cleared
     * only by releaseCaptureResources.
     */
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Counts empty frames within one capture; reset by endCapture.
     */
    private int captureRetryCount = 0;
    /**
     * Incremented on each failed projection in setIntent and not reset in this class; once above
     * zero, isServiceForeground returns false and message handling waits longer.
     */
    private int projectionFailCount = 0;
    /**
     * One-shot token: createVirtualDisplay sets it, and whichever of onResumed or the fallback
     * timer in setIntent takes it first with getAndSet(false) starts the capture, so the other
     * does nothing.
     */
    AtomicBoolean captureRequested = new AtomicBoolean(true);
    private MediaProjection.Callback projectionCallback;
    /**
     * Binder handed out by onBind; bound clients send the numbered requests that MessageHandler
     * runs.
     */
    private final Messenger messenger = new Messenger(new MessageHandler());
    /**
     * Set when a capture request starts and cleared by endCapture, so a second request made while
     * one is running is dropped.
     */
    private boolean requesting = false;
    /**
     * Counts frames judged black within one capture; reset by endCapture.
     */
    private int blackCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ULog.i("AnswerAssistService", "\u622a\u5c4f\u670d\u52a1onStartCommand");
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ULog.i("AnswerAssistService", "\u622a\u5c4f\u670d\u52a1\uff1aonBind");
        // Notification channels exist only from API 26, and there a notification must name an
        // existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("answer",
                    "answer", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "answer");
        Intent toAssist =
                new Intent(this, MainActivity.class);
        toAssist.putExtra("key_jump_url", UrlUtils.replaceQueryParam("https://www.browser.example/?qk_tech=flow_window&desktop_entry=camera&camera_tab=scan_document&camera_sub_tab=questionsearch&entry=screenshot", "entry", "screenshotturnonpush"));
        toAssist.setAction(Intent.ACTION_MAIN);
        toAssist.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(this, DEFAULT_FLAG, toAssist, DEFAULT_FLAG);
        builder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(ResourceUtil.getString(R.string.AnswerAssistService_80e729c5))
                .setSmallIcon(R.mipmap.notification_small_icon)
                .setContentText(ResourceUtil.getString(R.string.AnswerAssistService_edc3edf2))
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // From API 29 a service using MediaProjection must declare the media-projection type when
        // going foreground. Id 1823 is also the id isServiceForeground looks for among active
        // notifications, so the two must stay equal.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(1823, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1823, notification);
        }

        // The service goes foreground here in onBind, before any message can reach the Messenger
        // and create a projection.
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        ULog.i("AnswerAssistService", "\u622a\u5c4f\u670d\u52a1onDestroy");
        // On teardown the manager is told first, then the counters are recorded and reset, the
        // notification is removed, and the projection, display and reader are released.
        ScreenCaptureManager.getInstance().onServiceDisconnected();
        endCapture();
        stopForeground(true);
        releaseCaptureResources();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ULog.i("AnswerAssistService", "\u622a\u5c4f\u670d\u52a1\uff1aonUnbind");
        ScreenCaptureManager.getInstance().onServiceDisconnected();
        // Unbinding ends the capture and leaves the foreground but keeps the projection, display
        // and reader; only onDestroy or the projection's onStop releases them.
        endCapture();
        stopForeground(true);
        return super.onUnbind(intent);
    }

    private void doCapture(final long delay) {
        ULog.i("AnswerAssistService", "doCapture");
        // Without a projection there is nothing to capture, so the mini view is restored, the
        // counters are reset, the failure is reported and a message is shown.
        if (this.mediaProjection == null) {
            ULog.e("AnswerAssistService", "doCapture: mMediaProjection == null");
            AnswerAssistManager manager = AnswerAssistManager.getInstance();
            if (manager.miniView != null) {
                manager.miniView.setVisibility(View.VISIBLE);
            }
            endCapture();
            FlowWindowStats.reportResult("cap_fail", "mediaProjection_null");
            AnswerAssistManager.showMessage(
                    ResourceUtil.getString(R.string.AnswerAssistService_c0728275));
            return;
        }
        AnswerAssistManager manager = AnswerAssistManager.getInstance();
        // The mini view is hidden before the frame is taken and made visible again on the failure
        // paths of processImage and onBitmapChecked.
        if (manager.miniView != null) {
            manager.miniView.setVisibility(View.GONE);
        }
        // When a display already mirrors the screen, the reader is already receiving frames, so
        // the latest one is read after the delay. Otherwise the new display's onResumed schedules
        // the capture.
        if (this.virtualDisplay != null) {
            com.uc.util.base.thread.ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    ULog.i("AnswerAssistService", "doCapture: run");
                    AnswerAssistService.this.processImage();
                }
            }, delay);
        }
        else {
            this.virtualDisplay = this.createVirtualDisplay(delay);
        }
    }

    private void releaseCaptureResources() {
        // Released in dependency order: first the display that draws into the reader, then the
        // reader, then the projection. Each field is nulled so a repeat call does nothing and the
        // next capture recreates what it needs.
        if (this.virtualDisplay != null) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }

        if (this.imageReader != null) {
            this.imageReader.close();
            this.imageReader = null;
        }

        if (this.mediaProjection != null) {
            // The callback is unregistered before stop so that stopping does not deliver onStop,
            // which would call back into this method.
            this.mediaProjection.unregisterCallback(this.projectionCallback);
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }
    }

    @SuppressLint("WrongConstant")
    private ImageReader getImageReader() {
        // Created once at the screen size of that moment, in RGBA_8888 with room for two images; a
        // later size change takes effect only after releaseCaptureResources drops it.
        if (this.imageReader == null) {
            this.imageReader =
                    ImageReader.newInstance(ScreenMetrics.instance.getScreenWidth(),
                            ScreenMetrics.instance.getScreenHeight(),
                            PixelFormat.RGBA_8888, 2);
        }
        return this.imageReader;
    }

    private void processImage() {
        long startTime = System.currentTimeMillis();
        ImageReader imageReader = this.getImageReader();
        // acquireLatestImage returns null when no new frame has arrived since the last one was
        // taken.
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            ULog.e("AnswerAssistService", "processing image get null, do again: mRetryCaptureCount = " + this.captureRetryCount);
            // Post-increment: counts 0, 1 and 2 each retry after 100 ms, so the fourth empty frame
            // fails with the count at 4, which is the value reported.
            if (this.captureRetryCount++ < 3) {
                this.doCapture(100L);
            } else {
                ULog.e("ScreenCaptureManager", "processImage: retry capture fail");
                // Read before endCapture resets the counter to zero.
                int retryCount = this.captureRetryCount;
                this.releaseCaptureResources();
                AnswerAssistManager manager = AnswerAssistManager.getInstance();
                if (manager.miniView != null) {
                    manager.miniView.setVisibility(View.VISIBLE);
                }
                this.endCapture();
                AnswerAssistManager.showMessage(ResourceUtil.getString(R.string.AnswerAssistService_99e7b9f4));
                FlowWindowStats.reportResult("cap_fail", "processImage_retry_capture_fail=" + "retryCount=" + retryCount);
            }
        } else {
            ULog.i("AnswerAssistService", "processing image");
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Buffer rows may carry padding, so the bitmap is first made rowStride / pixelStride
            // pixels wide to take the buffer row for row. For example, width 1080, pixelStride 4
            // and rowStride 4352 give a bitmap 1088 pixels wide.
            Bitmap bitmap =
                    Bitmap.createBitmap(rowStride / pixelStride,
                            height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);

            // With padding the bitmap is cropped back to the frame width (1080 in that example);
            // without padding the first bitmap is used as is.
            if (pixelStride * width != rowStride) {
                ULog.i("AnswerAssistService", "pixelStride * width != rowStride, create " +
                        "empty bitmap");
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            }
            // The image is closed once its pixels are copied, freeing one of the reader's two
            // slots for later frames.
            image.close();
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            ULog.i("AnswerAssistService", "(use time) capture bitmap " + duration);
            Bitmap finalBitmap = bitmap;
            // The check runs through ThreadManager queue 3, and its Integer result goes to
            // onBitmapChecked together with this bitmap.
            ValueCallback<Integer> callback =
                    isNotBlackBitmap -> onBitmapChecked(this, finalBitmap, isNotBlackBitmap);
            ThreadManager.post(3, new BitmapCheckTask(finalBitmap, 1000L, callback));
        }
    }

    protected VirtualDisplay createVirtualDisplay(long duration) {
        // Set before the display exists, so an onResumed arriving right after creation already
        // finds the token. The projection must be non-null here, and both callers check it first.
        captureRequested.set(true);
        // The display mirrors the screen at the screen size and density into the reader's surface,
        // and its callbacks run on the main-looper handler.
        return this.mediaProjection.createVirtualDisplay("ScreenCapture",
                ScreenMetrics.instance.getScreenWidth(),
                ScreenMetrics.instance.getScreenHeight(),
                ScreenMetrics.instance.getDensityDpi(),
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                this.getImageReader().getSurface(), new VirtualDisplay.Callback() {
                    @Override
                    public void onPaused() {
                        ULog.i("AnswerAssistService", "mVirtualDisplay.onPaused");
                    }

                    @Override
                    public void onResumed() {
                        ULog.i("AnswerAssistService", "mVirtualDisplay.onResumed");
                        // Only the first onResumed after createVirtualDisplay schedules a
                        // CaptureRunnable, after the delay passed in; later resumes, or one
                        // arriving after the fallback timer fired, only log.
                        if (captureRequested.getAndSet(false)) {
                            com.uc.util.base.thread.ThreadManager.postDelayed(2,
                                    new CaptureRunnable(AnswerAssistService.this), duration);
                        } else {
                            ULog.e("AnswerAssistService", "hasIntentCapture = false");
                        }
                    }

                    @Override
                    public void onStopped() {
                        ULog.e("AnswerAssistService", "mVirtualDisplay.onStopped");
                    }
                }, handler);
    }

    public void endCapture() {
        ULog.i("AnswerAssistService", "endCapture");
        Map<String, Object> captureState = FlowWindowStats.getCaptureState();
        // The counters are copied into the shared capture state before they are zeroed, so the
        // values recorded belong to the capture just finished.
        captureState.put("cap_timestamp", System.currentTimeMillis());
        captureState.put("black_retry_count", this.blackCount);
        captureState.put("cap_retry_count", this.captureRetryCount);

        this.blackCount = DEFAULT_FLAG;
        this.captureRetryCount = DEFAULT_FLAG;
        // Clearing the flag lets the next requestCapturePermission run; endCapture does not
        // release the projection, display or reader.
        this.requesting = false;
    }

    @Nullable
    protected MediaProjection createMediaProjection(Context context,
                                                    Intent intent) {
        MediaProjection projection = null;
        try {
            // The system service is looked up once and reused for later grants.
            if (this.projectionManager == null) {
                this.projectionManager =
                        (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            // The grant Intent is exchanged for a projection with RESULT_OK as the result code.
            // Any exception leaves the projection null, which every caller treats as failure.
            projection = this.projectionManager.getMediaProjection(Activity.RESULT_OK, intent);
        } catch (Exception e) {
            ULog.w("AnswerAssistService", "service_not_foreground");
            ULog.w("AnswerAssistService", Log.getStackTraceString(e));
            // getMessage may be null, so it is turned into a string before logging.
            Log.e("AnswerAssistService", String.valueOf(e.getMessage()));
        }
        return projection;
    }

    public void requestCapturePermission(Context context) {
        // Duplicate requests return at once; the flag stays set until endCapture, including while
        // the permission screen is shown.
        if (this.requesting) {
            ULog.e("AnswerAssistService", "isRequesting-- return");
            return;
        }
        this.requesting = true;

        if (this.mediaProjection == null) {
            ULog.e("AnswerAssistService", "requestCapturePermission no mMediaProjection , " +
                    "startActivityForResult");
            // With no projection the permission screen opens instead of a capture.
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in by MessageHandler is
            // the service, not an activity.
            Intent intent = new Intent(context, ScreenCaptureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return;
        }

        FlowWindowStats.getCaptureState().put("cap_start_ts", System.currentTimeMillis());
        // With a projection already held, capture starts after 50 ms, and doCapture reuses or
        // creates the display.
        this.doCapture(50L);
    }

    public void setIntent(Context context, final Intent intent) {
        ULog.i("AnswerAssistService", "setIntent");
        FlowWindowStats.getCaptureState().put("cap_start_ts", System.currentTimeMillis());
        // Handles the grant Intent from message 1. A null Intent or a failed projection ends the
        // request and is reported; only the projection failure counts towards projectionFailCount.
        if (intent == null) {
            ULog.e("AnswerAssistService", "setIntent: Intent == null");
            endCapture();
            FlowWindowStats.reportResult("cap_fail_auth_cap", "Intent_null");
            return;
        }
        this.mediaProjection = this.createMediaProjection(context, intent);
        if (this.mediaProjection == null) {
            ULog.e("AnswerAssistService", "setIntent: mMediaProjection == null");
            ++this.projectionFailCount;
            endCapture();
            FlowWindowStats.reportResult("cap_fail_auth_cap", "mediaProjection_null");
            return;
        }
        // If the system stops the projection, everything is released and the request ended, so the
        // next request opens the permission screen again.
        this.projectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                ULog.i("AnswerAssistService", "mMediaProjection.onStop()");
                releaseResources(AnswerAssistService.this);
                endCapture();
            }
        };
        this.mediaProjection.registerCallback(this.projectionCallback, this.handler);

        AnswerAssistManager manager = AnswerAssistManager.getInstance();
        if (manager.miniView != null) {
            manager.miniView.setVisibility(View.GONE);
        }
        ULog.i("AnswerAssistService", "setIntent: createDisplay ");
        // The 800 ms passed here is how long onResumed waits before scheduling the capture.
        this.virtualDisplay = this.createVirtualDisplay(800L);
        if (this.virtualDisplay == null) {
            ULog.e("AnswerAssistService", "setIntent: mVirtualDisplay == null");
            return;
        }

        // Fall back to capturing directly if the display callback has not fired in time
        this.handler.postDelayed(() -> {
            // This timer and onResumed both wait 800 ms, and the token lets only one of them
            // capture. requesting must still be set, so a request that already ended is not
            // revived. doCapture then finds the display and reads the latest frame.
            if (captureRequested.getAndSet(false) && requesting) {
                ULog.i("AnswerAssistService", "Callback timeout, doCapture");
                doCapture(50L);
            }
        }, 800);
        ULog.i("AnswerAssistService", "setIntent: VirtualDisplay: state= " +
                this.virtualDisplay.getDisplay().getState());
    }

    /**
     * Obtains and keeps a projection and a display without capturing. The display's onResumed only
     * logs and the token is untouched, so a later message 6 captures through doCapture using them.
     */
    public void startCaptureOnly(Context context, final Intent intent) {
        Map<String, Object> captureState = FlowWindowStats.getCaptureState();
        captureState.put("cap_start_ts", System.currentTimeMillis());
        if (intent == null) {
            endCapture();
            FlowWindowStats.reportResult("cap_fail_auth_cap", "Intent_null");
            return;
        }
        this.mediaProjection = this.createMediaProjection(context, intent);
        if (this.mediaProjection == null) {
            endCapture();
            FlowWindowStats.reportResult("cap_fail_auth_cap", "mediaProjection_null");
            return;
        }

        // Unlike the callback in setIntent, this onStop only releases resources and does not reset
        // the counters.
        this.projectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                ULog.i("AnswerAssistService", "mMediaProjection.onStop()");
                releaseResources(AnswerAssistService.this);
            }
        };
        // A null handler makes the callback run on the calling thread's looper.
        this.mediaProjection.registerCallback(this.projectionCallback, null);

        this.virtualDisplay = this.mediaProjection.createVirtualDisplay("ScreenCapture",
                ScreenMetrics.instance.getScreenWidth(),
                ScreenMetrics.instance.getScreenHeight(),
                ScreenMetrics.instance.getDensityDpi(),
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                this.getImageReader().getSurface(), new VirtualDisplay.Callback() {
                    @Override
                    public void onPaused() {
                        Log.e("AnswerAssistService", "mVirtualDisplay.onPaused");
                    }

                    @Override
                    public void onResumed() {
                        ULog.i("AnswerAssistService", "mVirtualDisplay.onResumed");
                    }

                    @Override
                    public void onStopped() {
                        ULog.e("AnswerAssistService", "mVirtualDisplay.onStopped");
                    }
                }, this.handler);
    }

    static boolean isServiceForeground(AnswerAssistService service) {
        // Below API 24 the check is skipped and the service counts as not foreground, so message
        // handling always takes the delayed path.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        } else if (service.projectionFailCount > 0) {
            return false;
        } else {
            try {
                final NotificationManager notificationManager =
                        (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null && notificationManager.areNotificationsEnabled() && notificationManager.getActiveNotifications() != null) {
                    for (final StatusBarNotification activeNotification :
                            notificationManager.getActiveNotifications()) {
                        // The foreground notification is recognised by the id 1823 given to
                        // startForeground. Disabled notifications, no match or any exception give
                        // false.
                        if (activeNotification.getId() == 1823) {
                            ULog.i("AnswerAssistService", "service is foreground");
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                ULog.e("AnswerAssistService", Log.getStackTraceString(e));
            }
            return false;
        }
    }

    /**
     * Static accessors to private members for other classes in the package; the projection onStop
     * callbacks also use releaseResources.
     */
    static void releaseResources(AnswerAssistService service) {
        service.releaseCaptureResources();
    }

    static Handler getHandler(AnswerAssistService service) {
        return service.handler;
    }

    static void processImage(AnswerAssistService service) {
        service.processImage();
    }

    public static void onBitmapChecked(AnswerAssistService service, Bitmap bitmap,
                                       Integer isNotBlackBitmapInInteger) {
        // A result of 1 takes the black-frame path; any other value, including null, counts as a
        // usable frame.
        if (isNotBlackBitmapInInteger != null &&
                isNotBlackBitmapInInteger == 1) {
            ULog.e("ScreenCaptureManager",
                    "!!! detect black bitmap\uff1a mBlackCount = " + service.blackCount);
            // Post-increment: old counts 0, 1 and 2 retry after 100 ms, so the fourth black frame
            // fails and reports 4.
            int blackCount = service.blackCount++;

            if (blackCount <= 2) {
                service.doCapture(100L);
                return;
            }
            service.endCapture();
            AnswerAssistManager.showMessage(ResourceUtil.getString(R.string.AnswerAssistService_6cd99431));
            AnswerAssistManager manager = AnswerAssistManager.getInstance();
            if (manager.miniView != null) {
                manager.miniView.setVisibility(View.VISIBLE);
            }
            FlowWindowStats.reportResult("cap_fail", "detect_black_bitmap_BlackCount=" +
                    (blackCount + 1));
            return;
        }
        // On success the counters are recorded and reset before the bitmap goes to
        // ScreenCaptureManager, and the mini view stays hidden here.
        service.endCapture();
        ScreenCaptureManager.getInstance().saveAndStartCrop(bitmap);
    }

    static void requestCapturePermissionOnly(AnswerAssistService service, Context context) {
        // Unlike requestCapturePermission, this neither checks nor sets requesting, and does
        // nothing when a projection already exists; the onlyRequest extra goes to
        // ScreenCaptureActivity.
        if (service.mediaProjection == null) {
            ULog.e("AnswerAssistService", "requestCapturePermissionOnly no mMediaProjection , " +
                    "startActivityForResult");
            Intent intent = new Intent(context, ScreenCaptureActivity.class);
            intent.putExtra("onlyRequest", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    static int getProjectionFailCount(AnswerAssistService service) {
        return service.projectionFailCount;
    }

    /**
     * Runs each numbered request from bound clients on the looper it was created with. Codes 1 and
     * 5 carry a grant Intent, 6 and 8 ask for a capture or only for permission, 2 reports a
     * cancelled crop and 7 opens BrowserActivity.
     */
    class MessageHandler extends Handler {
        /** The service this handler posts for (the runnables it hands out read it). */
        final AnswerAssistService mService = AnswerAssistService.this;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage( Message msg) {
            ULog.i("AnswerAssistService", "handle message: " + msg.what);
            switch (msg.what) {
                case 1: {
                    final Intent intent = (Intent) msg.obj;
                    // Code 1 captures at once when the foreground notification is found; otherwise
                    // it retries later through AnswerServiceIntentRunnable.
                    if (isServiceForeground(AnswerAssistService.this)) {
                        ULog.i("AnswerAssistService", "MSG_GET_DATA: start capture now");
                        setIntent(AnswerAssistService.this, intent);
                    } else {
                        // The delay is 800 ms plus 100 ms per projection failure, with the extra
                        // capped at 1200 ms: 0 failures wait 800 ms, 5 wait 1300 ms, and 12 or
                        // more wait 2000 ms.
                        long delay = Math.min(AnswerAssistService.getProjectionFailCount(AnswerAssistService.this) * 100L, 1200L);
                        delay += 800L;
                        ULog.i("AnswerAssistService", "MSG_GET_DATA: start capture later");
                        getHandler(AnswerAssistService.this).postDelayed(new AnswerServiceIntentRunnable(this, intent), delay);
                    }
                    break;
                }
                case 5: {
                    final Intent intent2 = (Intent) msg.obj;
                    // Code 5 uses the same timing but only sets up the projection through
                    // startCaptureOnly, deferring through AnswerServiceStopRunnable.
                    if (isServiceForeground(AnswerAssistService.this)) {
                        ULog.i("AnswerAssistService", "MSG_ONLY_REQUEST_MEDIA: start capture now");
                        startCaptureOnly(AnswerAssistService.this, intent2);
                    } else {
                        long delay2 = Math.min(AnswerAssistService.getProjectionFailCount(AnswerAssistService.this) * 100L, 1200L);
                        delay2 += 800L;
                        ULog.i("AnswerAssistService", "MSG_ONLY_REQUEST_MEDIA: start capture later");
                        getHandler(AnswerAssistService.this).postDelayed(new AnswerServiceStopRunnable(this, intent2), delay2);
                    }
                    break;
                }
                case 6: {
                    // The service itself is the context here, which is why ScreenCaptureActivity
                    // is started with FLAG_ACTIVITY_NEW_TASK.
                    requestCapturePermission(AnswerAssistService.this);
                    break;
                }
                case 8: {
                    AnswerAssistService.requestCapturePermissionOnly(AnswerAssistService.this, AnswerAssistService.this);
                    break;
                }
                case 2: {
                    ScreenCaptureManager.getInstance().onCropCancelled();
                    break;
                }
                case 7: {
                    // Code 7 opens BrowserActivity with a fixed jump URL and leaves the capture
                    // state untouched.
                    final Intent intent3 = new Intent(AnswerAssistService.this, BrowserActivity.class);
                    intent3.putExtra("key_jump_url", "https://www.browser.example/?qk_tech=flow_window&desktop_entry=camera&camera_tab=scan_document&camera_sub_tab=questionsearch&entry=screenshot");
                    intent3.setAction(Intent.ACTION_MAIN);
                    intent3.setFlags(270532608);
                    AnswerAssistService.this.startActivity(intent3);
                    break;
                }
                default: {
                    // Unknown codes go to the base Handler, whose handleMessage does nothing.
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }
}

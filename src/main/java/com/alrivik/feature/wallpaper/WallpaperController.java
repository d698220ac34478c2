/*
 * Manages the browser wallpaper. It handles dispatched messages to pick a picture, crop it to the
 * screen's aspect ratio, save it and switch the window theme, and it enables, disables and
 * installs the wallpaper drawable. A remote setting record from cloud sync is checked against the
 * local one on a background executor. When the picture differs, the code downloads the official
 * image or the user's uploaded file and re-crops it into the local wallpaper file. A main-thread
 * observer then writes the stored settings, the logo and dark-icon flags and the theme choice.
 * mCurrentWallpaper holds the bitmap in use and is shared by the setup, confirm and sync paths and
 * the delayed recycle runnable; disableWallpaper schedules that runnable, and enableWallpaper and
 * handleWallpaper cancel it.
 */
package com.alrivik.feature.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.newcloudsync.CloudSyncCustomException;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.wallpaper.bean.WallpaperDarkColorBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetPaperListItemBean;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.sync.upload.export.CloudSyncImageUploadManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;
import com.yalantis.ucrop.UCrop;

import stats.IncognitoStatReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.Observable;

import app.stat4.StatEvent;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import settings.SettingsManager;
import app.prefs2.SharedPrefs;
import cms.PelreTo;
import app.telnovan.TelnoVanManager;
import app.glide.GlideApp;
import filetransfer.FileDownloadInfo;
import filetransfer.DownloadCallback;
import app.theme.ThemeResourcePath;
import app.util5.StringUtils2;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import app.wallpaper.WallpaperSettingInfo;
import wallpaper.WallpaperRotateTask;
import wallpaper.WallpaperSetSaveTask;
import wallpaper.sync.WallpaperSyncManager;

/**
 * 壁纸功能控制器
 * 壁纸的设置，删除，同步，应用，统计 都由它负责
 *
 * main tasks of WallpaperController :
 *      1. choice wallpaper
 *      2. setting wallpaper
 *      3. apply wallpaper, anything about wallpaper related
 *      4. wallpaper statistics and more
 */


public class WallpaperController extends BaseController implements WindowCallbacks {

    private static final String TAG = "WallpaperController";

    /**
     * Set to the picked image Uri, and only after a crop has been started for it.
     */
    private Uri mChoiceWallpaperUri;
    /**
     * The cropped bitmap currently in use. setupWallpaper reuses it while it is still valid, and
     * it is handed to MSG_GET_CURRENT_WALLPAPER callbacks. It is null before any load and after
     * mRecycleWallpaperRunnable has run.
     */
    private Bitmap mCurrentWallpaper;

    /**
     * disableWallpaper waits this long after switching away from the transparent theme before
     * recycling the bitmap. enableWallpaper and handleWallpaper remove the pending runnable, so a
     * wallpaper turned back on within the delay survives.
     */
    private static final long DELAY_FOR_RECYCLE_WALLPAPER = 500;

    /**
     * Recycles whatever mCurrentWallpaper holds when it runs, not when it was posted, and then
     * clears it. After that, setupWallpaper finds no valid bitmap and decodes the wallpaper file
     * again.
     */
    private Runnable mRecycleWallpaperRunnable = new Runnable() {
        public void run() {
            recycleBitmap(mCurrentWallpaper);
            mCurrentWallpaper = null;
        }
    };


    /**
     * Calls WallpaperConfigCache.getInstance() so that singleton exists before any wallpaper
     * message is handled; the returned instance is not kept.
     */
    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        WallpaperConfigCache.getInstance();
    }

    /**
     * Dispatches on the message id, and each branch expects its own payload type in msg.obj: Uri,
     * Bitmap, WallpaperDarkColorBean, WallpaperSettingInfo or ValueCallback. Ids not listed here
     * are ignored.
     */
    @Override
    public void onMessage(int what, Message msg) {
        if (MessageIds.MSG_SHOW_WALLPAPER_CONTEXT_MENU == what) {
            showWallpaperContextMenu();
        } else if (MessageIds.MSG_WALLPAPER_CHOICE_FINISH == what) {
            onChoiceWallpaperFinish((Uri) msg.obj);
        } else if (MessageIds.ID_CROP_SCREENSHOT_RESULT == what) {
            // The crop started by onChoiceWallpaperFinish (request 70) wrote the chosen picture here.
            if (msg.obj instanceof Uri) {
                // The crop output file is decoded from the Uri's path, and true asks for the
                // status bar theme to be refreshed afterwards.
                onConfimWallpaper(loadBitmap(getContext(), ((Uri) msg.obj).getPath()), true);
            }
        } else if (MessageIds.MSG_SETUP_WALLPAPER == what) {
            // The drawable is installed before the notification goes out, so listeners see the new
            // wallpaper; msg.obj is forwarded to them unchanged.
            setupWallpaper();
            EventDispatcher2.getInstance().sendNotificationWithObject(NotificationIds.NOTIFY_WALLPAPER_SETUP, msg.obj);
        } else if (MessageIds.MSG_ENABLE_WALLPAPER == what) {
            // The theme switch is requested before listeners are told the wallpaper is enabled.
            enableWallpaper();
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_WALLPAPER_ENABLED);
        } else if (MessageIds.MSG_DISABLE_WALLPAPER == what) {
            disableWallpaper();
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_WALLPAPER_DISABLED);
        } else if (MessageIds.MSG_CONFIRM_WALLPAPER == what) {
            Logger2.assertTrue(msg.obj instanceof Bitmap);
            // true makes onConfimWallpaper refresh the status bar theme after applying the bitmap;
            // the next branch passes false to skip that.
            onConfimWallpaper((Bitmap) msg.obj, true);
        } else if (MessageIds.MSG_CONFIRM_WALLPAPER_WITHOUT_STATUS_BAR == what) {
            Logger2.assertTrue(msg.obj instanceof Bitmap);
            onConfimWallpaper((Bitmap) msg.obj, false);
        } else if (MessageIds.MSG_SAVE_WALLPAPER_DARK_COLOR == what) {
            Logger2.assertTrue(msg.obj instanceof WallpaperDarkColorBean);
            WallpaperDarkColorBean bean = (WallpaperDarkColorBean) msg.obj;
            WallpaperHelper.saveDarkColorConfig(bean);
        } else if (MessageIds.MSG_UPDATE_WALLPAPER_SETTING_INFO == what) {
            if (msg.obj instanceof WallpaperSettingInfo) {
                onUpdateWallpaperSettingInfoToLocal((WallpaperSettingInfo) msg.obj);
            }
        }  else if (MessageIds.MSG_GET_CURRENT_WALLPAPER == what) {
            Logger2.assertTrue(msg.obj instanceof ValueCallback);
            ValueCallback<Bitmap> callback = (ValueCallback<Bitmap>) msg.obj;
            // The callback may receive null, for example before any wallpaper is loaded or after
            // the delayed recycle has cleared the field.
            callback.onReceiveValue(mCurrentWallpaper);
        }
    }

    @Override
    public void onNotification(int notifyId, Message msg) {
        if (notifyId == NotificationIds.NOTIFY_SYNC_WALLPAPER) {
            // A sync notification starts a pull of the remote wallpaper; the pulled setting
            // reaches this class as MSG_UPDATE_WALLPAPER_SETTING_INFO.
            WallpaperSyncManager.pullRemoteWallpaper();
        }
    }

    @Override
    public void onWindowExitEvent(boolean forceQuit) {
        // Pops the top window, passing forceQuit through to the window manager.
        getWindowManager().popWindow(forceQuit);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of the back key is consumed and pops the window. ACTION_DOWN and all
        // other keys return false, so other handlers still see them.
        if (window instanceof AbsWindow && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true);
                return true;
            }
        }
        return false;
    }

    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }

    public void popBackgroundWindow(AbsWindow window) {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public View onGetViewBehind(View belowView) {
        // 返回顶层窗口后面的视图
        return ((WindowEnvironment) getEnv()).getWindowManager()
                .getViewBehind(((WindowEnvironment) getEnv()).getWindowManager().getTopWindow());
    }

    /**
     * Handles clicks in the menu built by showWallpaperContextMenu, mapping each item id to an
     * action. That method adds only the 30095 item.
     */
    private ContextMenuListener mContentMenuListener = new ContextMenuListener() {

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object data) {
            switch (item.getItemId()) {
                case 30092:
                    // Opens the system image picker.
                    startToChoiceWallpaper();
                    break;
                case 30093:
                    // Enable and disable are sent through the dispatcher rather than called
                    // directly, so they come back through onMessage, which also sends the matching
                    // notification.
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ENABLE_WALLPAPER); // 开启壁纸
                    break;
                case 30094:
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DISABLE_WALLPAPER); // 关闭壁纸
                    break;
                case 30095:
                    // Opens the wallpaper page with zero args and "homepage" as the object, then
                    // records the click stat.
                    EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_OPEN_WALLPAPER_PAGE, 0, 0,
                            "homepage");
                    StatAgent.click(HomePageStatKeys.WALLPAPER_MENU_GOTO_CLICK);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onContextMenuHide() {
        }

        @Override
        public void onContextMenuShow() {
        }
    };

    /**
     * Builds a one-item menu on the shared adapter. clearItems runs first because the adapter
     * comes from getOrCreateAdapter and may still hold items from an earlier menu.
     */
    private void showWallpaperContextMenu() {
        final ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(getContext());
        adapter.clearItems();
        adapter.addTextItem(ResourceUtil.getString(R.string.goto_wallpaper), 30095);
        ContextMenuManager.getInstance().show(getContext(), mContentMenuListener);
        StatAgent.exposure(HomePageStatKeys.WALLPAPER_MENU_SHOW);
    }

    /**
     * Starts ACTION_PICK for any image type with request code 3. Any exception, such as
     * ActivityNotFoundException when no picker exists, is caught and nothing is shown.
     */
    private void startToChoiceWallpaper() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            getActivity().startActivityForResult(intent, 3);
        } catch (Exception e) {

        }
    }

    /**
     * Center-crops origin to the device aspect ratio without scaling it, returning a new bitmap
     * and null for null input. Example: a 1200x1600 origin (ratio 0.75) on a 1080x2340 screen
     * (ratio about 0.4615) takes the first branch: cropWidth = (int)(1600 * 0.4615) = 738 and x =
     * (1200 - 738) / 2 = 231, giving 738x1600.
     */
    private Bitmap crop(Bitmap origin) {
        if (origin != null) {
            int cropWidth = origin.getWidth();
            int cropHeight = origin.getHeight();

            int x = 0, y = 0;
            int cropSrcWidth = cropWidth;   // 用以srcRect裁剪的矩形宽度
            int cropSrcHeight = cropHeight; // 用以srcRect裁剪的矩形的高度
            float originRatio = (origin.getWidth() / (origin.getHeight() * 1.0f));
            float screenRatio = (ScreenMetrics.INSTANCE.
                    getDeviceWidth() / (ScreenMetrics.INSTANCE.getDeviceHeight() * 1.0f));
            // The picture is wider than the screen, so the full height is kept and the sides are
            // trimmed equally.
            if (screenRatio < originRatio) { //按照高度比例压缩
                cropWidth = (int) (origin.getHeight() * screenRatio);
                cropSrcWidth = cropWidth;
                cropSrcHeight = origin.getHeight();
                x = ((origin.getWidth() - cropSrcWidth) / 2);
            } else { //按照宽度比例压缩
                // The picture is relatively taller, so the full width is kept. Example: for
                // 500x2000 on the same screen, cropHeight = (int)(500 / 0.4615) = 1083 and y =
                // (2000 - 1083) / 2 = 458.
                cropHeight = (int) (origin.getWidth() / screenRatio);
                cropSrcHeight = cropHeight;
                cropSrcWidth = origin.getWidth();
                y = ((origin.getHeight() - cropSrcHeight) / 2);
            }
            Bitmap cropBitmap = Bitmap.createBitmap(origin, x, y, cropSrcWidth, cropSrcHeight);
            return cropBitmap;
        }
        return null;
    }

    /**
     * Draws bitmap onto a new device-sized RGB_565 bitmap, scaled so it covers the whole screen
     * and anchored at the top-left corner. Anything past the right or bottom edge is cut off. It
     * returns null if the input or the new bitmap is invalid.
     */
    private Bitmap clipWallpaper(Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            return null;
        }
        Bitmap formal = BitmapFactoryUtils.createBitmap(ScreenMetrics.INSTANCE.getDeviceWidth(),
                ScreenMetrics.INSTANCE.getDeviceHeight(), Bitmap.Config.RGB_565);
        if (!isBitmapValid(formal)) {
            return null;
        }
        // RGB_565 has no alpha channel, so erasing to 0 fills the canvas with black.
        formal.eraseColor(0);
        Canvas canvas = new Canvas(formal);
        Rect rect = new Rect();
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF();
        float dstHeight;
        float dstWidth;
        // Wider than the screen means the height is matched. Example: 2000x1000 on 1080x2340 gives
        // dstHeight 2340 and dstWidth round(2000 * 2.34) = 4680, so only the left 1080 pixels are
        // visible.
        if ((float) bitmap.getWidth() / bitmap.getHeight() > (float) formal.getWidth() / formal.getHeight()) {
            dstHeight = formal.getHeight();
            dstWidth = Math.round(bitmap.getWidth() * (dstHeight / bitmap.getHeight()));
        } else {
            dstWidth = formal.getWidth();
            dstHeight = Math.round(bitmap.getHeight() * (dstWidth / bitmap.getWidth()));
        }
        rectF.set(0, 0, dstWidth, dstHeight);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return formal;
    }




    /**
     * A bitmap counts as usable only if it is non-null, not recycled and has positive width and
     * height.
     */
    private static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0
                && bitmap.getHeight() > 0;
    }

    /**
     * 从系统图片选取后调用
     */
    private void onChoiceWallpaperFinish(Uri uri) {
        // 说明选择了新的图片, 走图片截取流程。
        if (uri != null) {
            // The crop always writes to the same hidden file under the app's local_wallpaper
            // directory, so each crop overwrites the previous one.
            String filePath = FreePathConfig.getExternalAppSubDirPath("local_wallpaper") + File.separator
                    + ".tempwallpaper";
            Uri dstUri = Uri.fromFile(new File(filePath));
            // Caps the crop output at 80% of the screen while keeping the screen's shape. Example:
            // 1080x2340 gives w 864 and h 1872, so the aspect ratio is 1:2.1667.
            int w = (int) (ScreenMetrics.INSTANCE.getDeviceWidth() * 0.8f);
            int h = (int) (ScreenMetrics.INSTANCE.getDeviceHeight() * 0.8f);
            UCrop.Options options = new UCrop.Options();
            options.setHideBottomControls(true);
            // Zero grid rows and columns remove the crop guide lines, and the bottom controls are
            // hidden.
            options.setCropGridRowCount(0);
            options.setCropGridColumnCount(0);
            int color = ResourceUtil.getColor("default_background_dark");
            options.setStatusBarColor(color);
            options.setToolbarColor(color);
            options.setToolbarWidgetColor(Color.WHITE);
            // Request code 70 identifies this crop; its result is delivered to onMessage as
            // ID_CROP_SCREENSHOT_RESULT.
            UCrop.of(uri, dstUri)
                    .withAspectRatio(1, h / (float)w)
                    .withMaxResultSize(w, h)
                    .withOptions(options)
                    .start(getActivity(), 70);
            mChoiceWallpaperUri = uri;
        }
    }


    /**
     * Applies a remote wallpaper setting to this device. The background step emits true after
     * replacing the picture files, false when the local picture already matches, or an error if a
     * download or crop fails. The main-thread observer writes settings and switches themes only on
     * onNext, so a failure leaves every setting unchanged.
     */
    private void onUpdateWallpaperSettingInfoToLocal(WallpaperSettingInfo remoteSettingInfo) {
        if (remoteSettingInfo == null) {
            return;
        }
        // At least one picture source is needed: officialUrl for an official wallpaper or fid for
        // a user upload.
        if (TextUtils.isEmpty(remoteSettingInfo.fid) && TextUtils.isEmpty(remoteSettingInfo.officialUrl)) {
            ULog.e(TAG, "onUpdateWallpaperSettingInfo -> remoteSettingInfo fid or officialUrl is empty");
            return;
        }
        // The local info is captured once, before the async work, so every later comparison uses
        // the state as it was at call time.
        WallpaperSettingInfo localSettingInfo = WallpaperHelper.buildWallpaperInfo();
        final WallpaperSettingInfo finalLocalSettingInfo = localSettingInfo;
        // subscribeOn runs the Observable.create body on ThreadManager's executor, where blocking
        // downloads are allowed. observeOn moves the result handling to the main thread.
        Observable.just(remoteSettingInfo).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).flatMap(info ->
                Observable.create(emitter -> {
                    /**
                     * 1、判断是否是官方原始的壁纸？
                     * 2、官方原始的壁纸的，再根据远端返回的设置壁纸参数，判断设置信息是否保持一致
                     */
                    boolean needUpdate = true;
                    if (finalLocalSettingInfo != null) {
                        // Official wallpaper with the same URL: the image is not downloaded again.
                        // If the stored collection JSON is blank, the set-save task is resubmitted
                        // so the set data is stored again.
                        if (!TextUtils.isEmpty(info.officialUrl)) {
                            if (!TextUtils.equals(info.officialUrl, finalLocalSettingInfo.officialUrl)) {
                                needUpdate = true;
                            } else { //不需要更新壁纸图片，但是需要判断原始壁纸设置有没有变化，如果有变化，那么也需要更新
                                needUpdate = false;
                                ULog.i(TAG, "onUpdateWallpaperSettingInfo -> Remote origin official wallpaper url is the same to the local");
                                //本地缓存的官方壁纸资源文件是否删除了，如果删除了，需要重新保存触发下载
                                String officialJson = SettingsManager.getInstance().getString("setting_offical_collection_wallpaper_json", "");
                                if (StringUtils2.isBlank(officialJson)) {
                                    if (remoteSettingInfo != null) {
                                        ThreadManager.submit(new WallpaperSetSaveTask(remoteSettingInfo));
                                    }
                                }
                            }
                        } else {
                            // Custom wallpaper: the download is skipped only when an origin file
                            // exists and its md5 matches. With no local info, needUpdate stays
                            // true and the file is always fetched.
                            if (WallpaperHelper.hasOriginWallpaper() && TextUtils.equals(info.imageMd5, finalLocalSettingInfo.imageMd5)) {
                                ULog.i(TAG, "onUpdateWallpaperSettingInfo -> Remote origin wallpaper file is the same to the local");
                                needUpdate = false;
                            }
                        }
                    }
                    if (needUpdate) {
                        //先更新原始壁纸
                        if (!TextUtils.isEmpty(info.officialUrl)) {
                            boolean result = false;
                            try {
                                String officialUrl = info.officialUrl;
                                if (!TextUtils.isEmpty(officialUrl)) {
                                    // submit().get() blocks this worker until Glide finishes,
                                    // skipping the disk cache. Any Throwable leaves result false,
                                    // and the emitter then fails with code 101.
                                    Bitmap officialBitmap = GlideApp.with(AppContextHolder.getAppContext()).asBitmap()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .load(officialUrl).submit().get();
                                    if (officialBitmap != null) {
                                        WallpaperHelper.saveBitmap(WallpaperHelper.getOriginWallpaperPath(), officialBitmap);
                                        result = true;
                                    }
                                }
                            } catch (Throwable e) {

                            }
                            if (result) { //如果下载成功了，需要本地再裁剪下
                                // The saved origin file is cropped into the wallpaper file in a
                                // posted task. It emits true on success, or error 100 when
                                // decoding, the size check or the crop fails.
                                ThreadManager.post(1, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (updateLocalWallpaper(WallpaperHelper.getOriginWallpaperPath())) {
                                            emitter.onNext(true);
                                        } else {
                                            emitter.onError(new CloudSyncCustomException(100, "远端原始壁纸下载成功，但更新本地壁纸文件失败"));
                                        }
                                    }
                                });
                            } else {
                                emitter.onError(new CloudSyncCustomException(101, "下载官方壁纸失败"));
                            }
                        } else {
                            //用户上传的原始壁纸下载
                            CloudSyncImageUploadManager.fetchImage(info.fid, CloudSyncImageUploadManager.BizType.WALLPAPER, WallpaperHelper.getOriginWallpaperPath(), new WallpaperDownloadCallback(WallpaperController.this) {
                                @Override
                                public void onFail(int code, String msg) {
                                    // Code -1 removes the cached fid entry keyed "uid-md5", for
                                    // example "u1-ab12", from the wallpaper_fid_cache prefs. It is
                                    // skipped when either part is empty.
                                    if (code == -1) {
                                        // 清除该图片的fid缓存
                                        String fileName = info.imageMd5;
                                        String uid = AccountManager.getInstance().getUid();
                                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fileName)) {
                                            String key = uid + "-" + fileName;
                                            SharedPrefs.removeIn(AppContextHolder.getAppContext(), "wallpaper_fid_cache", key);
                                        }
                                    }
                                    CloudSyncCustomException e = new CloudSyncCustomException(code, "根据fid下载壁纸失败-> errCode=" + code + " errMsg=" + msg);
                                    emitter.onError(e);
                                }

                                @Override
                                public void onSuccess(FileDownloadInfo downloadResult) {
                                    // This callback, whose owner is this controller, and the
                                    // emitter are handed to WallpaperSaveTask on ThreadManager
                                    // thread 1.
                                    ThreadManager.post(1, new WallpaperSaveTask(this, emitter));
                                }
                            });
                        }
                    } else { //不需要更新图片文件
                        // false tells the observer the picture was not replaced, so only setting
                        // fields are reconciled.
                        emitter.onNext(false);
                    }
                })
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Object object) {

                boolean pictureUpdated =  ((boolean) object);

                // 更新本地原始壁纸
                if (pictureUpdated) {
                    // After a new picture, the full set-save task runs and the official URL is
                    // recorded.
                    if (remoteSettingInfo != null) {
                        ThreadManager.submit(new WallpaperSetSaveTask(remoteSettingInfo));
                    }
                    SettingsManager.getInstance().setString("setting_offical_wallpaper_url", remoteSettingInfo.officialUrl);
                } else {
                    // 文件没有更新, 但是壁纸设置可能更新了， 需要更新一下壁纸设置。
                    String settingJson = SettingsManager.getInstance().getString("setting_offical_collection_wallpaper_json", "");
                    if (StringUtils2.isNotBlank(settingJson) && remoteSettingInfo != null) {
                        int index = remoteSettingInfo.setIndex;
                        WallpaperSetBean bean = null;
                        try {
                            bean = JSON.parseObject(settingJson, WallpaperSetBean.class);
                        } catch (Exception e) {

                        }
                        if (bean != null) {
                            List<WallpaperSetPaperListItemBean> list = bean.getList();
                            if (list != null && index < list.size() && index >= 0) {
                                WallpaperSetPaperListItemBean itemBean = bean.getList().get(index);
                                boolean dark = remoteSettingInfo.useDarkColorIcon;
                                boolean show = remoteSettingInfo.enableLogo;
                                if (itemBean.getIsDarkColor() != dark || itemBean.getShowLogo() != show) {
                                    itemBean.setIsDarkColor(dark);
                                    itemBean.setShowLogo(show);
                                    list.set(index, itemBean);
                                    bean.setList(list);
                                    // The rewritten bean is also marked as download-supported
                                    // before it is serialized back.
                                    bean.setDownload_supported(true);
                                    SettingsManager.getInstance().setString(
                                            "setting_offical_collection_wallpaper_json", JSON.toJSONString(bean));
                                }
                            }
                        }
                    }
                }
                // Reached on both branches: the logo flag and the dark-color config always follow
                // the remote values, with useDarkColorIcon used for both fields of the bean.
                SettingsManager.getInstance().setBoolean("setting_enable_logo", remoteSettingInfo.enableLogo);
                WallpaperHelper.saveDarkColorConfig(new WallpaperDarkColorBean(remoteSettingInfo.useDarkColorIcon, remoteSettingInfo.useDarkColorIcon));
                ULog.i(TAG, "onUpdateWallpaperSettingInfo -> update remote wallpaper setting to local success");

                String themePath = ThemeResourcePath.getThemeResourcePath();
                // The transparent theme path is how this method tells whether the wallpaper is
                // currently shown.
                boolean transparentTheme = themePath.equals("theme/transparent/");

                // 夜间模式下只更新日间主题配置（有壁纸=透明theme，没有壁纸=default theme）
                if (ResourceUtil.isNightMode()) { // 这里只修改下配置，不直接修改当前的值
                    String day_theme = remoteSettingInfo.enableWallpaper ? "theme/transparent/"
                            : "theme/default/";
                    // Stores the day theme that will apply after leaving night mode, using the
                    // same two path strings compared above.
                    SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "17559D239201FC83",
                            "472A0366C15AD605", day_theme);
                    ULog.i(TAG, "onUpdateWallpaperSettingInfo -> current is Night Theme ,update Day Theme Path:" + day_theme);
                } else {
                    // In day mode the wallpaper is set up again unless it is already showing with
                    // the same picture, logo flag and dark-icon flag. Pictures are compared by URL
                    // for official wallpapers and by md5 for custom ones.
                    if (remoteSettingInfo.enableWallpaper) {
                        boolean samePic =false;
                        if (finalLocalSettingInfo != null) {
                            if (!TextUtils.isEmpty(remoteSettingInfo.officialUrl)) { //官方壁纸，比较url
                                samePic = TextUtils.equals(remoteSettingInfo.officialUrl, finalLocalSettingInfo.officialUrl);
                            } else { //自定义壁纸，比较md5
                                samePic = TextUtils.equals(remoteSettingInfo.imageMd5, finalLocalSettingInfo.imageMd5);
                            }
                        }
                        if (transparentTheme && finalLocalSettingInfo != null && samePic
                                && finalLocalSettingInfo.enableLogo == remoteSettingInfo.enableLogo
                                && finalLocalSettingInfo.useDarkColorIcon == remoteSettingInfo.useDarkColorIcon) {
                            ULog.i(TAG, "onUpdateWallpaperSettingInfo -> wallpaper and setting is the same, not need to setup wallpaper again");
                        } else {
                            enableWallpaper();
                            ULog.i(TAG, "onUpdateWallpaperSettingInfo -> wallpaper or setting is the not the same, need to setup wallpaper again");
                        }
                    } else {
                        // A remote disable matters only if the local theme is still transparent;
                        // otherwise both sides are already off.
                        if (transparentTheme) {
                            disableWallpaper();
                            ULog.i(TAG, "onUpdateWallpaperSettingInfo -> remote wallpaper is disable but local is enable, need to setup wallpaper again");
                        } else {
                            ULog.i(TAG, "onUpdateWallpaperSettingInfo -> remote and local wallpaper are all disable, do not need to setup wallpaper again");
                        }
                    }
                }
                ULog.i(TAG, "onUpdateWallpaperSettingInfo -> update finish ! remoteSettingInfo=" + remoteSettingInfo + " localSettingInfo=" + finalLocalSettingInfo);

                // Every successful update ends by queuing a rotate task with no delay.
                ThreadManager.submitDelayed(new WallpaperRotateTask(), 0);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors are only logged, and because onNext never ran, no setting or theme is
                // changed.
                ULog.e(TAG, "onUpdateWallpaperSettingInfo -> onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * handleWallpaper runs in a task posted to ThreadManager thread 0. If requested, the status
     * bar update is queued from that task afterwards on thread 2, and only when the current window
     * is a WebWindow.
     */
    private void onConfimWallpaper(final Bitmap cropBitmap, final boolean needUpdateStatusBar) {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                handleWallpaper(cropBitmap);
                if (needUpdateStatusBar) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (getWindowManager().getCurrentWindow() instanceof WebWindow) {
                                WallpaperHelper.updateStatusBarTheme(true, getActivity(), (WebWindow) getWindowManager().getCurrentWindow());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Applies a confirmed bitmap that passes the size check. The order is: turn off night mode,
     * cancel any pending recycle, store the crop as current, request the transparent theme, and
     * write the file. The input bitmap is not recycled, and any exception stops the sequence
     * silently, without the success stat.
     */
    private void handleWallpaper(Bitmap bitmap) {
        try {
            if (bitmap != null && WallpaperHelper.checkSizeLimit(bitmap.getWidth(), bitmap.getHeight())) {
                Bitmap cropWallpaper = crop(bitmap);
                if (cropWallpaper == null) {
                    return;
                }
                disableNightMode();
                // Without this, a recycle queued by an earlier disableWallpaper would recycle the
                // new bitmap, because the runnable reads mCurrentWallpaper when it runs.
                ThreadManager.removeRunnable(mRecycleWallpaperRunnable);
                setCurrentWallpaper(cropWallpaper);
                switchToTransparentTheme();
                saveWallpaper(cropWallpaper);
                StatAgent.customEvent("quark_lab", "set_wallpaper_success");
            }
        } catch (Exception e) {
        }
    }

    private void switchToTransparentTheme() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SWITCH_TO_TRANSPARENT_THEME);
    }

    /**
     * Overwrites the file that loadWallpaper decodes when no valid bitmap is in memory.
     */
    private void saveWallpaper(Bitmap bitmap) {
        WallpaperHelper.saveBitmap(WallpaperHelper.getWallpaperPath(), bitmap);
    }

    /**
     * Only cancels the pending recycle and switches themes; the drawable itself is installed by
     * setupWallpaper.
     */
    private void enableWallpaper() {
        ThreadManager.removeRunnable(mRecycleWallpaperRunnable);
        disableNightMode();
        switchToTransparentTheme();
    }

    /**
     * Turns off whichever dark look conflicts with a wallpaper. In app night mode it flips the
     * stored night flag, notifies listeners on thread 2 with arg 1 and reports it. Otherwise, a
     * theme mode of 2 is reset to 0 with a toast.
     */
    private void disableNightMode() {
        if (ResourceUtil.isNightMode()) {
            boolean result = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);
            SettingsManager.getInstance().setBoolean("setting_night_mode_default_close", !result);

            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    EventDispatcher2.getInstance().sendNotificationWithArg(NotificationIds.NOTIFY_NIGHT_MODE_CHANGED, 1);

                }
            });
            IncognitoStatReporter.report("wallpaper", false);

        } else {
            int currModey = SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0);
            if (currModey == 2) {
                SettingsManager.getInstance().setInt("setting_system_current_theme_mode", 0);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_close_follow_dark_theme),
                        1);
                IncognitoStatReporter.report("wallpaper_follow", false);

            }
        }
    }

    /**
     * The theme switch is sent synchronously, so it has been handled before the recycle is
     * scheduled on thread 2.
     */
    private void disableWallpaper() {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_SWITCH_FROM_TRANSPARENT_THEME);
        ThreadManager.postDelayed(2, mRecycleWallpaperRunnable, DELAY_FOR_RECYCLE_WALLPAPER);
    }

    /**
     * Skipping null and already-recycled bitmaps lets the runnable run repeatedly without error.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    /**
     * Reads the system configuration's night bits, not the app's own night setting.
     */
    private boolean getNightModeOpenState() {
        Configuration cfg = getContext().getResources().getConfiguration();
        int uiMode = cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Installs a plain color instead of a picture. With the PelreTo flag on (default true), theme
     * mode 2 first copies the system night state into the stored night flag. Example: mode 2 with
     * the system in night mode stores true and uses BLACK; otherwise the stored flag picks BLACK
     * or WHITE. With the flag off, a ThemeColorDrawable of the theme background color is used.
     */
    private void setupDefaultThemeWallpaper() {
        int color;
        Drawable colorDrawable;
        if (PelreTo.getBoolean("cms_wallpaper_bg_color_fix", true)) {
            int currModey = SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0);
            boolean isDarkMode = currModey == 2;
            boolean isNightMode = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);
            if (isDarkMode) {
                SettingsManager.getInstance().setBoolean("setting_night_mode_default_close", getNightModeOpenState());
                color = getNightModeOpenState() ? Color.BLACK : Color.WHITE;
            } else {
                color = isNightMode ? Color.BLACK : Color.WHITE;
            }
            ULog.i(TAG, "setupDefaultThemeWallpaper color new：" + color + " followSysDarkTheme: " + isDarkMode + " isNight:" + isNightMode);
            colorDrawable = new ColorDrawable(color);
        } else {
            color = ResourceUtil.getColor("default_background_white");
            ULog.i(TAG, "setupDefaultThemeWallpaper color：" + color);
            colorDrawable = new com.uc.framework.resources.ThemeColorDrawable(color);
        }

        getWindowManager().setWallpaperDrawable(colorDrawable);
    }

    /**
     * In wallpaper mode it prefers the in-memory bitmap, then the saved file, then a plain color.
     * A rotate task is queued after 1000 only when the file was loaded and wallpaper sync is off.
     * In every case, grey mode is requested last when TelnoVanManager reports it enabled.
     */
    private void setupWallpaper() {
        if (ResourceUtil.isWallpaperMode()) {
            if (isBitmapValid(mCurrentWallpaper)) {
                setupWallpaper(mCurrentWallpaper);
            } else {
                ResourceUtil.setWallpaperDarkColor(WallpaperHelper.isDarkColor());
                Bitmap wallpaper = loadWallpaper();
                if (wallpaper == null) {
                    setupDefaultThemeWallpaper();
                } else {
                    setupWallpaper(wallpaper);
                    if (!SyncSettingStore.getInstance().isEnabled(SyncSettingType.WALLPAPER)) {
                        ThreadManager.submitDelayed(new WallpaperRotateTask(), 1000);
                    }
                }
            }
        } else {
            setupDefaultThemeWallpaper();
        }
        if (TelnoVanManager.getInstance().isTelnoVanEnabled()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_APPLY_GREY_MODE);
        }
    }

    /**
     * Must run off the main thread, because Glide's get() blocks. It returns true only when the
     * origin file decoded, passed the size check and was cropped and saved. It sets
     * mCurrentWallpaper but does not install a drawable.
     */
    private boolean updateLocalWallpaper(String originWallpaperPath) {
        Logger2.assertTrue(!ThreadManager.isMainThread());
        if (TextUtils.isEmpty(originWallpaperPath)) {
            ULog.i(TAG, "update local wallpaper file fail, originWallpaperPath is empty");
            return false;
        }
        boolean success = false;
        Bitmap bitmap = null;
        try {
            bitmap = GlideApp.with(AppContextHolder.getAppContext()).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(originWallpaperPath).submit().get();
        } catch (Exception e) {}

        if (bitmap != null && WallpaperHelper.checkSizeLimit(bitmap.getWidth(), bitmap.getHeight())) {
            Bitmap cropWallpaper = crop(bitmap);
            if (cropWallpaper != null) {
                success = true;
                setCurrentWallpaper(cropWallpaper);
                saveWallpaper(cropWallpaper);
            }
        }
        ULog.i(TAG, "update local wallpaper file ,result=" + success);
        return success;
    }

    /**
     * Invalid bitmaps are ignored. The drawable is installed before the field is updated, and the
     * initialization stat is reported on a worker only in wallpaper mode.
     */
    private void setupWallpaper(Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) {
            return;
        }
        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        getWindowManager().setWallpaperDrawable(drawable);
        setCurrentWallpaper(bitmap);

        final StatEvent event = WallpaperStatistics.initStat;
        if (ResourceUtil.isWallpaperMode()) {
            ThreadManager.execute(() -> {
                WallpaperStatistics.reportInitialize(bitmap);
            });
        }
    }

    /**
     * Only replaces the reference; the previous bitmap is not recycled here.
     */
    private void setCurrentWallpaper(Bitmap wallpaper) {
        mCurrentWallpaper = wallpaper;
    }

    private Bitmap loadWallpaper() {
        return loadBitmap(getContext(), WallpaperHelper.getWallpaperPath());
    }

    /**
     * Shared by loadWallpaper and the crop-result branch of onMessage, both of which decode a file
     * path.
     */
    private static Bitmap loadBitmap(Context context, String path) {
        return BitmapFactoryUtils.decodeBitmap(context.getResources(), 0, path, null, 0, 0, false);
    }

    /**
     * Fetch callback for a user-uploaded wallpaper; WallpaperSaveTask reaches the controller that
     * started the fetch through owner.
     */
    abstract static class WallpaperDownloadCallback implements DownloadCallback {
        final WallpaperController owner;

        WallpaperDownloadCallback(WallpaperController owner) {
            this.owner = owner;
        }
    }

    /**
     * Package-level entry to the private updateLocalWallpaper. The same off-main-thread rule
     * applies to its callers.
     */
    static boolean updateLocalWallpaperOf(WallpaperController controller, String originWallpaperPath) {
        return controller.updateLocalWallpaper(originWallpaperPath);
    }
}

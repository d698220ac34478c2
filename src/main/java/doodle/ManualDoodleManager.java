/*
 * Singleton that installs and clears manually configured animated doodles, keeping the current one
 * in an AiPickSupport store. loadManualDoodle downloads an animation zip and an optional image in
 * parallel, unpacks the zip and renders the image into its folders. It then builds and stores an
 * AnimDoodleData. loadCustomDoodle runs the same copy and build steps on local files, and
 * clearManualDoodle empties the store. Each entry point first disposes running chains. Callbacks
 * get 0 with data on success, or -1 with null on error or disposal.
 */
package doodle;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.quark.QuarkDownloader;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;
import com.alrivik.business.promotion.doodle.model.manual.DataInfo;
import com.alrivik.business.promotion.doodle.model.manual.ManualDoodleData;
import com.alrivik.config.PathConfig;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.context2.Logger2;

import cms.PelreTo;

import collection.CollectionUtils;

import app.download3.DownloadTask2;

import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

import util.optional.Optional;

import resource.bundle.ResourceIndex;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import brandtracking.BrandTrackingLogger;

import util.zip.ZipUtil;

/**
 * Simple Description: 这里是手动配置的管理类
 */
public class ManualDoodleManager {

    /**
     * Subscription of the current load. It is set in onSubscribe, cleared on completion, and
     * disposed by the next load or clear, so a new call cancels a running load.
     */
    private Disposable mDataDisposable;
    /**
     * Subscription of the current clear chain. It is also disposed at the start of every load and
     * clear.
     */
    private Disposable mDownloadDisposable;
    /**
     * Optional listener told about each delivered doodle, and told with null about each finished
     * clear.
     */
    private ManualSetListener mManualSetListener;
    /**
     * Holds the one active doodle data item. saveData, saveDataLocal and clearCache write it;
     * getCachedData reads it.
     */
    private AiPickSupport mAiPickSupport = new AiPickSupport();

    /**
     * Holder idiom: the instance is built the first time getInstance is called, and class
     * initialisation ensures that happens once.
     */
    private static class InstanceHolder {
        private static final ManualDoodleManager INSTANCE = new ManualDoodleManager();

        static ManualDoodleManager getInstance() {
            return INSTANCE;
        }
    }

    public interface ManualSetListener {
        void onManualSetChange(AnimDoodleData animDoodleData);
    }

    public static ManualDoodleManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setListener(ManualSetListener manualSetListener) {
        mManualSetListener = manualSetListener;
    }


    /**
     * Logs at error level under a fixed tag, prefixed with the thread name so hops between
     * executor and main thread can be followed.
     */
    public static void log(String msg) {
        Log.e("Manual_Doodle", Thread.currentThread().getName() + "  " + msg);
    }

    private ManualDoodleManager() {

    }

    /**
     * Stores the data as the current doodle and returns it unchanged so it can act as a map step.
     * The custom load uses it.
     */
    public static AnimDoodleData saveData(ManualDoodleManager manager, AnimDoodleData animDoodleData) {
        log("save data to local ");
        manager.mAiPickSupport.setData(animDoodleData);
        return animDoodleData;
    }

    /**
     * Expiry is checked lazily on read. Once the end time is earlier than the CMS time, the store
     * is emptied and null is returned. Live data is handed out wrapped in a new AnimDoodleData2.
     */
    public AnimDoodleData2 getCachedData() {
        AnimDoodleData data = mAiPickSupport.getData();
        if (data != null && data.getEndTime() < CmsUtils.getCurrentTime()) {
            mAiPickSupport.setData(null);
            return null;
        }
        return data != null ? new AnimDoodleData2(data) : null;
    }

    /**
     * 清除手动配置的涂鸦数据
     */
    public void clearManualDoodle(@NonNull CmsUtils.CmsCallback<AnimDoodleData> callback) {
        // Disposing a still-running load makes that load's dispose action report -1 to its own
        // caller.
        if (mDataDisposable != null) {
            mDataDisposable.dispose();
        }
        if (mDownloadDisposable != null) {
            mDownloadDisposable.dispose();
        }
        // A single dummy element drives the chain once. With no scheduler it runs synchronously on
        // the calling thread: ClearCacheMapper empties the store before onNext reports 0.
        Observable<String> clearObserver = Observable.fromArray(new String[]{""})
                .map(new ClearCacheMapper(this));
        // If this clear is disposed while active, for example by a later load, the DisposeCallback
        // reports -1.
        new ObservableDoOnLifecycle<>(clearObserver, Functions.emptyConsumer(), new DisposeCallback(callback))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        if (mManualSetListener != null) {
                            mManualSetListener.onManualSetChange(null);
                        }
                        callback.onResult(0, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the listener is still told the doodle is gone, but the caller
                        // gets -1.
                        if (mManualSetListener != null) {
                            mManualSetListener.onManualSetChange(null);
                        }
                        callback.onResult(-1, null);
                    }

                    @Override
                    public void onComplete() {
                        // Dropping the handle on completion keeps a later call from disposing a
                        // finished chain.
                        mDownloadDisposable = null;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDownloadDisposable = d;
                    }
                });
    }

    /**
     * Empties the store and passes the input through so it can serve as a map step.
     */
    public static String clearCache(ManualDoodleManager manager,
                                    String url) {
        manager.mAiPickSupport.setData(null);
        return url;
    }


    /**
     * Downloads, unpacks and installs a manual doodle. The listener and the callback hear the
     * result on the main thread.
     */
    public void loadManualDoodle(@NonNull ManualDoodleData manualData, @NonNull CmsUtils.CmsCallback<AnimDoodleData> callback) {
        if (mDataDisposable != null) {
            mDataDisposable.dispose();
        }
        if (mDownloadDisposable != null) {
            mDownloadDisposable.dispose();
        }
        Observable<Optional<File>> downloadObserver;
        // Without a zip URL the animation side fails at once. Because the zip is told not to delay
        // errors, the whole load ends in onError with -1.
        if (TextUtils.isEmpty(manualData.file_url)) {
            downloadObserver = Observable.error(new Throwable("lottie download url empty"));
        } else {
            String fileUrl = manualData.file_url;
            // The zip name comes from the URL's hash; a URL hashing to 12345 is saved as 12345.zip
            // under manual_lottie, so the same URL always maps to the same path.
            String zipName = manualData.file_url.hashCode() + ".zip";
            // create defers the download until subscription. DownloadStateListener completes the
            // emitter later, and UnzipLottieMapper turns a missing download into an error.
            downloadObserver = Observable.<Optional<File>>create(emitter -> ManualDoodleManager.downloadFile(this, fileUrl,
                    zipName, emitter)
            )
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                    .flatMap(new UnzipLottieMapper(this, manualData))
            ;
        }
        Observable<Optional<File>> unzipLottieObserver = downloadObserver
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false));

        String replaceImg = manualData.replace_img;
        // A null replace_img leaves imgName null, so downloadFile emits an empty Optional at once.
        // The zip still gets its second item, which reaches DoodleFilesCombiner as a null image.
        String imgName = replaceImg != null ? manualData.replace_img.hashCode() + ".png" : null;
        Observable<Optional<File>> downloadImgObserver = Observable.create(emitter ->
                ManualDoodleManager.downloadFile(this, replaceImg, imgName, emitter)
        );
        // zip pairs the unpacked directory with the image. The combined CopyParams feed
        // copyCustomImages, whose File[] becomes AnimDoodleData, is stored, and is delivered on
        // the main thread.
        Observable<AnimDoodleData> manualObserver = Observable.zip(unzipLottieObserver, downloadImgObserver,
                new DoodleFilesCombiner(manualData), false)
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .flatMap(copyParamsGenerator -> ManualDoodleManager.copyCustomImages(this, copyParamsGenerator))
                .map(files -> buildAnimData(manualData, files))
                .map(new AnimDataStoreMapper(this))
                .observeOn(AndroidSchedulers.mainThread());
        // The dispose action lets a cancelled load still answer its caller: disposing this
        // subscription calls back with -1.
        new ObservableDoOnLifecycle<>(manualObserver, Functions.emptyConsumer(), () -> {
            log("on dispose " + mDataDisposable);
            callback.onResult(-1, null);
        })
                .subscribe(new Observer<AnimDoodleData>() {
                    @Override
                    public void onNext(AnimDoodleData animDoodleData) {
                        log("on next ");
                        // Here the listener hears first and the callback second; loadCustomDoodle
                        // uses the reverse order.
                        if (mManualSetListener != null) {
                            mManualSetListener.onManualSetChange(animDoodleData);
                        }
                        callback.onResult(0, animDoodleData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("on onError : " + e.getMessage());
                        callback.onResult(-1, null);
                    }

                    @Override
                    public void onComplete() {
                        log("on onComplete ");
                        // Only completion resets the handle, so the next entry point disposes
                        // nothing that has already finished normally.
                        mDataDisposable = null;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        log("on onSubscribe " + d);
                        mDataDisposable = d;
                    }
                });
    }


    /**
     * Installs a doodle whose animation directory and images are already on disk, with no
     * downloads. A null index fails at once with -1.
     */
    public void loadCustomDoodle(@NonNull ManualDoodleData manualData, File jsonDir,
                                 ResourceIndex resourceIndex,
                                 @NonNull CmsUtils.CmsCallback<AnimDoodleData> callback) {
        if (mDataDisposable != null) {
            mDataDisposable.dispose();
        }
        if (mDownloadDisposable != null) {
            mDownloadDisposable.dispose();
        }
        if (resourceIndex == null) {
            callback.onResult(-1, null);
            return;
        }
        // Map-mode CopyParams: the index's image files become dayImages and its font files
        // nightImages. Its names become the keepList, which is deleted from the animation folders
        // before copying.
        CopyParams copyParams = new CopyParams(jsonDir, resourceIndex.getImageFiles(),
                resourceIndex.getFontFiles(), null, resourceIndex.getNames(), manualData);
        // copyCustomImageLottie runs on the thread-manager executor. The File[] then becomes
        // AnimDoodleData, is stored via saveData, and is delivered on the main thread.
        Observable<AnimDoodleData> customObserver = Observable.<File[]>create(emitter -> ManualDoodleManager.copyCustomImageLottie(this, copyParams, emitter))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(files -> buildAnimData(manualData, files))
                .map(new AnimDataSaveMapper(this))
                .observeOn(AndroidSchedulers.mainThread());
        new ObservableDoOnLifecycle<>(customObserver, Functions.emptyConsumer(), () -> {
            log("on dispose " + mDataDisposable);
            callback.onResult(-1, null);
        })
                .subscribe(new Observer<AnimDoodleData>() {
                    @Override
                    public void onNext(AnimDoodleData animDoodleData) {
                        log("on next ");
                        callback.onResult(0, animDoodleData);
                        if (mManualSetListener != null) {
                            mManualSetListener.onManualSetChange(animDoodleData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("on onError : " + e.getMessage());
                        // Errors on this path also go to BrandTrackingLogger, in addition to the
                        // local log.
                        BrandTrackingLogger.log("onError : " + e.getMessage());
                        callback.onResult(-1, null);
                    }

                    @Override
                    public void onComplete() {
                        log("on onComplete ");
                        mDataDisposable = null;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        log("on onSubscribe " + d);
                        mDataDisposable = d;
                    }
                });
    }

    /**
     * Expects the File[] in the order copyCustomImageLottie builds it: data.json, then the common,
     * night and wallpaper directories. The first entry is dereferenced directly.
     */
    private AnimDoodleData buildAnimData(ManualDoodleData manualData, File[] files) {
        File animFile = files[0];
        File imageDayDir = files[1];
        File imageNightDir = files[2];
        File imageWallpaperDir = files[3];
        AnimDoodleData data = new AnimDoodleData();
        // Manual doodles are marked with data type "2", start time 1 and origin 1. Expiry comes
        // from the config's end_time.
        data.setDataType("2");
        data.setStartTime(1);
        data.setEndTime(manualData.end_time);

        data.mAnimDataPath = animFile.getAbsolutePath();
        data.mImagePath = imageDayDir != null ? imageDayDir.getAbsolutePath() : null;
        data.mImageNightPath = imageNightDir != null ? imageNightDir.getAbsolutePath() : null;
        data.mImageWallpaperPath = imageNightDir != null ? imageWallpaperDir.getAbsolutePath() : null;
        data.mLinkUrl = manualData.url;
        data.mFrom = 1;

        DataInfo dataInfo = manualData.dataInfo;
        if (dataInfo != null) {
            data.mFillWidth = dataInfo.fill_width;
            data.mInDensity = dataInfo.in_density;
            data.mLoopTimes = dataInfo.loop_times;
            data.mHeight = dataInfo.size_height;
            data.mWidth = dataInfo.size_width;
            data.mPlayTimes = dataInfo.play_times;
            // 未配置触发类型时默认为 2
            data.mTriggrType = dataInfo.triggr_type == 0 ? 2 : dataInfo.triggr_type;
            data.mInsetBottom = dataInfo.inset_bottom;
            data.mSeries = dataInfo.series;
        }

        // Hardware rendering follows the cms_manual_doodle_usehardware_switch flag, which is true
        // when unset.
        data.mUseHardware = PelreTo.getBoolean("cms_manual_doodle_usehardware_switch", true);
        return data;
    }

    /**
     * Prepares the unpacked animation and emits [data.json, common, night, wallpaper]. Map mode,
     * with dayImages set, copies a whole image set. Single-image mode renders one picture into
     * each folder that has an images directory. Every failure is emitted as an error.
     */
    public static void copyCustomImageLottie(ManualDoodleManager manualDoodleManager,
                                             CopyParams copyParams,
                                             ObservableEmitter<File[]> emitter) {
        log("start copy custom image");

        // 参数检查
        boolean srcFileVaild = copyParams.dataDir != null && copyParams.dataDir.exists();
        // A named replacement needs its source image to exist. With no name, a missing image is
        // accepted.
        if (srcFileVaild) {
            if (!TextUtils.isEmpty(copyParams.imageName) && (copyParams.dayImage == null || !copyParams.dayImage.exists())) {
                // copyParams.imageName 非空， 替换图片不能为空
                srcFileVaild = false;
            }
        }
        if (!srcFileVaild) {
            emitter.onError(new Throwable("copy custom image to lottie dir error : input file list error "));
            emitter.onComplete();
            return;
        }

        File dayImage = copyParams.dayImage;
        String fileName = copyParams.imageName;

        File lottieDir = copyParams.dataDir;
        // Expected layout: common/data.json and common/images are required. night/images and
        // wallpaper/images are optional and only decide whether extra work is done.
        File commonDir = new File(lottieDir.getAbsolutePath() + "/common");
        File nightDir = new File(lottieDir.getAbsolutePath() + "/night");
        File wallpaperDir = new File(lottieDir.getAbsolutePath() + "/wallpaper");
        File dataJsonFile = new File(commonDir.getAbsolutePath() + "/data.json");
        File commonImagesDir = new File(commonDir.getAbsolutePath() + "/images");
        File nightImagesDir = new File(nightDir.getAbsolutePath() + "/images");
        File wallpaperImagesDir = new File(wallpaperDir.getAbsolutePath() + "/images");

        log(String.format(Locale.CHINA, " a \n json:%s \n common:%s \n night:%s",
                dataJsonFile.getAbsolutePath(), commonImagesDir.getAbsolutePath(), nightImagesDir.getAbsolutePath()));
        // 需要有 data.json 文件以及 common/images 目录
        if (!(dataJsonFile.exists() && commonImagesDir.exists())) {
            emitter.onError(new Throwable("copy custom image to lottie dir error : json file not exist error "));
            emitter.onComplete();
            return;
        }

        // 生成结果
        File[] result = new File[]{dataJsonFile, commonDir, nightDir, wallpaperDir};
        // In map mode, an empty map leaves copySuccess false and ends in an error.
        if (copyParams.dayImages != null) {
            boolean copySuccess = false;
            if (copyParams.dayImages != null && !copyParams.dayImages.isEmpty()) {
                Map<String, File> dayImages = copyParams.dayImages;
                // With no night images, only the chosen day set is used, and nothing is copied
                // into night.
                boolean emptyNightImages = (copyParams.nightImages == null || copyParams.nightImages.isEmpty());
                boolean nightImagesDirExist = nightImagesDir.exists();
                try {
                    // 先删除 common 目录下列表中的资源
                    manualDoodleManager.deleteFiles(commonDir, copyParams.keepList);
                    if (nightImagesDirExist) {
                        // 删除 night 目录下列表中的资源
                        manualDoodleManager.deleteFiles(nightDir, copyParams.keepList);
                    }
                    // 把自定义图片拷贝到 common 目录下
                    if (ResourceUtil.isWallpaperSkin()) {
                        // On wallpaper skins the night set is chosen by brightness. Luminance 0.3
                        // picks it, 0.8 never does, and 0.0 picks it only when the wallpaper skin
                        // is not light. Every case needs a non-empty night set.
                        double luminance = copyParams.manualData.getLuminance();
                        // 根据亮度及主题判断是否使用夜间资源
                        if (!emptyNightImages && !(luminance > 0.5) && (luminance <= 0.5 && luminance > 0.0 || !ResourceUtil.isLightWallpaperSkin())) {
                            dayImages = copyParams.nightImages;
                        }
                        // 默认主题
                        manualDoodleManager.copyFiles(dayImages, commonDir);
                        // The night folder gets the same chosen set, but only when night images
                        // were given and night/images already exists.
                        if (!emptyNightImages && nightImagesDirExist) {
                            // 黑夜主题
                            manualDoodleManager.copyFiles(dayImages, nightDir);
                        }
                    } else {
                        // Outside wallpaper skins, any non-day skin swaps in the night set when
                        // one is present.
                        if (!ResourceUtil.isDaySkin() && !emptyNightImages) {
                            // 夜间主题, 使用夜间资源
                            dayImages = copyParams.nightImages;
                        }
                        // 默认主题
                        manualDoodleManager.copyFiles(dayImages, commonDir);
                        if (!emptyNightImages && nightImagesDirExist) {
                            // 黑夜主题
                            manualDoodleManager.copyFiles(dayImages, nightDir);
                        }
                    }
                    // An exception from copyFiles skips this line, leaving copySuccess false so
                    // the error below is emitted.
                    copySuccess = true;
                } catch (Exception ignored) {
                }
            }
            if (copySuccess) {
                emitter.onNext(result);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("copy custom images to lottie dir error"));
                emitter.onComplete();
            }
            return;
        }

        // 更换单图处理流程
        if (TextUtils.isEmpty(fileName)) {
            // In single-image mode with no target name there is nothing to replace, so the
            // unpacked folders are emitted as they are.
            emitter.onNext(result);
            emitter.onComplete();
            return;
        }
        // The image is written under common with the configured name, at replace_img_width by
        // replace_img_height. A zero in either keeps the source size.
        File targetFile = new File(commonDir.getAbsolutePath() + "/" + fileName);
        // 转换白天模式下的图片
        boolean dayTransformSuc = DoodleBitmapUtils.renderBitmapToFile(dayImage, targetFile,
                copyParams.manualData.replace_img_width, copyParams.manualData.replace_img_height, false);
        log(String.format(Locale.CHINA, " replace day file %s to %s ", dayImage.getAbsolutePath(), targetFile.getAbsolutePath()));

        if (!dayTransformSuc) {
            emitter.onError(new Throwable("copy custom image to lottie dir error : save day bitmap error "
                    + targetFile));
            emitter.onComplete();
            return;
        }
        // 如果存在 nightDir， 就处理夜间内容
        if (nightImagesDir.exists()) {
            // Night and wallpaper copies are rendered from the same source with the grey filter,
            // each only if that folder has an images directory. A failed render stops with an
            // error.
            File nightFile = new File(nightDir.getAbsolutePath() + "/" + fileName);
            // 转换夜间模式下的图片
            boolean nightTransformSuc = DoodleBitmapUtils.renderBitmapToFile(dayImage, nightFile,
                    copyParams.manualData.replace_img_width, copyParams.manualData.replace_img_height, true);
            log(String.format(Locale.CHINA, " replace night file %s to %s ", dayImage.getAbsolutePath(), nightFile.getAbsolutePath()));
            if (!nightTransformSuc) {
                emitter.onError(new Throwable("copy custom image to lottie dir error : transform night bitmap error "
                        + nightFile));
                emitter.onComplete();
                return;
            }
        }
        // 如果存在 wallpaperDir， 就处理壁纸主题内容
        if (wallpaperImagesDir.exists()) {
            File nightFile = new File(wallpaperDir.getAbsolutePath() + "/" + fileName);
            // 转换夜间模式下的图片
            boolean nightTransformSuc = DoodleBitmapUtils.renderBitmapToFile(dayImage, nightFile,
                    copyParams.manualData.replace_img_width, copyParams.manualData.replace_img_height, true);
            log(String.format(Locale.CHINA, " replace night file %s to %s ", dayImage.getAbsolutePath(), nightFile.getAbsolutePath()));
            if (!nightTransformSuc) {
                emitter.onError(new Throwable("copy custom image to lottie dir error : transform night bitmap error "
                        + nightFile));
                emitter.onComplete();
                return;
            }
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Same store write as saveData, used as the map step of the downloading load.
     */
    public static AnimDoodleData saveDataLocal(ManualDoodleManager manager,
                                               AnimDoodleData animDoodleData) {
        log("save data to local ");
        manager.mAiPickSupport.setData(animDoodleData);
        return animDoodleData;
    }

    /**
     * Wraps copyCustomImageLottie in a deferred Observable so it can follow zip inside flatMap. It
     * runs when subscribed, on the upstream thread.
     */
    public static Observable<File[]> copyCustomImages(ManualDoodleManager manager,
                                                       CopyParams copyParams) {
        return Observable.create(emitter -> ManualDoodleManager.copyCustomImageLottie(manager, copyParams, emitter));
    }

    /**
     * Starts a download to manual_lottie/<fileName> under the main directory and attaches the
     * listener before calling reset on the created task. The listener finishes the emitter later,
     * not this method. An empty URL or name emits an empty Optional and completes at once.
     */
    public static void downloadFile(ManualDoodleManager manager,
                                    String url, String fileName,
                                    ObservableEmitter<Optional<File>> emitter) {

        log(emitter + " start download  " + url);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
            return;
        }
        String lottieDirPath = PathConfig.getMainDirectoryFile() + "/manual_lottie/";
        String path = lottieDirPath + fileName;
        HashMap<String, String> params = new HashMap<>();
        // Tasks are tagged with biz_type doodle and may resume with range requests.
        params.put("biz_type", "doodle");
        com.uc.quark.DownloadTask2.Builder2 builder = new com.uc.quark.DownloadTask2.Builder2();
        builder.setFilePath(path);
        builder.setBaseUrl(url);
        builder.setFileName("" + url.hashCode());
        builder.setContentType(url);
        builder.setAllowResume(true);
        builder.setSupportRange(true);
        builder.setParams(params);
        com.uc.quark.DownloadTask2 downloadTask = builder.build();

        DownloadStateListener downloadListener = new DownloadStateListener(emitter, url);

        // 通过 QuarkDownloader 下载文件
        DownloadTask2 downloadTask1 = QuarkDownloader.getInstance().createTask(downloadTask);
        downloadTask1.setStateListener(downloadListener);
        downloadTask1.reset();
    }

    /**
     * Extracts the zip into a folder named by the URL hash under manual_lottie and returns that
     * directory. A missing file, any extraction error, or an absent result directory gives an
     * empty Optional instead.
     */
    public static Optional<File> unzipLottie(final ManualDoodleManager manager,
                                             String url,
                                             File downloadLottieFile) {
        String unzipDir = TextUtils.isEmpty(url) ? "" :
                PathConfig.getMainDirectoryFile() + "/manual_lottie/" + "/" + url.hashCode();
        try {
            // 解压
            if (downloadLottieFile == null
                    || !FileUtils3.exists(downloadLottieFile.getAbsolutePath())) {
                return Optional.ofNullable(null);
            }
            // The archive is deleted only after extraction returns, so a throw leaves it on disk.
            ZipUtil.extractZipStrict(downloadLottieFile.getAbsolutePath(), unzipDir);

            // 删除 压缩文件
            FileUtils3.delete(downloadLottieFile);

            if (FileUtils3.exists(unzipDir)) {
                log("unzip success  " + unzipDir);
                return Optional.ofNullable(new File(unzipDir));
            }
        } catch (Throwable e) {
            // Throwables are reported and end in the empty result instead of propagating. That
            // empty directory later fails the input check in copyCustomImageLottie.
            Logger2.reportError();
        }
        return Optional.ofNullable(null);
    }

    /**
     * Input to copyCustomImageLottie in one of two shapes. Single-image mode uses dayImage plus
     * imageName; map mode uses the image maps plus keepList. The other shape's fields stay null,
     * while both constructors set dataDir and manualData.
     */
    static class CopyParams {
        final File dataDir;
        File dayImage;
        String imageName;
        Map<String, File> dayImages;
        Map<String, File> nightImages;
        Map<String, File> wallpaperImages;
        List<String> keepList;
        final ManualDoodleData manualData;

        CopyParams(File dataDir, File dayImage, String fileName, @NonNull ManualDoodleData manual) {
            this.dataDir = dataDir;
            this.dayImage = dayImage;
            this.imageName = fileName;
            this.manualData = manual;
        }

        CopyParams(File dataDir, Map<String, File> dayImages, Map<String, File> nightImages, Map<String, File> wallpaperImages, List<String> keepList, @NonNull ManualDoodleData manualData) {
            this.dataDir = dataDir;
            this.dayImages = dayImages;
            this.nightImages = nightImages;
            this.wallpaperImages = wallpaperImages;
            this.keepList = keepList;
            this.manualData = manualData;
        }
    }

    /**
     * Copies each entry to the directory path with the key appended directly, without a separator;
     * key "/images/a.png" under common gives common/images/a.png. A null map copies nothing.
     */
    private void copyFiles(Map<String, File> from, File to) throws Exception {
        if (from == null) {
            return;
        }
        for (String key : from.keySet()) {
            FileUtils2.copyFile(from.get(key), new File(to + key));
        }
    }

    /**
     * Deletes each listed path, built by the same direct concatenation as copyFiles. An empty list
     * deletes nothing.
     */
    private void deleteFiles(File fileParent, List<String> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (String s : list) {
            File needDeleteFile = new File(fileParent + s);
            FileUtils3.delete(needDeleteFile);
        }
    }
}

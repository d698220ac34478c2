/*
 * Builds and refreshes a personalised doodle that shows the weather, temperature, city and date.
 * The weather code is matched against the "Weather" config entry, and the matching zip is
 * downloaded and unpacked when it is not already on disk. Text bitmaps and digit images are then
 * written into replace/common and replace/night folders beside the unpacked resource. The main
 * path runs from requestWeatherDoodle to loadWeatherDoodle's RxJava chain: updateWeatherIfChanged,
 * then loadDoodleResource, then prepareDoodleImages. Work runs on a worker executor and results
 * arrive on the main thread. changeWeatherDoodleIfNeeded later recopies those images when the
 * display state changes.
 */
package app.doodle.weather;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.cms.PersonaliseCenterDoodle;
import com.alrivik.feature.personalise.cms.PersonaliseDoodleData;
import com.alrivik.feature.personalise.model.PersonalizedDoodleData;
import com.alrivik.feature.personalise.weather.WeatherData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.DimenUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset.AssetCopier;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import cms.PelreTo;
import collection.CollectionUtils;
import app.context2.AppContextHolder;
import doodle.DoodleBitmapUtils;
import personalise.doodle.DoodleFontModel;
import personalise.doodle.PersonaliseDoodleModel;
import resource.bundle.PersonalizedSnapshot;
import resource.bundle.ResourceIndex;
import com.uc.quark.QuarkDownloadTask;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.jssdk.ResultCallback;
import util.optional.Optional;
import app.prefs2.SharedPrefs;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import app.util5.StringUtils2;
import brandtracking.BrandTrackingLogger;
import util.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton reached only through getInstance, since the constructor is private. Every caller
 * shares one weather map, one set of download bookkeeping and one pending refresh runnable.
 */
public class WeatherDoodleManager {

    /**
     * InstanceHolder loads on the first call, so the manager and its asset read are built lazily.
     * JVM class initialisation makes that construction happen once, even under concurrent calls.
     */
    public static WeatherDoodleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps a raw weather code from WeatherData.mWeather to the doodle type in the config list and
     * to the label drawn before the date. It stays null when the asset is missing, blank or
     * unparsable, and several methods bail out on that null.
     */
    private HashMap<String, String> weatherTypeMap;
    private String cityName;
    /**
     * Both sizes are static but assigned in the constructor, so they hold zero until getInstance
     * has run. composeDoodleImages and changeWeatherDoodleIfNeeded read them after that.
     */
    private static int timeTextSize; // 时间文本尺寸
    private static int cityTextSize; // 城市名称文本尺寸
    /**
     * Delay between automatic refreshes, read from config in minutes and converted to ms. The
     * default 120 gives 120 × 60000 = 7,200,000 ms, which is two hours.
     */
    private final long refreshIntervalMs;
    /**
     * Download task id per resource URL, written by both downloadWeatherSources and
     * downloadLottieAndEmit. This lets an on-demand load attach to a prefetch already in flight
     * instead of starting a second download.
     */
    private final ConcurrentHashMap<String, Integer> downloadTaskIds;
    /**
     * URLs whose prefetch has started but has not yet finished extracting. They are added in
     * downloadWeatherSources and removed in onDownloadFinished.
     */
    private final CopyOnWriteArrayList<String> downloadingUrls;
    /**
     * The pending LoopRefreshTask, kept so cancelRefresh can remove it before a new one is posted;
     * null when nothing is scheduled.
     */
    private Runnable refreshRunnable;

    private WeatherDoodleManager() {
        this.refreshRunnable = null;
        this.downloadingUrls = new CopyOnWriteArrayList<>();
        this.downloadTaskIds = new ConcurrentHashMap<>();
        this.refreshIntervalMs = PelreTo.getInt("cms_weather_get_time_config", 120) * 60000L;
        timeTextSize = DimenUtil.dpToPxI(14.0F);
        cityTextSize = DimenUtil.dpToPxI(11.0F);
        // A failure reading or parsing the asset is swallowed. This leaves weatherTypeMap null
        // rather than failing construction of the singleton.
        try {
            String jsonRaw = AssetCopier.readAsset(AppContextHolder.getContext().getAssets(), "wallpaper/weather_map.json");
            if (StringUtils2.isNotBlank(jsonRaw)) {
                weatherTypeMap = JSON.parseObject(jsonRaw, new TypeReference<HashMap<String, String>>() {
                });
            }
        } catch (Exception e) {
        }
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * loadWeatherDoodle calls this before posting a new task, so repeated loads replace pending
     * refreshes rather than stacking them.
     */
    public void cancelRefresh() {
        if (this.refreshRunnable != null) {
            ThreadManager.removeRunnable(this.refreshRunnable);
            this.refreshRunnable = null;
        }
    }

    /**
     * Entry point for a load that has a JS callback. It fetches the doodle config, takes the first
     * non-null entry whose biz equals "Weather", asks for the font path and hands both to
     * loadWeatherDoodle. A null config, an empty data list or no Weather entry all end in
     * callbackError, which reports success false.
     */
    public void requestWeatherDoodle(ResultCallback callback, boolean isCallback, String url) {
        PersonaliseDoodleModel.getInstance().fetchDoodle(personaliseCenterDoodle -> {
            if (personaliseCenterDoodle != null && !CollectionUtils.isEmpty(personaliseCenterDoodle.data)) {
                PersonaliseDoodleData personaliseDoodleData = null;

                for (PersonaliseDoodleData doodleData : personaliseCenterDoodle.data) {
                    if (doodleData != null && StringUtils2.equalsNullSafe(doodleData.biz, "Weather")) {
                        personaliseDoodleData = doodleData;
                        break;
                    }
                }

                // Copied into an effectively final local so the font-path lambda can capture it.
                PersonaliseDoodleData weatherDoodleData = personaliseDoodleData;
                if (weatherDoodleData != null) {
                    DoodleFontModel.getInstance().fetchFontPath(doodlePath -> {
                        loadWeatherDoodle(this, weatherDoodleData, callback, isCallback, url, doodlePath);
                    });
                    return;
                }

                callbackError(callback);
                return;
            }

            callbackError(callback);
        });
    }

    /**
     * Runs the pipeline only when a font path is known, because the digit images are read from
     * that font directory. DoodleResultCallback supplies the weather, and updateWeatherIfChanged
     * either stops the chain or loads the matching resource. prepareDoodleImages renders the
     * replacement images, and DoodleResultSubscriber receives the result. A blank font path
     * reports an error and schedules no refresh.
     */
    public static void loadWeatherDoodle(WeatherDoodleManager manager, PersonaliseDoodleData weatherDoodleConfig, ResultCallback callback, boolean isCallback, String url, String fontPath) {
        if (StringUtils2.isNotBlank(fontPath)) {
            // Subscription starts on the worker executor, so the weather query and both flatMap
            // steps run off the main thread. observeOn moves only the final delivery to the main
            // thread.
            Observable.create(new DoodleResultCallback(manager, url))
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                    // 对比天气变化并加载天气doodle资源
                    .flatMap(doodleResult -> updateWeatherIfChanged(manager, isCallback, weatherDoodleConfig, callback, (Optional) doodleResult))
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                    // 合成天气doodle图片
                    .flatMap(stateData -> prepareDoodleImages(manager, fontPath, (Optional) stateData))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DoodleResultSubscriber(manager, weatherDoodleConfig, isCallback, callback));
            // The refresh is rescheduled on every load, before the chain finishes. The previous
            // pending refresh is removed first, so only the newest one fires.
            manager.cancelRefresh();
            manager.refreshRunnable = new LoopRefreshTask(manager);
            ThreadManager.postDelayed(manager.refreshRunnable, manager.refreshIntervalMs);
        } else {
            manager.callbackError(callback);
        }
    }

    /**
     * Unwraps the snapshot emitted by loadDoodleResource and checks the unpacked folder before
     * composition. If the folder exists but has neither a common nor a night subfolder, the chain
     * fails; a missing folder is not rejected here. An empty Optional or a null weather map also
     * ends in an error.
     */
    public static ObservableSource prepareDoodleImages(WeatherDoodleManager manager, String mFontPath,
                                           Optional weatherDoodleResultOptional) {
        PersonalizedSnapshot stateData = (PersonalizedSnapshot)
            (weatherDoodleResultOptional.isPresent() ? weatherDoodleResultOptional.get() : null);
        if (stateData != null && manager.weatherTypeMap != null) {
            File tmpDir = stateData.getDirectory();
            if (tmpDir.exists()) {
                File cmmDir = new File(tmpDir.getAbsolutePath() + "/common");
                File nightDir = new File(tmpDir.getAbsolutePath() + "/night");
                if (!cmmDir.exists() && !nightDir.exists()) {
                    BrandTrackingLogger.log("资源文件结构错误");
                    return Observable.error(new Throwable("lottie src is error"));
                }
            }

            BrandTrackingLogger.log("合成doodle 图片");
            PersonalizedSnapshot stateDataCaputre = stateData;
            // Composition is wrapped in Observable.create so the file work runs at subscription,
            // on the thread already running the chain. Any exception it throws reaches the
            // subscriber as onError.
            return Observable.create(emitter -> {
                composeDoodleImages(manager, stateDataCaputre, mFontPath, emitter);
            });
        } else {
            return Observable.error(new Throwable("WeatherDoodleResult is null"));
        }
    }

    /**
     * Builds a ResourceIndex recording which image slots of the unpacked animation are replaced.
     * Rendered text fills img_5 (city) and img_6 (weather label plus date). Temperature digits
     * from the font directory fill img_0 to img_2, and img_3 and img_4 always take entries 10 and
     * 12 of the digit-name table. Every replacement is then copied under replace/common or
     * replace/night, which changeWeatherDoodleIfNeeded later reads.
     */
    public static void composeDoodleImages(WeatherDoodleManager manager, PersonalizedSnapshot state,
                                        String mFontPath, ObservableEmitter emitter) throws IOException {
        ResourceIndex lightResourceIndex = new ResourceIndex();
        File tempDirectory = state.getDirectory();
        lightResourceIndex.setDirectory(tempDirectory);
        lightResourceIndex.setLayer(state);
        WeatherData weatherData = state.getWeather();
        if (weatherData != null) {
            String temperatureStr = weatherData.mTemperature;
            String cityName = weatherData.mCity;
            // The label is the weatherTypeMap value for the code, a tab, then the stored date. An
            // unmapped code puts the text "null" before the tab.
            String weatherDate = manager.weatherTypeMap.get(weatherData.mWeather) + "\t" + weatherData.mDate;
            int maxWidth = ResourceUtil.maxWidth;
            int cityPadding = app.sysinfo.DimenUtil.dpToPxI(8.0F);
            int timePadding = app.sysinfo.DimenUtil.dpToPxI(6.0F);
            // Each text is drawn twice: dark text for the light set and white text for the dark
            // set. City text uses alpha 153 of 255, about 60% opacity, while the date line is
            // fully opaque.
            File timeGrayBitmapFile = manager.createBitmapFile(weatherDate, timeTextSize, 255, "#222222", timePadding, "day_time_bitmap_");
            File timeGrayDarkBitmapFile = manager.createBitmapFile(weatherDate, timeTextSize, 255, "#FFFFFF", timePadding, "dark_time_bitmap_");
            File cityGrayBitmapFile = manager.createBitmapFile(cityName, cityTextSize, 153, "#222222", cityPadding, "day_city_bitmap_");
            File cityGrayDarkBitmapFile = manager.createBitmapFile(cityName, cityTextSize, 153, "#FFFFFF", cityPadding, "dark_city_bitmap_");
            // Keys are slot paths inside the animation and values are the files that replace them.
            // The light map is stored as the index's image files and the dark map as its font
            // files.
            HashMap<String, File> lightReplaceFiles = new HashMap();
            lightResourceIndex.setImageFiles(lightReplaceFiles);
            lightReplaceFiles.put("/images/img_6.png", timeGrayBitmapFile); // 时间
            lightReplaceFiles.put("/images/img_5.png", cityGrayBitmapFile); // 城市

            HashMap<String, File> darkReplaceFiles = new HashMap();
            lightResourceIndex.setFontFiles(darkReplaceFiles);
            darkReplaceFiles.put("/images/img_6.png", timeGrayDarkBitmapFile); // 时间
            darkReplaceFiles.put("/images/img_5.png", cityGrayDarkBitmapFile); // 城市

            // Slots added to this list get no replacement file; they are only recorded in the
            // index's name list.
            ArrayList<String> anchorNames = new ArrayList();
            lightResourceIndex.setNames(anchorNames);

            // Day digits come from data/day/ and night digits from data/night/ under the font
            // path, each followed by the table's file name.
            String commonFontTempDirName = mFontPath + "/data/day/";
            String nightFontTempDirName = mFontPath + "/data/night/";
            if (StringUtils2.isNotBlank(temperatureStr)) {
                // Integer.parseInt throws on any non-numeric text, which aborts composition and
                // surfaces as the chain's error. A blank temperature skips every temperature slot.
                int temperature = Integer.parseInt(temperatureStr);
                // Positive case, e.g. 23: img_0 goes to the name list, then putTemperatureImages
                // maps img_1 to digit 2 and img_2 to digit 3.
                if (temperature > 0) {
                    anchorNames.add("/images/img_0.png");
                    manager.putTemperatureImages(temperature, anchorNames, lightReplaceFiles, darkReplaceFiles, commonFontTempDirName, nightFontTempDirName);
                } else if (temperature < 0) {
                    temperature = Math.abs(temperature);
                    manager.putTemperatureImages(temperature, anchorNames, lightReplaceFiles, darkReplaceFiles, commonFontTempDirName, nightFontTempDirName);
                    String imgal = DigitImageNames.imageNames.get(11);
                    if (temperature >= 10) { // 组合字符： -11
                        lightReplaceFiles.put("/images/img_0.png", new File(commonFontTempDirName + imgal));
                        darkReplaceFiles.put("/images/img_0.png", new File(nightFontTempDirName + imgal));
                    } else { // 非组合字符：-1
                        anchorNames.add("/images/img_0.png");
                        lightReplaceFiles.put("/images/img_1.png", new File(commonFontTempDirName + imgal));
                        darkReplaceFiles.put("/images/img_1.png", new File(nightFontTempDirName + imgal));
                    }
                } else { // 温度是0，返回“零”
                    // For 0, img_0 and img_1 are only recorded in the name list and img_2 takes
                    // table entry 0.
                    anchorNames.add("/images/img_0.png");
                    anchorNames.add("/images/img_1.png");
                    String imagPath = DigitImageNames.imageNames.get(0);
                    lightReplaceFiles.put("/images/img_2.png", new File(commonFontTempDirName + imagPath));
                    darkReplaceFiles.put("/images/img_2.png", new File(nightFontTempDirName + imagPath));
                }
            }

            String imagPath = DigitImageNames.imageNames.get(10);
            lightReplaceFiles.put("/images/img_3.png", new File(commonFontTempDirName + imagPath));
            darkReplaceFiles.put("/images/img_3.png", new File(nightFontTempDirName + imagPath));

            imagPath = DigitImageNames.imageNames.get(12);
            lightReplaceFiles.put("/images/img_4.png", new File(commonFontTempDirName + imagPath));
            darkReplaceFiles.put("/images/img_4.png", new File(nightFontTempDirName + imagPath));

            // Keys begin with a slash, so /images/img_6.png is written to
            // replace/common//images/img_6.png. That path resolves to replace/common/images, the
            // folder changeWeatherDoodleIfNeeded lists.
            String tmpDirPath = tempDirectory.getAbsolutePath();
            String tmpDayPath = tmpDirPath + "/replace/common/";
            String tmpNightPath = tmpDirPath + "/replace/night/";
            FileUtils2.mkdirs(tmpDayPath);
            FileUtils2.mkdirs(tmpNightPath);
            Iterator<String> keyIter = lightReplaceFiles.keySet().iterator();
            while (keyIter.hasNext()) {
                String replaceKey = keyIter.next();
                File replaceFile = lightReplaceFiles.get(replaceKey);
                FileUtils2.copyFile(replaceFile, new File(tmpDayPath + replaceKey));
            }
            keyIter = darkReplaceFiles.keySet().iterator();
            while (keyIter.hasNext()) {
                String replaceKey = keyIter.next();
                File replaceFile = darkReplaceFiles.get(replaceKey);
                FileUtils2.copyFile(replaceFile, new File(tmpNightPath + replaceKey));
            }

            // The index carries the snapshot as its layer, and onDoodleSet reads that layer for
            // the city and the chosen doodle item.
            emitter.onNext(lightResourceIndex);
            emitter.onComplete();
        } else {
            emitter.onNext(null);
            emitter.onComplete();
        }
    }

    /**
     * Renders the text to a bitmap and saves it as a PNG in the doodle dir's bitmap folder. The
     * name is the prefix plus the current time in ms, e.g. day_city_bitmap_ followed by the
     * timestamp. The four calls in one composition use different prefixes, so they get distinct
     * files even within one millisecond.
     */
    private File createBitmapFile(String text, float textSize, int alpha, String textColor, int padding, String prefix) {
        Bitmap textBitmap = PersonalDoodleManager.createTextBitmap(text, textSize, alpha, textColor, padding);
        String tempDirPath = this.getDoodleDir() + "bitmap/";
        String tempFilePath = tempDirPath + prefix + System.currentTimeMillis() + ".png";
        File tempFile = new File(tempFilePath);
        DoodleBitmapUtils.saveBitmapToFile(textBitmap, tempFile);
        return tempFile;
    }

    /**
     * Picks the config item for the current weather and returns an Observable of its unpacked
     * snapshot. The code is mapped through weatherTypeMap and compared with each item's
     * doodle_type, and the first match wins. A folder holding common/data.json is reused from
     * disk; otherwise the zip is downloaded and passed to DoodleFileMapper. No match, or a match
     * with a blank res_url, logs and counts the miss, then returns an error.
     */
    private Observable<Optional<PersonalizedSnapshot>> loadDoodleResource(@NonNull WeatherData weatherData,
                                                                         PersonaliseDoodleData weatherDoodleConfig, ResultCallback callback) {
        if (this.weatherTypeMap == null) {
            return Observable.error(new Throwable("weather map is null"));
        } else {
            String doodleWeatherCode = this.weatherTypeMap.get(weatherData.mWeather);
            PersonalDoodleItem mDoodleData = null;
            String fileUrl = "";
            // Assumes the config's list is non-null; it is iterated without a check.
            Iterator<PersonalDoodleItem> iterator = weatherDoodleConfig.list.iterator();
            while (true) {
                if (!iterator.hasNext()) break;
                PersonalDoodleItem doodleData = iterator.next();
                if (StringUtils2.equalsNullSafe(doodleWeatherCode, doodleData.doodle_type)) {
                    fileUrl = doodleData.res_url;
                    mDoodleData = doodleData;
                    break;
                }
            }
            if (mDoodleData != null && !StringUtils2.isBlank(fileUrl)) {
                // The folder name is the URL's hashCode plus the item id: hash 12345 and id 7 give
                // weather/12345_7, and a negative hash keeps its minus sign.
                // downloadWeatherSources builds the same name, so a prefetched folder is found
                // here.
                final String unzipPath = this.getUnzipPath(fileUrl) + "_" + mDoodleData.id;
                final String getFileUrl = fileUrl;
                final String doodleType = mDoodleData.doodle_type;
                final PersonalDoodleItem stateMachienType = mDoodleData;
                File mUnzipFile = new File(unzipPath);
                boolean hasHomePageView = mUnzipFile.exists();
                // A folder lacking common/data.json counts as absent, so the zip is fetched again.
                hasHomePageView = hasHomePageView && (new File(mUnzipFile.getAbsolutePath() + "/common/data.json")).exists();
                if (hasHomePageView) {
                    return Observable.fromCallable(new HomePageView(mUnzipFile, weatherData, mDoodleData));
                } else {
                    // The toast appears only for loads with a callback; applyWeatherDoodle passes
                    // null and downloads silently.
                    if (callback != null) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_doodle_downloading), 1);
                        BrandTrackingLogger.log("下载中，fileUrl = " + getFileUrl);
                    }
                    // Same zip path as in downloadWeatherSources, so a prefetch and an on-demand
                    // download target one file.
                    final String zipPath = this.getDoodleDir() + getFileUrl.hashCode() + ".zip";
                    return Observable.create(emitter -> {
                        this.downloadLottieAndEmit(getFileUrl, zipPath, doodleType, callback, emitter);
                    })
                            .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                            .flatMap(new DoodleFileMapper(this, unzipPath, weatherData, stateMachienType));
                }
            } else {
                BrandTrackingLogger.log("没有命中天气doodle资源，doodleType " + doodleWeatherCode + " , weatherCode = " + weatherData.mWeather);
                Map<String, String> tags = new HashMap();
                tags.put("doodle_type", doodleWeatherCode);
                tags.put("weather_code", weatherData.mWeather);
                tags.put("ev_ct", "doodle");
                StatAgent.onEvent(null, 19999, "weather_request_weather_code_error", null, null, null, tags);
            }

            // Reached only from the miss branch, because both hit branches return earlier.
            return Observable.error(new Throwable("download error"));
        }
    }

    private static class InstanceHolder {
        private static WeatherDoodleManager instance = new WeatherDoodleManager();
    }

    /**
     * Background load without a JS callback. It finds the Weather entry, queries weather through
     * DoodleResultCallback tagged "web", saves the reading and loads or downloads the matching
     * resource. Unlike loadWeatherDoodle, it never compares with stored weather, never composes
     * images and schedules no refresh. A null config, empty data or no Weather entry return
     * silently.
     */
    public static void applyWeatherDoodle(WeatherDoodleManager manager, PersonaliseCenterDoodle doodle) {
        if (doodle != null && !CollectionUtils.isEmpty(doodle.data)) {
            PersonaliseDoodleData weatherDoodleConfig = null;

            for (PersonaliseDoodleData doodleData : doodle.data) {
                if (doodleData != null && StringUtils2.equalsNullSafe(doodleData.biz, "Weather")) {
                    weatherDoodleConfig = doodleData;
                    break;
                }
            }

            if (weatherDoodleConfig == null) {
                return;
            }

            PersonaliseDoodleData weatherDoodleConfigRef = weatherDoodleConfig;
            // 查询天气
            Observable.create(new DoodleResultCallback(manager, "web"))
                    .flatMap(doodleResult -> {
                        // A null emission becomes a setWeather error. A non-null reading is saved
                        // before the resource load, so it is kept even if that load fails.
                        WeatherData weatherData = doodleResult != null ? ((Optional<WeatherData>) doodleResult).get() : null;
                        if (weatherData != null) {
                            PersonalDoodleManager.saveWeatherData(weatherData);
                            return manager.loadDoodleResource(weatherData, weatherDoodleConfigRef, null);
                        } else {
                            return Observable.error(new Throwable("setWeather error"));
                        }
                    })
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DoodleDownloadSubscriber(manager));
        }

    }

    /**
     * Decides whether the doodle needs rebuilding. For callback loads with both new and stored
     * weather, it compares code, temperature, city, date and mDay, and the chain ends in an error
     * when all five match. Otherwise, and always when isCallback is false, it saves the new
     * weather so the next comparison uses it, then loads the resource.
     */
    public static ObservableSource updateWeatherIfChanged(WeatherDoodleManager manager, boolean isCallback,
                                            PersonaliseDoodleData weatherDoodleConfig, ResultCallback callback, Optional doodleResult) {
        WeatherData weatherData = doodleResult != null ? (WeatherData) doodleResult.get() : null;
        boolean bNeedReplaceDoodle = true;
        if (isCallback) {
            WeatherData currentWeatherData = PersonalDoodleManager.getWeatherData();
            if (weatherData != null && currentWeatherData != null) {
                boolean isSame = StringUtils2.equalsNullSafe(weatherData.mWeather, currentWeatherData.mWeather)
                        && StringUtils2.equalsNullSafe(weatherData.mTemperature, currentWeatherData.mTemperature)
                        && StringUtils2.equalsNullSafe(weatherData.mCity, currentWeatherData.mCity)
                        && StringUtils2.equalsNullSafe(weatherData.mDate, currentWeatherData.mDate)
                        && weatherData.mDay == currentWeatherData.mDay;
                bNeedReplaceDoodle = !isSame;
            }

            if (!bNeedReplaceDoodle) {
                BrandTrackingLogger.log("启动更新weather doodle, 天气没有改变，不需要更新天气doodle图标资源");
                return Observable.error(new Throwable("setWeather no change, not need change doodle"));
            }
        }

        if (weatherData != null) {
            PersonalDoodleManager.saveWeatherData(weatherData);
            return manager.loadDoodleResource(weatherData, weatherDoodleConfig, callback);
        } else {
            return Observable.error(new Throwable("setWeather error"));
        }
    }

    /**
     * Prefetches every item of the Weather config so later loads find it unpacked. Null items and
     * blank URLs are skipped, a URL already in flight is only logged, and an existing unzip folder
     * means no download. Each new task uses the item id as referrer, goes into both bookkeeping
     * collections and is started with reset.
     */
    public void downloadWeatherSources(PersonaliseDoodleData weatherDoodleData) {
        List list = weatherDoodleData.list;
        if (!CollectionUtils.isEmpty(list)) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                PersonalDoodleItem item = (PersonalDoodleItem) iterator.next();
                if (item != null) {
                    String fileUrl = item.res_url;
                    // downloadingUrls stops duplicate prefetch tasks. A URL leaves this list only
                    // in onDownloadFinished, after extraction succeeds or fails.
                    if (!StringUtils2.isBlank(fileUrl) && !this.downloadingUrls.contains(fileUrl)) {
                        String unzipPath = this.getUnzipPath(fileUrl) + "_" + item.id;
                        // Only existence is checked here, while loadDoodleResource also requires
                        // common/data.json before it reuses a folder.
                        if (FileUtils3.exists(unzipPath)) {
                            BrandTrackingLogger.log("已经下载了 unzipPath = " + unzipPath);
                        } else {
                            String id = item.id;
                            DownloadTask2 downLoadTask = null;
                            if (!StringUtils2.isBlank(fileUrl)) {
                                String zipPath = this.getDoodleDir() + fileUrl.hashCode() + ".zip";
                                if (!StringUtils2.isBlank(zipPath)) {
                                    DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
                                    builder.setBaseUrl(fileUrl);
                                    builder.setReferrer(id);
                                    builder.setContentType(fileUrl);
                                    builder.setFilePath(zipPath);
                                    builder.setAllowResume(true);
                                    builder.setSupportRange(false);
                                    builder.setPriority(Priority.URGENT);
                                    downLoadTask = builder.build();
                                }
                            }

                            if (downLoadTask != null) {
                                QuarkDownloadTask task = QuarkDownloader.getInstance().createTask(downLoadTask);
                                this.downloadingUrls.add(fileUrl);
                                task.setStateListener(new DoodleDownloadListener(this));
                                // Stored under the URL so downloadLottieAndEmit can find this task
                                // and attach its own listener instead of starting a duplicate.
                                this.downloadTaskIds.put(fileUrl, task.getResponseCode());
                                BrandTrackingLogger.log("天气doodle downLoadWeatherSrc taskId = " + task.getResponseCode());
                                task.reset();
                            }
                        }
                    } else {
                        BrandTrackingLogger.log("下载中 fileUrl = " + fileUrl);
                    }
                }
            }

        }
    }

    /**
     * Keeps the shown personalised doodle in step with display state, and acts only for the
     * personalise series with stored weather and a weather map. A change in day mode or the
     * transparent-theme flag triggers a recopy. Under a transparent theme, a change in the
     * text-dark flag or luminance also does. A recopy saves the new luminance and copies the
     * matching replace images into the doodle's day or night folder. Separately, it redraws the
     * date bitmap when the stored date is not today.
     */
    public void changeWeatherDoodleIfNeeded(AnimDoodleData2 animDoodleData2, double luminance) {
        BrandTrackingLogger.log("changeWeatherDoodleDataIfNeed luminance start = " + luminance);
        if (animDoodleData2 != null && StringUtils2.equalsNullSafe(animDoodleData2.mSeries, "personalise")) {
            WeatherData weatherData = PersonalDoodleManager.getWeatherData();
            if (weatherData != null && this.weatherTypeMap != null) {
                boolean isDayMode = ResourceUtil.isDayMode();
                boolean isModeNotChged = isDayMode == weatherData.mIsDayMode;
                String dayImgPath = animDoodleData2.mImagePath;
                String nightImgPath = animDoodleData2.mImageNightPath;
                boolean isTextDarkChanged = false;
                boolean isLuminanceChged = false;
                if (ResourceUtil.isTransparentTheme()) {
                    isTextDarkChanged = ResourceUtil.isWallpaperTextDark() != weatherData.mIsWallpaperUseTextDarkColor;
                    // Exact double comparison, so any change in luminance, however small, triggers
                    // a recopy.
                    isLuminanceChged = weatherData.mLuminance != luminance;
                }

                boolean isThemeNotChged = ResourceUtil.isTransparentTheme() == weatherData.mIsTransparentTheme;
                if (!isModeNotChged || isTextDarkChanged || !isThemeNotChged || isLuminanceChged) {
                    weatherData.mLuminance = luminance;
                    PersonalDoodleManager.saveWeatherData(weatherData);

                    // Any exception during the copy is swallowed, so a failure here does not stop
                    // the date check below.
                    try {
                        // The replace folders sit under the parent of the day image path; a
                        // missing parent ends the method.
                        File itemRootdir = (new File(dayImgPath)).getParentFile();
                        if (itemRootdir == null || !itemRootdir.exists()) {
                            return;
                        }
                        String imgSrcPath;
                        boolean useCommonDir;
                        if (ResourceUtil.isTransparentTheme()) {
                            BrandTrackingLogger.log("changeWeatherDoodleDataIfNeed luminance = " + luminance);
                            // Luminance picks the set: 0.7 uses replace/common and 0.3 uses
                            // replace/night. Zero or a negative value falls back to the wallpaper
                            // text-dark flag, choosing common when dark text is used.
                            if (luminance >= 0.5D) {
                                imgSrcPath = itemRootdir.getAbsolutePath() + "/replace/common/images";
                            } else if (luminance < 0.5D && luminance > 0.0D) {
                                imgSrcPath = itemRootdir.getAbsolutePath() + "/replace/night/images";
                            } else {
                                useCommonDir = ResourceUtil.isWallpaperTextDark();
                                imgSrcPath = itemRootdir.getAbsolutePath();
                                imgSrcPath = useCommonDir ? imgSrcPath + "/replace/common/images" : imgSrcPath + "/replace/night/" + "images";
                            }
                        } else {
                            // Outside a transparent theme, the set simply follows day mode.
                            useCommonDir = isDayMode;
                            imgSrcPath = itemRootdir.getAbsolutePath();
                            imgSrcPath = useCommonDir ? imgSrcPath + "/replace/common/images" : imgSrcPath + "/replace/night" + "/images";
                        }

                        File imgSrcRoot = new File(imgSrcPath);
                        File[] imgFiles = imgSrcRoot.listFiles();
                        // listFiles returns null when the folder is missing or unreadable, and
                        // then nothing is copied.
                        if (imgFiles == null) {
                            return;
                        }

                        WeatherData replaceWeatherData = PersonalDoodleManager.getWeatherData();
                        // The copy target follows the stored mDay: 1, or no stored weather,
                        // selects the day image path; any other value selects the night path.
                        boolean useCommonImage = replaceWeatherData == null || replaceWeatherData.mDay == 1;
                        String replacePath = useCommonImage ? dayImgPath : nightImgPath;
                        File[] imgFileArr = imgFiles;
                        int fileCount = imgFiles.length;

                        for (int index = 0; index < fileCount; ++index) {
                            File file = imgFileArr[index];
                            String fileName = file.getName();
                            FileUtils2.copyFile(file, new File(replacePath + "/images/" + fileName));
                        }
                    } catch (Exception e) {
                    }
                }

                // The stored date follows the MM月dd日 pattern and has no year, so only month and
                // day are compared through Calendar fields 2 and 5, MONTH and DAY_OF_MONTH. A
                // blank or unparsable date leaves isSameDate false and forces a redraw.
                String cacalcDate = weatherData.mDate;
                boolean isSameDate = false;
                if (!StringUtils2.isBlank(cacalcDate)) {
                    try {
                        SimpleDateFormat formatter = DateFormatUtil.getFormatter("MM月dd日");
                        Date calcDate = formatter.parse(cacalcDate);
                        Date nowDate = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(calcDate);
                        int calcMonth = calendar.get(2);
                        int calcDay = calendar.get(5);
                        calendar.setTime(nowDate);
                        int nowMonth = calendar.get(2);
                        int nowDay = calendar.get(5);
                        isSameDate = calcMonth == nowMonth && calcDay == nowDay;
                    } catch (Exception e) {
                    }
                }

                // A stale date redraws only img_6 with today's month and day, e.g. a date stored
                // yesterday yields a new bitmap for today. The day path gets dark text in day mode
                // and white text otherwise; the night path always gets white.
                if (!isSameDate) {
                    long nowTs = System.currentTimeMillis();
                    SimpleDateFormat formatter = DateFormatUtil.getFormatter("MM月dd日");
                    Date nowDate = new Date(nowTs);
                    String dateStr = formatter.format(nowDate);
                    String weatherDate = this.weatherTypeMap.get(weatherData.mWeather) + "\t" + dateStr;
                    int timePadding = app.sysinfo.DimenUtil.dpToPxI(6.0F);
                    String timeColor;
                    if (StringUtils2.isNotBlank(dayImgPath)) {
                        timeColor = isDayMode ? "#222222" : "#FFFFFF";
                        saveBitmapToFile(weatherDate, dayImgPath, timeTextSize, 255, timeColor, timePadding, "/images/img_6.png");
                    }

                    if (StringUtils2.isNotBlank(nightImgPath)) {
                        timeColor = "#FFFFFF";
                        saveBitmapToFile(weatherDate, nightImgPath, timeTextSize, 255, timeColor, timePadding, "/images/img_6.png");
                    }
                }

            }
        }
    }

    /**
     * Renders the text, writes it to dirPath plus fileName and recycles the bitmap, so the bitmap
     * is unusable afterwards. Callers pass fileName starting with /images/.
     */
    private void saveBitmapToFile(String text, String dirPath, int textSize, int alpha, String textcolor, int padding, String fileName) {
        Bitmap textBitmap = PersonalDoodleManager.createTextBitmap(text, textSize, alpha, textcolor, padding);
        DoodleBitmapUtils.saveBitmapToFile(textBitmap, new File(dirPath + fileName));
        textBitmap.recycle();
    }

    /**
     * Static entry to callbackError; like it, this does nothing for a null callback.
     */
    static void sendError(WeatherDoodleManager manager, ResultCallback callback) {
        manager.callbackError(callback);
    }

    /**
     * Finishes a prefetch by extracting the downloaded zip and then deleting the archive, since
     * loads look for the unpacked folder rather than the zip.
     */
    public static void onDownloadFinished(WeatherDoodleManager manager, QuarkDownloadTask task, String unzipPath, File zipFile) {
        try {
            // If extraction throws, the zip is deleted and the URL leaves downloadingUrls, so a
            // later prefetch call can download it again.
            ZipUtil.extractZipStrict(unzipPath, manager.getUnzipPath(task.getUrl()) + "_" + task.getTempPath());
            FileUtils3.delete(zipFile);
            manager.downloadingUrls.remove(task.getUrl());
        } catch (Throwable e) {
            BrandTrackingLogger.log("天气doodle解压失败 url = " + task.getUrl() + " , " + e);
            zipFile.delete();
            manager.downloadingUrls.remove(task.getUrl());
        }

    }

    /**
     * A result of 0, with a layer that holds a doodle item, counts as success. On success, the
     * city goes to the h5_simple_kv prefs and the item is saved as a PersonalizedDoodleData with
     * res_type 1. The JS callback then receives success true after a 300 ms post. Any other
     * result, or a missing layer or doodle, reports success false through callbackError.
     */
    public static void onDoodleSet(WeatherDoodleManager manager, ResourceIndex lightResourceIndex, PersonaliseDoodleData weatherDoodleConfig,
                            ResultCallback callback, int result, AnimDoodleData ignored) {
        BrandTrackingLogger.log("process 设置doodle = " + result);
        if (result == 0 && lightResourceIndex.getLayer() != null && lightResourceIndex.getLayer().getDoodle() != null) {
            // The city is saved only when the layer has weather; the doodle item is saved either
            // way.
            if (lightResourceIndex.getLayer().getWeather() != null) {
                String cityName = lightResourceIndex.getLayer().getWeather().mCity;
                SharedPrefs.putStringIn(AppContextHolder.getApplicationContext(), "h5_simple_kv", "persionlization_city_name", cityName);
            }

            PersonalDoodleItem mDoodleData = lightResourceIndex.getLayer().getDoodle();
            PersonalizedDoodleData personalizedDoodleData = new PersonalizedDoodleData();
            personalizedDoodleData.biz = weatherDoodleConfig.biz;
            personalizedDoodleData.res_url = mDoodleData.res_url;
            personalizedDoodleData.res_dark_url = mDoodleData.res_dark_url;
            personalizedDoodleData.res_id = mDoodleData.id;
            personalizedDoodleData.doodle_type = mDoodleData.doodle_type;
            personalizedDoodleData.res_type = 1;
            // The second argument is true only for loads started with a callback.
            PersonalDoodleManager.savePersonaliseDoodle(personalizedDoodleData, callback != null);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", Boolean.TRUE);
            if (callback != null) {
                ThreadManager.post(2, new SuccessCallbackTask(callback, jsonObject), 300L);
            }
        } else {
            manager.callbackError(callback);
        }
    }

    /**
     * Starts or joins the download of one resource zip, with WeatherDownloadListener feeding the
     * emitter. A stored task for the URL is reused by swapping in the new listener, provided it
     * still exists and its retry count is not -3. Otherwise a new task is created, its id stored
     * and the task started with reset. An empty URL or zip path emits an empty Optional and
     * completes.
     */
    private void downloadLottieAndEmit(String url, String zipPath, String doodleType,
                                       ResultCallback callback, ObservableEmitter emitter) {
        Object taskIds = this.downloadTaskIds;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(zipPath)) {
            BrandTrackingLogger.log("getDownloadObservable 下载资源 start callback = " + callback);
            HashMap<String, String> downloadParams = new HashMap<>();
            downloadParams.put("biz_type", "doodle");
            DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
            builder.setFilePath(zipPath);
            builder.setBaseUrl(url);
            builder.setFileName("" + url.hashCode());
            builder.setContentType(url);
            builder.setAllowResume(true);
            builder.setPriority(Priority.URGENT);
            builder.setSupportRange(false);
            builder.setParams(downloadParams);

            DownloadTask2 downLoadTask = builder.build();

            QuarkDownloadTask downloadTaskUpdated = null;
            WeatherDownloadListener downloadlistener = new WeatherDownloadListener(callback, emitter, doodleType);

            // A failed lookup is ignored and falls through to creating a new task.
            try {
                Integer taskId = (Integer) ((ConcurrentHashMap) taskIds).get(url);
                if (taskId != null) {
                    downloadTaskUpdated = QuarkDownloader.getInstance().getTask(taskId);
                    if (downloadTaskUpdated != null && downloadTaskUpdated.getRetryTimes() != -3) {
                        BrandTrackingLogger.log("下载任务存在，QuarkDownloadTask taskId = " + taskId + " , url = " + url);
                        downloadTaskUpdated.setStateListener(downloadlistener);
                        return;
                    }
                }
            } catch (Exception e2) {
            }
            QuarkDownloadTask downloadTask = QuarkDownloader.getInstance().createTask(downLoadTask);
            int taskId = downloadTask.getResponseCode();
            this.downloadTaskIds.put(url, taskId);
            BrandTrackingLogger.log("天气doodle下载, taskId = " + taskId);
            downloadTask.setStateListener(downloadlistener);
            downloadTask.reset();
        } else {
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        }
    }

    /**
     * Base folder for zips, unzip folders and rendered bitmaps alike.
     */
    private String getDoodleDir() {
        return PrivatePathConfig.getPersonaliseDoodlePath() + "/weather/";
    }

    /**
     * An empty URL yields an empty path. Otherwise the result is the doodle dir plus the URL's
     * hashCode, the same stem used for the zip file name.
     */
    private String getUnzipPath(String res_url) {
        if (TextUtils.isEmpty(res_url)) {
            return "";
        }
        return getDoodleDir() + res_url.hashCode();
    }

    /**
     * Splits a non-negative temperature into tens and ones digits, e.g. 47 gives 4 and 7. With one
     * digit, img_1 is only listed as a name; with two digits, img_1 gets the tens image. In both
     * cases img_2 gets the ones digit.
     */
    private void putTemperatureImages(int temperature, List<String> anchorNames, Map<String, File> lightReplaceFiles,
        Map<String, File> darkReplaceFiles, String commonFontTempDirName, String nightFontTempDirName) {
        int tenPlace = temperature / 10;
        int onePlace = temperature % 10;
        HashMap<Integer, String> digitNamesMap = DigitImageNames.imageNames;
        String onePlacePath = digitNamesMap.get(onePlace);
        if (tenPlace == 0) { // 个位数
            anchorNames.add("/images/img_1.png"); // 空一个占位图
        } else { // 两位数
            String tenPath = digitNamesMap.get(tenPlace);
            lightReplaceFiles.put("/images/img_1.png", new File(commonFontTempDirName + tenPath));
            darkReplaceFiles.put("/images/img_1.png", new File(nightFontTempDirName + tenPath));
        }

        lightReplaceFiles.put("/images/img_2.png", new File(commonFontTempDirName + onePlacePath));
        darkReplaceFiles.put("/images/img_2.png", new File(nightFontTempDirName + onePlacePath));
    }

    /**
     * Reports failure to the JS side with status OK and the payload {"success":false}, so the flag
     * rather than the status carries the outcome. A null callback makes this a no-op.
     */
    private void callbackError(ResultCallback callback) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", Boolean.FALSE);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject.toJSONString()));
            BrandTrackingLogger.log("onErrorCallback");
        }
    }
}

/*
 * Serves the personalized doodle JS APIs: setting the weather city, setting, reading and listing
 * the doodle, and switching its display on or off. execute dispatches on the API name. setDoodle
 * runs handleSetDoodle on a posted thread, which either requests a weather doodle, reuses light
 * and dark images already on disk, or downloads both in parallel and zips the two results.
 * applyDoodleIfResourcesReady saves and broadcasts the doodle only when both local paths are set,
 * and otherwise reports success false. Results pass through sendResultIfNotNull, so a null
 * callback is tolerated.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.personalise.model.PersonalizedDoodleData;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.HashMap;

import app.context2.AppContextHolder;
import app.doodle.weather.PersonalDoodleManager;
import app.doodle.weather.WeatherDoodleManager;
import personalise.doodle.PersonaliseDoodleModel;
import app.download3.DownloadTask2;
import app.file2.FileUtils3;
import app.asset.AssetCopier;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import io.reactivex.Observable;
import brandtracking.BrandTrackingLogger;
import app.util5.StringUtils2;

// 品牌字体相关 JS-API
public class PersonalizedDoodleJsApi implements JsApiHandler {
    /**
     * Static entry points that forward to the private apply and failure methods, for callers
     * elsewhere in this package that hold an instance.
     */
    static void callApplyDoodleIfResourcesReady(PersonalizedDoodleJsApi api, PersonalizedDoodleData doodleData, JsCallback jsCallback) {
        api.applyDoodleIfResourcesReady(doodleData, jsCallback);
    }

    static void callNotifySetDoodleFailed(PersonalizedDoodleJsApi api, JsCallback jsCallback) {
        api.notifySetDoodleFailed(jsCallback);
    }

    /**
     * The result is dropped when either the callback or the result is null.
     */
    private void sendResultIfNotNull(JsCallback jsCallback, JSApiResult jSApiResult) {
        if (jsCallback == null || jSApiResult == null) {
            return;
        }
        jsCallback.onResult(jSApiResult);
    }

    /**
     * An empty target path returns null, and the download lambdas then create no task. Otherwise
     * the request always re-downloads, shows no notification, runs at URGENT priority and uses the
     * URL itself as its tag.
     */
    private DownloadRequest buildDownloadRequest(String url, String path) {
        if (StringUtils2.isEmpty(path)) {
            return null;
        }
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setUrl(url);
        builder.setFileName(null);
        builder.setTag(url);
        builder.setPath(path);
        builder.setForceRedownload(true);
        builder.setShowNotification(false);
        builder.setPriority(Priority.URGENT);
        return builder.build();
    }

    // 根据资源地址的文件名得到本地涂鸦路径，失败时返回空串
    public static String resolveDoodlePath(String url) {
        String doodleDir = PrivatePathConfig.getPersonaliseDoodlePath();
        String fileName = "";
        if (StringUtils2.isNotBlank(url)) {
            try {
                // Keeps the URL tail from the last "/1", slash included: cdn/img/1abc.png gives
                // /1abc.png and the path doodleDir + "/1abc.png". With no "/1", lastIndexOf
                // returns -1, substring throws, and the catch returns an empty string.
                fileName = url.substring(url.lastIndexOf("/1"));
                String path = doodleDir + fileName;
                // A path that FileUtils3.isDescendantOf does not place under the doodle directory
                // is rejected as empty.
                if (!FileUtils3.isDescendantOf(new File(path), new File(doodleDir))) {
                    return "";
                }
                return path;
            } catch (Exception e) {
                return "";
            }
        }
        // Reached only for a blank URL, returning the initial empty string.
        return fileName;
    }

    private void applyDoodleIfResourcesReady(PersonalizedDoodleData doodleData, JsCallback jsCallback) {
        // Both the light and dark local paths must be non-blank; if either is missing, failure is
        // reported.
        if (doodleData != null && StringUtils2.isNotBlank(doodleData.res_path) && StringUtils2.isNotBlank(doodleData.res_dark_path)) {
            PersonalDoodleManager.savePersonaliseDoodle(doodleData, true);
            // Clears the city name both in the h5_simple_kv preferences and in
            // WeatherDoodleManager, undoing a city chosen through personalise.setCity.
            SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "h5_simple_kv", "persionlization_city_name", "");
            WeatherDoodleManager.getInstance().setCityName("");
            // MSG_DOODLE_UPDATE is sent only after the doodle has been saved, so its receivers
            // read the new data.
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_DOODLE_UPDATE);
            JSONObject data = new JSONObject();
            data.put("success", Boolean.TRUE);
            BrandTrackingLogger.log("品牌字体设置成功");
            sendResultIfNotNull(jsCallback, new JSApiResult(JSApiResult.JsResultStatus.OK, data.toJSONString()));
        } else {
            notifySetDoodleFailed(jsCallback);
        }
    }

    private void notifySetDoodleFailed(JsCallback jsCallback) {
        JSONObject data = new JSONObject();
        data.put("success", Boolean.FALSE);
        // Failure still carries status OK, so the page must read the success flag to learn the
        // outcome.
        sendResultIfNotNull(jsCallback, new JSApiResult(JSApiResult.JsResultStatus.OK, data.toJSONString()));
        BrandTrackingLogger.log("品牌字体设置失败");
    }

    private void handleSetDoodle(final JsCallback jsCallback, org.json.JSONObject param) {
        // A null param returns without any callback.
        if (param == null) {
            return;
        }
        PersonalizedDoodleData doodleData2 = new PersonalizedDoodleData();
        String biz = param.optString("biz");
        doodleData2.biz = biz;
        doodleData2.res_url = param.optString("res_url");
        doodleData2.res_dark_url = param.optString("res_dark_url");
        doodleData2.width = param.optInt("width");
        doodleData2.height = param.optInt("height");
        String ratio = param.optString("ratio");
        // A non-blank ratio that is not numeric throws NumberFormatException; the posted task in
        // execute catches it and reports success false.
        if (StringUtils2.isNotBlank(ratio)) {
            doodleData2.ration = Float.parseFloat(ratio);
        }
        doodleData2.bottom = param.optInt("bottom");
        doodleData2.res_id = param.optString("res_id");
        doodleData2.res_type = param.optInt("res_type");
        doodleData2.doodle_type = param.optString("doodle_type");
        // setDoodle 默认同时设置开启
        PersonalDoodleManager.setPersonaliseDoodleVisible(true);
        BrandTrackingLogger.log("setDoodle biz = " + biz + " , doodle_type = " + doodleData2.doodle_type);
        String doodle_type = doodleData2.doodle_type;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "personalise_doodle");
        hashMap.put("biz", biz);
        hashMap.put("doodle_type", doodle_type);
        // The stat event is recorded before branching, so it is logged whatever the outcome.
        StatAgent.trackEvent(null, 19999, "set_personalise_doodle", null, null, null, hashMap);
        // The Weather biz ignores the image URLs and lets WeatherDoodleManager fetch the doodle,
        // forwarding its result to the callback when one exists.
        if (StringUtils2.equalsNullSafe(biz, "Weather")) {
            // 设置 天气涂鸦
            WeatherDoodleManager.getInstance().requestWeatherDoodle(jsCallback == null ? null : jsCallback::onResult, false, "set_doodle");
        } else if (doodleData2.res_type == 0) {
            final String resolveDoodlePath = resolveDoodlePath(doodleData2.res_url);
            final String resolveDoodlePath2 = resolveDoodlePath(doodleData2.res_dark_url);
            // When both images are already on disk, the doodle is applied at once and nothing is
            // downloaded.
            if (FileUtils3.exists(resolveDoodlePath) && FileUtils3.exists(resolveDoodlePath2)) {
                BrandTrackingLogger.log("品牌字体图片已经下载，不需要重新下载");
                doodleData2.res_path = resolveDoodlePath;
                doodleData2.res_dark_path = resolveDoodlePath2;
                applyDoodleIfResourcesReady(doodleData2, jsCallback);
                return;
            }
            // Reached only when at least one file is missing. An empty path means
            // resolveDoodlePath rejected a URL, so the call fails before any download.
            if (StringUtils2.isEmpty(resolveDoodlePath) || StringUtils2.isEmpty(resolveDoodlePath2)) {
                notifySetDoodleFailed(jsCallback);
                return;
            }
            final String str = doodleData2.res_url;
            // Each download is wrapped in a cold Observable driven through DownloadStateListener3
            // by its emitter, so no task starts until the zip below is subscribed.
            Observable lightObservable = Observable.create(emitter -> {
                DownloadRequest request = buildDownloadRequest(str, resolveDoodlePath);
                if (request != null) {
                    DownloadTask2 task = QuarkDownloader.getInstance().createTask(request);
                    task.setStateListener(new DownloadStateListener3(emitter));
                    task.start();
                }
            });
            final String darkUrl = doodleData2.res_dark_url;
            // zip waits for one emission from each download, and DoodleResultCombiner merges them
            // into the doodle data. Task creation runs on the background executor, and
            // BrandFontDownloadObserver receives the result on the main thread.
            Observable.zip(lightObservable, Observable.create(emitter -> {
                DownloadRequest request = buildDownloadRequest(darkUrl, resolveDoodlePath2);
                if (request != null) {
                    DownloadTask2 task = QuarkDownloader.getInstance().createTask(request);
                    task.setStateListener(new DownloadStateListener3(emitter));
                    task.start();
                }
            }), new DoodleResultCombiner(doodleData2))
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BrandFontDownloadObserver(this, jsCallback, doodleData2));
        }
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    /**
     * Returns true for every URL, origin and API name.
     */
    @Override
    public boolean checkAuth(String url, String origin, String apiName) {
        return true;
    }

    @Override
    public String execute(String url, org.json.JSONObject param, int level, String origin, final JsCallback callback) {
        if ("personalise.setCity".equals(url)) {
            //设置城市信息
            JSApiResult result;
            try {
                // param is read without a null check, so a null param throws here and the catch
                // below reports UNKNOWN_ERROR.
                String cityName = param.optString("city");
                if (StringUtils2.isNotBlank(cityName)) {
                    BrandTrackingLogger.log("setCity = " + cityName);
                    WeatherDoodleManager.getInstance().setCityName(cityName);
                    //将选择的城市名发送给 flutter.
                    JSONObject flutterParams = new JSONObject();
                    flutterParams.put("city", cityName);
                    FlutterViewRegistry.getInstance().dispatchJsEvent("event_personalized_select_city", flutterParams.toJSONString());

                    result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                    WeatherDoodleManager manager = WeatherDoodleManager.getInstance();
                    // The doodle is refetched and applied as a weather doodle asynchronously; the
                    // OK reply below does not wait for that fetch.
                    PersonaliseDoodleModel.getInstance().fetchDoodle(doodleData -> WeatherDoodleManager.applyWeatherDoodle(manager, doodleData));
                } else {
                    result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                }
            } catch (Exception e) {
                // The exception text becomes the error message.
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            }
            sendResultIfNotNull(callback, result);
        } else if ("personalized.setDoodle".equals(url)) {
            // The setDoodle work is posted to ThreadManager queue 2. Any exception it throws, such
            // as a bad ratio, is turned into a success false reply.
            ThreadManager.post(2, () -> {
                try {
                    handleSetDoodle(callback, param);
                } catch (Exception ignore) {
                    notifySetDoodleFailed(callback);
                }
            });
        } else if ("personalized.getDoodle".equals(url)) {
            JSApiResult result;
            PersonalizedDoodleData doodleData = PersonalDoodleManager.getPersonaliseDoodleData();
            if (doodleData != null) {
                // Local file paths are blanked before serializing, so the page receives only URLs
                // and metadata.
                doodleData.res_path = "";
                doodleData.res_dark_path = "";
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, JSON.toJSONString(doodleData));
            } else {
                // When no doodle is saved, the reply is OK with an empty string.
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
            }
            sendResultIfNotNull(callback, result);
        } else if ("personalized.getDataList".equals(url)) {
            // The data list comes from the model when it has a doodle, and otherwise from the JSON
            // file bundled in assets.
            PersonaliseDoodleModel.getInstance().fetchDoodle(doodleData -> {
                String result;
                if (doodleData != null) {
                    result = JSON.toJSONString(doodleData);
                } else {
                    result = AssetCopier.readAsset(AppContextHolder.getContext().getAssets(), "wallpaper/personalise_doodle.json");
                }
                sendResultIfNotNull(callback, new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            });
        } else if ("personalized.setDoodleAbility".equals(url)) {
            //涂鸦开关设置
            if (param != null) {
                // A null param sends no reply at all, and optBoolean treats a missing isEnable as
                // false.
                boolean isEnable = param.optBoolean("isEnable");
                //保存涂鸦开关
                PersonalDoodleManager.setPersonaliseDoodleVisible(isEnable);
                //关闭开关后清空涂鸦缓存数据,并发送出去
                if (!isEnable) {
                    EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_DOODLE_CLEAR);
                    PersonalDoodleManager.clearPersonaliseDoodleData("jsapi");
                    // The stored city name is cleared here too, matching
                    // applyDoodleIfResourcesReady.
                    SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "h5_simple_kv", "persionlization_city_name", "");
                }
                // MSG_DOODLE_UPDATE is sent for both enabling and disabling.
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_DOODLE_UPDATE);
                sendResultIfNotNull(callback, new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if ("personalized.getDoodleAbility".equals(url)) {
            JSONObject data = new JSONObject();
            // Defaults to true when this preference has never been written.
            boolean isEnable = PrefsUtil.getBooleanIn(AppContextHolder.getContext(), "personalise_doodle_setting", "personalise_doodle_visible", true);
            data.put("isEnable", isEnable);
            //查询涂鸦开关
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, data.toJSONString());
            sendResultIfNotNull(callback, result);
        }
        return "";
    }
}

/*
 * Makes bandwidth intercept decisions by calling a JavaScript function in the JS context inherited
 * from the worker base. intercept checks that the state is SUCCESS and a script instance exists,
 * then posts dispatchIntercept to that instance; otherwise it answers at once with an error
 * result. dispatchIntercept gathers bundle, install, device, visit and top-N data into
 * InterceptorParams, serializes them to JSON and calls the global onBandwidthIntercept. That
 * function's answer returns only when the script calls the supplied setResult, which
 * SetResultCallback handles.
 */
package com.uc.sanixa.bandwidth;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.sanixa.bandwidth.appworker.BandwidthWorker;
import com.uc.sanixa.bandwidth.appworker.WorkerState;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.uc.sanixa.bandwidth.model.InterceptorParams;
import com.alrivik.feature.bandwidth.ResourceType;

import bandwidth.BandwidthManager;
import bandwidth.InterceptConfigProvider;
import fps.DevicePerformance;
import s40.InterceptConfigSource;
import app.log4.Logger2;
import parsvisit.ParsBrideFen;
import app.prefs2.PrefsUtil;
import app.visit2.BundleVisitDao;
import runtime.AppRuntimeState;
import app.bridefen.BrideFen;
import app.bandwidth.BandwidthBundleConfig;

public class BandwidthWorkerImpl extends BandwidthWorker {
    /**
     * dispatchIntercept also casts this to InterceptConfigProvider, so it must implement that type
     * or the cast throws ClassCastException.
     */
    InterceptConfigSource host;

    public enum ErrorType {
        NO_ERROR(0, "No error"),
        INIT_UNSUCCESS_OUTER(1, "Init unSuccess outer"),
        INIT_UNSUCCESS_INNER(2, "Init unSuccess inner"),
        NOT_TYPE_OF_JSFUNCTION(3, "Not type of JSFunction"),
        INTERCEPT_ERROR(4, "AppWorker Intercept error"),
        WORKER_CREATE_FAILED(5, "BandwidthInterceptWorker create failed"),
        UNKNOWN(-1, "Unknown error");

        public final String description;
        int errorCode;

        ErrorType(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        /**
         * Scans the constants for a matching code. An unmatched code is written into the shared
         * UNKNOWN constant before it is returned, so fromCode(9) gives UNKNOWN with getErrorCode()
         * 9 until another unmatched code replaces it.
         */
        static ErrorType fromCode(int code) {
            for (ErrorType error : values()) {
                if (error.errorCode == code) {
                    return error;
                }
            }
            UNKNOWN.errorCode = code;
            return UNKNOWN;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public BandwidthWorkerImpl(@NonNull InterceptConfigSource host) {
        this.host = host;
    }

    private void dispatchIntercept(ValueCallback callback, BundleItem info) {
        // The engine scope is opened before any JS value is read and exited after either branch.
        EngineScope scope = new EngineScope(getJsContext().getJSEngine());
        JSValue engineCallback = getJsContext().globalObject().get(getJsContext(), "onBandwidthIntercept");
        if (engineCallback instanceof JSFunction) {
            JSFunction function = (JSFunction) engineCallback;
            JSContext context = getJsContext();
            JSObject result = new JSObject(context);
            // Each dispatch wraps its own callback in a fresh setResult function, so the script's
            // answer reaches the caller that started this intercept.
            result.set(context, "setResult", new JSFunction(context, new SetResultCallback(this, context, callback), "setResult"));
            InterceptorParams params = new InterceptorParams(info);
            params.setIsBandwidthEnable(true);
            // A null or empty install time becomes 0.
            params.setInstallTime(!TextUtils.isEmpty(AppRuntimeState.getInstallTime()) ? Long.parseLong(AppRuntimeState.getInstallTime()) : 0);
            params.setIsNewUser(AppRuntimeState.getNewUserType() == 1);
            params.setIsFirstRunAfterFirstInstall(AppRuntimeState.isFirstRunAfterFirstInstall());
            params.setRushHour(BandwidthManager.getRushHours());
            int level = DevicePerformance.getPerformanceLevel();
            // Levels 5 and above map to HIGH, 4 to MIDDLE, anything lower to LOW; for example 3
            // gives LOW.
            params.setDeviceLevel(level >= 5 ? DeviceLevel.HIGH : (level >= 4 ? DeviceLevel.MIDDLE : DeviceLevel.LOW));
            // When the keys are unset, low-device realtime defaults to false and HM-device
            // realtime to true.
            params.setIsLowDeviceRealTime(PrefsUtil.getBoolean("cms_low_device_download_realtime", false));
            params.setIsHMDeviceRealTime(PrefsUtil.getBoolean("cms_hm_device_download_realtime", true));
            params.setIsFirstDayTopNEnable(BandwidthManager.isNewUserTopNEnabled(ResourceType.map(info.getBizType())));
            params.setNewUserTopN(BandwidthManager.getNewUserTopNBundles(ResourceType.map(info.getBizType())));
            // visit records are kept separately for each resource type
            ResourceType type = ResourceType.map(info.getBizType());
            // Any other resource type counts as never visited.
            params.setHasVisit(type == ResourceType.UCACHE ? BrideFen.getInstance().hasRecordFor(info.getPackageName())
                    : type == ResourceType.QIGSAW ? BundleVisitDao.getInstance().hasBundleVisit(info.getPackageName())
                    : type == ResourceType.PARS ? ParsBrideFen.getInstance().hasRecordFor(info.getPackageName()) : false);
            params.setActiveDays(BandwidthManager.getUsageDays(info.getPackageName(), ResourceType.map(info.getBizType())));
            params.setTopN(BandwidthManager.getBandwidthItems(ResourceType.map(info.getBizType())));
            params.setTopNUseRate(BandwidthBundleConfig.getUseRate(ResourceType.map(info.getBizType())));
            params.setWhiteList(BandwidthManager.getWhiteList(ResourceType.map(info.getBizType())));
            params.setLastHandleTime(BandwidthManager.getDownloadTime(info.getPackageName(), ResourceType.map(info.getBizType())));
            params.setInterceptConfig(((InterceptConfigProvider) host).getInterceptConfig(info.getBizType()));

            Logger2.logFormat("[Intercept] ===========================================================================");
            Logger2.logFormat("[Intercept] %s onFunctionCall Info: %s", info.getPackageName(), JSON.toJSONString(params));

            // The params travel as one JSON string; the success result is not delivered here but
            // later through setResult.
            instance.invokeFunction(function, JSON.toJSONString(params), result);
        } else {
            // A missing or non-function global answers immediately with error code 3 through the
            // same callback.
            reportErrorResult(callback, info.getPackageName(), ErrorType.NOT_TYPE_OF_JSFUNCTION);
        }
        scope.exit();
    }

    private void reportErrorResult(ValueCallback<InterceptorResult> callback, String packageName, ErrorType Error) {
        Logger2.logFormat("[InterceptErrorResult] ===========================================================================");
        Logger2.logFormat("[InterceptErrorResult] onErrorResult: %s ErrorType: %s", packageName, Error.name());

        InterceptorResult errorResult = new InterceptorResult();
        // Error results carry probability 1 and no strategy items; interceptType keeps its default
        // 0, the code of InterceptType.INTERCEPT.
        errorResult.probability = 1;
        errorResult.strategyItems = null;
        errorResult.errorType = Error.getErrorCode();

        // With a null callback the error is only logged.
        if (callback != null) {
            callback.onReceiveValue(errorResult);
        }
    }

    public void intercept(BundleItem bundleInfo, ValueCallback<InterceptorResult> callback) {
        // The state is checked at call time, not when the posted task later runs.
        if (getState() == WorkerState.SUCCESS &&
                instance != null && bundleInfo != null) {
            instance.post(() -> dispatchIntercept(callback, bundleInfo));
        } else {
            // Any failed precondition reports code 2, with a null package name when bundleInfo is
            // null.
            reportErrorResult(callback, bundleInfo != null ? bundleInfo.getPackageName() : null, ErrorType.INIT_UNSUCCESS_INNER);
        }
    }
}

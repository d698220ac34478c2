/*
 * Opens the camera window and routes JavaScript API calls from the page to the camera presenter.
 * On CAMERA_SHOW it builds new shared state from the URL's extra params, creates the window and
 * presenter, wires them together, registers a lifecycle observer, calls onCreate and pushes the
 * window. On JsApi it first checks that the top window is a camera window with a presenter, then
 * dispatches by API name, ignoring case, to handlers that answer through the request callback.
 * Presenters are tracked by weak reference, added on create and removed on destroy, so that
 * controller resume and pause can switch them active. The observer blocks and the notify method
 * all lock on the controller, which guards that list.
 */
package com.alrivik.feature.study.compass;

import android.graphics.Rect;
import android.os.Message;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.compass.app.LoadUrlParams;
import com.alrivik.ui.base.controller.BaseController;

import app.util5.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

import app.detect.DetectConfig;

import app.camera.brightness.BarStateListener;

import message.MessageIds;

public class CompassCameraWindowController extends BaseController {

    private CompassCameraState mViewModel;
    private CompassCameraCallback mCameraPresenter;
    /**
     * Weak references keep this list from holding presenters alive. Cleared entries are pruned
     * both in the destroy observer and in notifyEvent2WindowManager.
     */
    private final List<WeakReference<CompassCameraWindowPresenter>> mWindowManagerList = new ArrayList<>();
    /**
     * All three must hold. mCameraPresenter is the presenter created last, so JS calls always go
     * to the most recently shown window.
     */
    private boolean checkWindowValid() {
        if (!(getWindowManager().getCurrentWindow() instanceof CompassCameraWindow)) {
            return false;
        }
        if (mViewModel == null) {
            return false;
        }
        return mCameraPresenter != null;
    }

    private void configViewModel(LoadUrlParams params, CompassCameraState viewModel) {
        // Runs only when extra params are present; otherwise the state keeps whatever new
        // CompassCameraState starts with. Defaults are zero insets, front = 1 and capture mode
        // "hd".
        if (params.extraParams != null && !params.extraParams.isEmpty()) {
            int left = getValidValue(params.extraParams, "left", 0);
            int right = getValidValue(params.extraParams, "right", 0);
            int top = getValidValue(params.extraParams, "top", 0);
            int bottom = getValidValue(params.extraParams, "bottom", 0);
            int front = getValidValue(params.extraParams, "front", 1);
            String captureMode = "hd";

            if (params.extraParams.containsKey("capture_mode")) {
                Object modeObj = params.extraParams.get("capture_mode");
                if (modeObj != null) {
                    // Any non-null value is taken through toString() unchanged, so "HD" reaches
                    // the state as "HD" and later misses the case-sensitive "hd" match.
                    captureMode = modeObj.toString();
                }
            }
            viewModel.getCaptureMode().setValue(captureMode);
            // The Rect holds insets in (left, top, right, bottom) order, which the window reads as
            // margins, not corner coordinates.
            viewModel.getPreviewRect().setValue(new Rect(
                    left, top, right, bottom
            ));
            // "0" or a negative number selects the back camera; "2" or an unparseable value (which
            // falls back to 1) selects the front camera.
            viewModel.getFrontCamera().setValue(front >= 1);
        }
    }

    /**
     * Returns the parsed integer or defVal. "12.5", "abc" and a present key with a null value all
     * return defVal, because the null's toString() throws and the catch takes every Throwable.
     */
    private int getValidValue(Map<String, Object> extraParams, String key, int defVal) {
        if (extraParams == null) {
            return defVal;
        }
        if (extraParams.containsKey(key)) {
            Object valObj = extraParams.get(key);
            try {
                return Integer.parseInt(valObj.toString());
            } catch (Throwable e) {
                return defVal;
            }
        }
        return defVal;
    }

    @Override
    public void onMessage(int msgType, Message message) {
        if (msgType == MessageIds.CAMERA_SHOW) {
            if (!(message.obj instanceof LoadUrlParams)) {
                return;
            }
            LoadUrlParams params = (LoadUrlParams) message.obj;
            // The window and presenter are built from these params, so the controller's context is
            // attached before either is created.
            params.context = getContext();
            // New state for each show; the field is overwritten, so JS calls work only against the
            // newest window's state.
            mViewModel = new CompassCameraState();
            configViewModel(params, mViewModel);
            CompassCameraWindow cameraView = new CompassCameraWindow(getContext(), params, mViewModel);
            CompassCameraWindowPresenter cameraPresenter = new CompassCameraWindowPresenter(getWindowManager(), getContext(), mViewModel);
            cameraView.setWindowCallBacks(cameraPresenter);
            cameraPresenter.bindCameraView(cameraView);
            // onCreate adds a weak reference to this presenter, and onDestroy removes it. Both run
            // under the controller's monitor, the same lock notifyEvent2WindowManager takes.
            cameraPresenter.addLifecycleObserver(new BarStateListener() {
                @Override
                public void onResume() {

                }

                @Override
                public void onDestroy() {
                    synchronized (CompassCameraWindowController.this) {
                        // Matches are collected first and removed after the loop, because removing
                        // inside the for-each would throw ConcurrentModificationException.
                        List<WeakReference<CompassCameraWindowPresenter>> removeWindowManagerList = new ArrayList<>();
                        for (WeakReference<CompassCameraWindowPresenter> windowManagerWeakReference : mWindowManagerList) {
                            CompassCameraWindowPresenter check = windowManagerWeakReference.get();
                            // Entries whose presenter has already been collected are dropped in
                            // the same pass.
                            if (check == null || check == cameraPresenter) {
                                removeWindowManagerList.add(windowManagerWeakReference);
                            }
                        }
                        mWindowManagerList.removeAll(removeWindowManagerList);
                    }
                }

                @Override
                public void onCreate() {
                    synchronized (CompassCameraWindowController.this) {
                        mWindowManagerList.add(new WeakReference<>(cameraPresenter));
                    }
                }

                @Override
                public void onPause() {

                }
            });
            cameraPresenter.onCreate();
            // Assigned only after onCreate, so checkWindowValid rejects calls until this point.
            mCameraPresenter = cameraPresenter;
            getWindowManager().pushWindow(cameraView, false);
        } else if (msgType == MessageIds.JsApi) {
            if (!(message.obj instanceof JsApiRequest)) {
                return;
            }
            JsApiRequest req = (JsApiRequest) message.obj;
            // Calls made while another window is on top are rejected with "must call in camera
            // window" and never reach a handler.
            if (!checkWindowValid()) {
                if (req.getCallback() != null) {
                    req.getCallback().onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "must call in camera window"));
                }
                return;
            }
            processJsCallEvent(req.getApiName(), req.getParams(), req.getCallback());
        }
    }

    private void processJsCallEvent(String apiName, JSONObject params, ResultCallback callback) {
        // Names outside this chain fall through with no callback, so the page never gets an answer
        // for them.
        if (apiName.equalsIgnoreCase("camera.switchPosition")) {
            onSwitchCamera(callback);
        } else if (apiName.equalsIgnoreCase("camera.takePhoto")) {
            onTakePhoto(callback, params);
        } else if (apiName.equalsIgnoreCase("camera.getCameraPosition")) {
            onGetCameraPosition(callback);
        } else if (apiName.equalsIgnoreCase("camera.switchToPosition")) {
            onSwitchToPosition(callback, params);
        } else if (apiName.equalsIgnoreCase("camera.realtimeDetect")) {
            onStartRealDetect(callback, params);
        } else if (apiName.equalsIgnoreCase("camera.focus")) {
            onCameraFocus(callback, params);
        } else if (apiName.equalsIgnoreCase("camera.zoom")) {
            onCameraZoom(callback, params);
        } else if (apiName.equalsIgnoreCase("camera.getZoomRatio")) {
            onGetCurrentZoomRatio(callback, params);
        } else if (apiName.equalsIgnoreCase("camera.getMaxZoomRatio")) {
            onGetMaxZoomRatio(callback, params);
        } else if (apiName.equalsIgnoreCase("camera.getMinZoomRatio")) {
            onGetMinZoomRatio(callback, params);
        }
    }

    private void onGetCurrentZoomRatio(ResultCallback callback, JSONObject params) {
        ((CompassCameraWindowPresenter) mCameraPresenter).getDefaultZoom(new ValueCallback<Float>() {
            @Override
            public void onReceiveValue(Float value) {
                if (callback != null) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("ratio", value);
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                    } catch (Throwable throwable) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
                    }
                }
            }
        });
    }

    private void onGetMaxZoomRatio(ResultCallback callback, JSONObject params) {
        ((CompassCameraWindowPresenter) mCameraPresenter).getMaxZoom(value -> {
            if (callback != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("ratio", value);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                } catch (Throwable throwable) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
                }
            }
        });
    }

    private void onGetMinZoomRatio(ResultCallback callback, JSONObject params) {
        ((CompassCameraWindowPresenter) mCameraPresenter).getMinZoom(value -> {
            if (callback != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("ratio", value);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                } catch (Throwable throwable) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
                }
            }
        });
    }

    private void onCameraFocus(ResultCallback callback, JSONObject params) {
        try {
            // A missing x or y throws and is reported as an error.
            double x = params.getDouble("x");
            double y = params.getDouble("y");
            ((CompassCameraWindowPresenter) mCameraPresenter).focusAt((float) x, (float) y);
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
            }
        }
    }

    private void onCameraZoom(ResultCallback callback, JSONObject params) {
        try {
            // optDouble without a fallback yields NaN for a missing or non-numeric ratio, and that
            // value is passed on as is. with_anim defaults to true.
            double ratio = params.optDouble("ratio");
            boolean withAnim = params.optBoolean("with_anim", true);
            ((CompassCameraWindowPresenter) mCameraPresenter).setZoomRatio((float) ratio, withAnim);
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, throwable.toString()));
            }
        }
    }

    private void onGetCameraPosition(ResultCallback callback) {
        // Read synchronously, so the reply reflects the presenter's state at the moment of the
        // call.
        boolean isFront = ((CompassCameraWindowPresenter) mCameraPresenter).isFrontCamera();
        if (callback != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("is_front", isFront);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            } catch (Throwable e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
            }
        }
    }

    private void onSwitchToPosition(ResultCallback callback, JSONObject params) {
        // With no callback the method returns before touching the camera, so the switch happens
        // only when the page asked for a reply.
        if (callback == null) {
            return;
        }
        try {
            // A missing "front" throws, and the page gets INVALID_PARAM rather than UNKNOWN_ERROR.
            boolean isFront = params.getBoolean("front");
            ((CompassCameraWindowPresenter) mCameraPresenter).setFrontCamera(isFront);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } catch (Throwable e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, e.toString()));
        }
    }

    private void onTakePhoto(ResultCallback callback, JSONObject params) {
        // autoMirror defaults to true. On success the reply is {"data":[{"cache_id": key}]}, with
        // exactly one entry holding the key of the value the presenter returns; a null value
        // becomes "take photo failed".
        boolean mirror = params.optBoolean("autoMirror", true);
        ((CompassCameraWindowPresenter) mCameraPresenter).takePhoto(mirror, value -> {
            JSApiResult result;
            try {
                if (value != null) {
                    JSONObject returnData = new JSONObject();
                    JSONArray array = new JSONArray();
                    JSONObject current = new JSONObject();
                    current.put("cache_id", value.getKey());
                    array.put(current);
                    returnData.put("data", array);
                    result = new JSApiResult(JSApiResult.JsResultStatus.OK, returnData);
                } else {
                    result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "take photo failed");
                }
            } catch (Throwable e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            }
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    private void onSwitchCamera(ResultCallback callback) {
        ((CompassCameraWindowPresenter) mCameraPresenter).toggleFrontCamera();
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }

    private void onStartRealDetect(ResultCallback callback, JSONObject params) {
        try {
            // getString throws when alg_name is absent, which the catch reports as INVALID_PARAM;
            // a present but blank name gets "must have alg_name".
            String algName = params.getString("alg_name");
            // -1 marks an absent option. Only positive values are applied, so a frequency of 0 or
            // a width of -5 leaves DetectConfig's own value in place.
            long frequency = params.optLong("frequency", -1);
            int width = params.optInt("input_width", -1);
            int height = params.optInt("input_height", -1);
            if (StringUtils2.isBlank(algName)) {
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "must have alg_name"));
                }
            } else {
                DetectConfig config = new DetectConfig(algName);
                if (frequency > 0) {
                    config.setMinDuration(frequency);
                }
                if (width > 0) {
                    config.setWidth(width);
                }
                if (height > 0) {
                    config.setHeight(height);
                }
                // Flash is switched on in the state before the detector starts.
                mViewModel.getFlashOn().setValue(true);
                ((CompassCameraWindowPresenter) mCameraPresenter).initDetector(config);
                // Any exception here, including a missing alg_name, is reported to the page as an
                // error.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, e.toString()));
            }
        }
    }

    private synchronized void notifyEvent2WindowManager(boolean active) {
        // Cleared references are removed through the iterator while looping, which is allowed
        // where a plain remove would throw.
        for (Iterator<WeakReference<CompassCameraWindowPresenter>> iterator = mWindowManagerList.iterator(); iterator.hasNext(); ) {
            WeakReference<CompassCameraWindowPresenter> windowManagerWeakReference = iterator.next();
            CompassCameraWindowPresenter windowManager = windowManagerWeakReference.get();
            if (windowManager == null) {
                iterator.remove();
                continue;
            }
            windowManager.setActive(active);
        }
    }

    @Override
    public void onNotification(int notificationType, Message message) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base resume, then marks every live presenter active.
        notifyEvent2WindowManager(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the base pause, then marks every live presenter inactive.
        notifyEvent2WindowManager(false);
    }
}

/*
 * Bridges JavaScript record commands to AudioRecordService and sends the recorder's results back
 * to JS as global events. Commands arrive in onMessage, each carrying a CallbackHolder. Its
 * callback is answered at once with success "1" when the request was handed to the service, or "0"
 * when no service exists yet. The real outcome follows later through the RecordListener methods,
 * which send UCEVT_Global_record events through JsSdkManager. One service is created lazily by
 * startRecord and kept until onDestroy.
 */
package com.alrivik.base.weex.audio;

import android.os.Message;
import android.util.Base64;

import app.context2.Logger2;
import app.file2.FileUtils3;
import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.Observable;

import recorder.RecordFile;
import recorder.RecordListener;

import message.MessageIds;

public class JsAudioRecordController extends BaseController implements RecordListener {
    private static final String TAG = "UCWXAudioRecordModule";

    private AudioRecordService mAudioRecordService;

    /**
     * Only submits the stop, so "1" means the request was queued, not that a file was produced.
     */
    private void endRecord(ResultCallback callback) {
        if (mAudioRecordService != null) {
            mAudioRecordService.stop();
            normalCallback(callback, true);
        } else {
            normalCallback(callback, false);
        }
    }

    /**
     * success is the string "1" or "0", not a JSON boolean. If building the result throws, the
     * callback still gets an UNKNOWN_ERROR result with an empty body.
     */
    private static void normalCallback(ResultCallback callback, boolean success) {
        if (callback != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("success", success ? "1" : "0");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } catch (Exception e) {
                Logger2.error("", e);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
    }

    /**
     * A null detail becomes an empty object, so every event carries a JSON payload.
     */
    private void notifyStateEvent(String event, JSONObject detail) {
        if (detail == null) {
            detail = new JSONObject();
        }
        JsSdkManager.getInstance().sendEvent(event, detail);
    }

    public void cancelRecord(ResultCallback callback) {
        if (mAudioRecordService != null) {
            mAudioRecordService.cancel();
            normalCallback(callback, true);
        } else {
            normalCallback(callback, false);
        }
    }

    /**
     * destroy shuts down the service's executor, so the field is cleared and the next startRecord
     * builds a new service.
     */
    @Override
    public void onDestroy() {
        if (mAudioRecordService != null) {
            mAudioRecordService.destroy();
        }
        mAudioRecordService = null;
    }

    @Override
    public void onMessage(int id, Message message) {
        // Messages without a CallbackHolder are logged as failures and dropped; ids other than the
        // four below are ignored.
        CallbackHolder result;
        if (message.obj instanceof CallbackHolder) {
            result = (CallbackHolder) message.obj;
        } else {
            result = null;
        }
        if (result == null) {
            Logger2.fail();
            return;
        }
        if (id == MessageIds.START_AUDIO_RECORD) {
            // Start messages carry no options, so startRecord is called with null.
            startRecord(null, result.callback);
        } else if (id == MessageIds.END_AUDIO_RECORD) {
            endRecord(result.callback);
        } else if (id == MessageIds.CANCEL_AUDIO_RECORD) {
            cancelRecord(result.callback);
        } else if (id == MessageIds.IS_AUDIO_RECORDING) {
            isRecording(result.callback);
        }
    }

    @Override
    public void onNotification(int id, Message message) {
    }

    public void isRecording(ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // The service sets its flag only after its posted start notification runs, so a query
        // right after startRecord can still answer "0".
        boolean recording = (mAudioRecordService != null && mAudioRecordService.isRecording());
        try {
            JSONObject result = new JSONObject();
            result.put("success", "1");
            result.put("running", recording ? "1" : "0");
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (JSONException e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }

    @Override
    public void onRecordCancel() {
        notifyStateEvent("UCEVT_Global_recordcancel", null);
    }

    @Override
    public void onRecordEnd(RecordFile outputRecord) {
        // Read the recorded file off the main thread and hand it to JS as Base64
        Observable.fromArray(new RecordFile[]{outputRecord}).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).map(recordFile -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", recordFile.getFile().getAbsoluteFile());
            byte[] bytes = FileUtils3.readFileBytes(recordFile.getFile());
            jsonObject.put("data", new String(Base64.encode(bytes, 0)));
            return jsonObject;
        }).subscribe(new Observer() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A read or encode failure is reported as error value "0", the same value
                // onRecordError sends for ERROR_MEDIA_RECORDER_ERROR.
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("value", "0");
                } catch (JSONException e) {
                } finally {
                    notifyStateEvent("UCEVT_Global_recorderror", json);
                }
            }

            @Override
            public void onNext(Object o) {
                JSONObject data = (JSONObject) o;
                notifyStateEvent("UCEVT_Global_recordend", data);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    @Override
    public void onRecordError(int code) {
        // The code is sent as a string, e.g. ERROR_MEDIA_RECORDER_EMPTY_FILE gives value "3". The
        // event is sent from finally, even if building the JSON fails.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("value", String.valueOf(code));
        } catch (JSONException e) {
        } finally {
            notifyStateEvent("UCEVT_Global_recorderror", json);
        }
    }

    @Override
    public void onRecordStart() {
        notifyStateEvent("UCEVT_Global_recordstart", null);
    }

    /**
     * options are used only in the toString call. The same service is reused on later calls, and
     * start registers this controller as listener again. The callback is answered before
     * permission is even requested.
     */
    public void startRecord(Map<String, String> options, ResultCallback callback) {
        Objects.toString(options);
        if (mAudioRecordService == null) {
            mAudioRecordService = new AudioRecordService();
        }
        mAudioRecordService.start(this);
        normalCallback(callback, true);
    }

    /**
     * Carries the JS callback in Message.obj; onMessage reads the field directly.
     */
    public static class CallbackHolder {
        private ResultCallback callback;

        public void setCallback(ResultCallback callback) {
            this.callback = callback;
        }
    }

}

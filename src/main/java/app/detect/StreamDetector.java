/*
 * Feeds camera frames from a named stream to an image algorithm and forwards its output to the JS
 * SDK as events. The constructor registers the stream with a time-limited strategy and frame info
 * built from DetectConfig. It also watches the compass state's flash flag, which gates processing.
 * Each frame is copied to bytes, released, run through the algorithm asynchronously and finished
 * in the callback, while frames that fail any gate are finished at once. Results and errors go out
 * as JSON events named after the stream.
 */
package app.detect;

import android.os.RemoteException;
import android.util.Log;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.QSStrategy;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.bririlin.elvelia.jni.ElveLiaInfo;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.compass.CompassCameraState;
import com.alrivik.feature.study.main.detector.qsdetector.BaseQsDetector;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.ucweb.common.util.thread.ThreadManager;

import androidx.lifecycle.Observer;

import scan.wama.WalleHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StreamDetector extends BaseQsDetector {

    // algo config
    private DetectConfig config;
    private CompassCameraState compassSource;
    /**
     * Mirrors the latest flash value; frames are skipped until it turns true.
     */
    private boolean ready = false;
    private Observer<Boolean> flashObserver;

    public StreamDetector(DetectConfig config, CompassCameraState source) {
        // Work is posted to the shared work handler.
        super(config.getStreamName(), ThreadManager.getWorkHandler()::post);
        this.config = config;
        this.compassSource = source;
        QSStrategy strategy = new QSStrategy();
        strategy.idealOnly = true;
        strategy.type = "time_limit";
        long duration = config.getMinDuration();
        // The strategy's minimum duration comes straight from the config, which is 1000 unless
        // changed.
        strategy.minDuration = duration;
        ElveLiaInfo info = new ElveLiaInfo();
        info.height = config.getHeight();
        info.width = config.getWidth();
        info.streamName = config.getStreamName();
        info.paddingColor = 0;
        info.flowFixedPadding = 1;
        info.needFixedPadding = 1;
        info.rotateMode = 3;
        // Frame size and stream name come from the config, and the remaining fields are fixed.
        this.registerStream(info, strategy);
        // The forever observer is removed in onDestroy so the state does not keep this detector
        // reachable.
        this.flashObserver = (flashOn) -> {
            this.ready = flashOn;
        };
        this.compassSource.getFlashOn().observeForever(this.flashObserver);
    }

    @Override
    public boolean isModuleReady() {
        return WalleServiceProxy.getInstance().moduleReady(config.getStreamName());
    }

    @Override
    protected void onDestroy() {
        this.compassSource.getFlashOn().removeObserver(this.flashObserver);
    }

    @Override
    public void refreshSessionId() {
        // do nothing
    }

    @Override
    public void onStreamFrame(ElveLiaFrame elveLiaFrame, QSFrameProcessCallback qsFrameProcessCallback) {
        // The gates run in order: a non-empty frame buffer, a ready module for this stream, then a
        // true flash flag. Failing any of them falls through to the single finish at the end.
        if (elveLiaFrame != null && elveLiaFrame.byteBuffer != null && elveLiaFrame.byteBuffer.capacity() > 0) {
            if (WalleServiceProxy.getInstance().moduleReady(config.getStreamName())) {
                if (ready) {
                    final byte[] bytes;
                    try {
                        // If the copy fails, the frame is finished and the method returns. The
                        // finally block releases the frame whether or not the copy succeeded.
                        bytes = toBytes(elveLiaFrame);
                    } catch (Exception e) {
                        Log.e("QSWalle", "walle frame 2 byte error");
                        qsFrameProcessCallback.finish(elveLiaFrame);
                        return;
                    } finally {
                        elveLiaFrame.release();
                    }
                    // run algo
                    int width = elveLiaFrame.width;
                    int height = elveLiaFrame.height;
                    int widthStep = elveLiaFrame.widthStep;
                    HashMap<String, Object> paramMap = new HashMap<>();
                    Object image = WalleServiceProxy.getInstance().wrapByteArrayAsImage(bytes, width, height, 4,
                            widthStep, config.getStreamName());
                    paramMap.put("_image", image);
                    paramMap.put("_format", 0);
                    paramMap.put("_run_face_info", 1);
                    WalleHelper.fillImageInfo(width, height, paramMap);

                    // Both callbacks finish the frame, and the return below skips the trailing
                    // finish.
                    WalleServiceProxy.getInstance().runImageAlgo(config.getStreamName(), paramMap, new ImageAlgoCallback() {
                        @Override
                        public void onData(String key, Map<String, Object> resultMap, Map<String, String> extra) {
                            sendResult(resultMap);
                            qsFrameProcessCallback.finish(elveLiaFrame);
                        }
                        @Override
                        public void onError(String key, int code, String message) throws RemoteException {
                            sendError(code, message);
                            qsFrameProcessCallback.finish(elveLiaFrame);
                        }
                    });
                    return;
                }
            }
        }
        qsFrameProcessCallback.finish(elveLiaFrame);
    }

    private byte[] toBytes(ElveLiaFrame elveLiaFrame) {
        if (elveLiaFrame != null && elveLiaFrame.byteBuffer != null && elveLiaFrame.byteBuffer.capacity() != 0) {
            // Resetting the position makes remaining() cover the whole readable range, so the full
            // frame is copied. An empty or missing buffer yields null.
            elveLiaFrame.byteBuffer.position(0);
            byte[] bytes = new byte[elveLiaFrame.byteBuffer.remaining()];
            elveLiaFrame.byteBuffer.get(bytes);
            return bytes;
        }
        return null;
    }

    private void sendError(int code, String msg) {
        // Failures while filling the JSON are swallowed, so an error event is still sent even if
        // the object is incomplete.
        JSONObject error = new JSONObject();
        try {
            error.put("errorCode", code);
            error.put("errorMsg", msg);
        } catch (Throwable th) {}
        sendEvent(error, false);
    }

    private void sendResult(Map resultMap) {
        // A null or empty result map sends nothing.
        if (resultMap != null && !resultMap.isEmpty()) {
            sendEvent(WalleHelper.toJsonResult(resultMap), true);
        }
    }

    private void sendEvent(JSONObject result, boolean success) {
        try {
            JSONObject event = new JSONObject();
            // For a stream named abc, the event name is response-camera-detect-abc. Any failure
            // while building or dispatching the event is swallowed.
            event.put("evtName", "response-camera-detect-" + config.getStreamName());
            event.put("success", success);
            event.put("result", result);
            JsSdkManager.getInstance().dispatch("QKEVT_OnReceiveMessage", event);
        } catch (Throwable th) {
        }
    }

}

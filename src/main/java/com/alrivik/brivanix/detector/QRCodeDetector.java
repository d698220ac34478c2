/*
 * Acts as an AR detector plugin that reports results to a listener as JSON strings. init starts
 * the QR engine and posts onInit(0) to the main thread. setARSessionFrame then emits, per frame, a
 * result wrapped with the detector name, code 0 and a timestamp, unless developer settings disable
 * it or the detector is paused or stopped. pause and resume flip a flag and announce only real
 * changes, while stop sets a flag that only init clears. The listener must be set before init,
 * pause, resume or setOption, since these call it directly.
 */
package com.alrivik.brivanix.detector;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.context2.Logger2;

import com.uc.webview.export.extension.IARDetector;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;

import qrcode.jsapi.QrDetectorManager;

import org.json.JSONException;
import org.json.JSONObject;

import stat.TechStat;

public class QRCodeDetector extends IARDetector.ARDetector {
    public static final String NAME = "QRCodeDetector";

    private static final String LOG_TAG_PROCESS = "qrcode_process";
    private static final String LOG_TAG_FRAME = "qrcode_frame";
    /**
     * The timing stat is sent when the frame counter reaches this value, so with 1 only the first
     * processed frame is reported.
     */
    private static final int STAT_FRAME = 1;
    private IARDetector.ResultListener mResultListener;
    /**
     * Frames are skipped while either flag is set. init clears both.
     */
    private boolean mStop;
    private boolean mPaused;
    private long mInitTime;
    private int mCurrentFrame = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public static JSONObject buildQRCodeResult(String content, Rect rect) {
        JSONObject result = new JSONObject();
        try {
            result.put("content", content);
            result.put("rect", null);
            result.put("type", "QRCode");
        } catch (Throwable e) {
            Logger2.logException("build detector result error ", e);
        }
        return result;
    }

    /**
     * Wraps data in the envelope sent to the listener. js holds wall-clock milliseconds. Returns
     * null if building the JSON fails.
     */
    private static String buildResult(JSONObject data) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("name", NAME);
            resultJson.put("data", data);
            resultJson.put("code", 0);
            resultJson.put("js", System.currentTimeMillis());
            return resultJson.toString();
        } catch (JSONException e) {
            Logger2.logException("build detector result error ", e);
        }
        return null;
    }

    @Override
    public String getVersion() {
        return "0.0.1";
    }

    @Override
    public void init(int w, int h, int rotation, int format, int frameType) {
        Log.e(LOG_TAG_PROCESS, " === init QRCodeDetector ===  w:" + w + " h:" + h +
                " rotation:" + rotation + " format:" + format);
        mPaused = false;
        mStop = false;

        QrDetectorManager.initEngine();
        QrDetectorManager.prepareEnv();

        // Posting to the main looper means onInit runs after init returns when init is called on
        // the main thread.
        mHandler.post(() -> mResultListener.onInit(0));
        mInitTime = System.nanoTime();
    }

    @Override
    public void pause() {
        if (!mPaused) {
            mPaused = true;
            // Only a real state change is reported, as a paused field set to true or false.
            mResultListener.onResult(String.format("{\"paused\":%s}", "" + mPaused));
        }
    }

    @Override
    public void removeMarkers() {

    }

    @Override
    public void resume() {
        if (mPaused) {
            mPaused = false;
            mResultListener.onResult(String.format("{\"paused\":%s}", "" + mPaused));
        }
    }

    @Override
    public void setARSessionFrame(IARDetector.ARSessionFrame arSessionFrame) {
        int rotation = arSessionFrame.rotation;

        String threadName = Thread.currentThread().getName();
        // The developer setting is checked before pause and stop, so frames are dropped even while
        // running.
        if (!BrivaNixDevSettings.qrDetectorEnabled) {
            return;
        }
        if (mPaused || mStop) {
            return;
        }
        long startTime = System.currentTimeMillis();
        JSONObject result = buildQRCodeResult(null, null);
        // cost covers only building the result JSON.
        long cost = System.currentTimeMillis() - startTime;
        if (!mPaused || !mStop) {
            String jsonResult = buildResult(result);
            mResultListener.onResult(jsonResult);
        }

        // init doesn't reset the counter, so a detector that is initialized again doesn't report
        // the stat a second time.
        mCurrentFrame++;
        if (mCurrentFrame == STAT_FRAME) {
            TechStat.reportUseTime("brivanix_" + NAME, "qrcode", cost);
        }
    }

    @Override
    public void setMarkers(String[] markers) {

    }

    @Override
    public void setOption(String option) {
        // The option string is passed on to the listener unchanged.
        mResultListener.onResult(option);
    }

    @Override
    public void setResultListener(IARDetector.ResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    @Override
    public void stop() {
        // Blocks frame handling until the next init; pause state is left as it is.
        this.mStop = true;
    }
}

/*
 * Runs a black-screen check on a bitmap and reports the integer result to a ValueCallback through
 * ThreadManager queue 2. When the parameter "answer_detect_black_pic" is not "1", detection is
 * skipped and FalseResultCallbackTask reports 0 instead.
 */
package veldato;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.answer.alg.BlackScreenShotDetector;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.Logger2;

public final class BitmapCheckTask implements Runnable {

    public final Bitmap bitmap;

    public final long startTime;

    public final ValueCallback callback;

    public BitmapCheckTask(Bitmap bitmap, long startTime, ValueCallback callback) {
        this.bitmap = bitmap;
        this.startTime = startTime;
        this.callback = callback;
    }

    /**
     * The finally block posts exactly one callback task in every case. That covers the early
     * return when detection is disabled, a detector exception (logged, with the result left at 0),
     * and a normal result from detection at the 0.99 threshold.
     */
    public final void run() {
        Bitmap bitmap = this.bitmap;
        long startTime = this.startTime;
        ValueCallback callback = this.callback;
        int result = 0;
        boolean detectEnabled = true;
        try {
            // 开启黑屏检测
            String enable = CDParamsService.getInstance().getParam("answer_detect_black_pic", "1");
            if (!TextUtils.equals(enable, "1")) {
                detectEnabled = false;
                return;
            }
            long beginTime = System.currentTimeMillis();
            result = BlackScreenShotDetector.detectBlackScreen(0.99f, bitmap, startTime);
            long endTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            if (detectEnabled) {
                ThreadManager.post(2, new ResultCallbackTask(callback, result));
            } else {
                ThreadManager.post(2, new FalseResultCallbackTask(callback, result));
            }
        }
    }
}

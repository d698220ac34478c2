/*
 * Error callback for reward video ads, delivered on the UI thread.
 */
package app.reward;

import androidx.annotation.UiThread;

public interface RewardAdErrorListener {

    /**
     * 激励视频广告错误
     */
    @UiThread
    void onError(int code, String message);

}

/*
 * Posts one playback state change to the JS layer: run() sends the held JSON object as the
 * QKEVT_Audio_TTS_StateChange event through the shared JsSdkManager.
 */
package audio.events;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

/**
 * 播放状态变化，通知JS层
 */
public final class StateChangeRunnable implements Runnable {
    public final JSONObject data;

    public StateChangeRunnable(JSONObject data) {
        this.data = data;
    }

    @Override
    public final void run() {
        JsSdkManager.getInstance().sendEvent("QKEVT_Audio_TTS_StateChange", this.data);
    }
}

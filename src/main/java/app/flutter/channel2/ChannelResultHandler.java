/*
 * Delivers a map as a Flutter method-channel result: accept copies it and posts a ResultRunnable
 * through ThreadManager, which reports success when it runs.
 */
package app.flutter.channel2;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import app.coroutine.MapConsumer;

public final class ChannelResultHandler implements MapConsumer {
    public final MethodChannel.Result result;

    @Override
    public final void accept(Map map) {
        MethodChannel.Result result = this.result;
        // The copy keeps later changes to the caller's map out of the posted result.
        HashMap map2 = new HashMap();
        map2.putAll(map);
        ThreadManager.post(2, new ResultRunnable(result, map2));
    }

    public ChannelResultHandler(MethodChannel.Result result) {
        this.result = result;
    }
}

/*
 * Adapts a sync-provider callback to a Flutter reply: result casts the value to Integer and posts
 * a LengthResultTask with the stored map and result through ThreadManager.post with id 2.
 */
package app.flutter.bridge;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class AiPickSupport implements syncprovider.ResultCallback {

    public final Map map;
    public final MethodChannel.Result result;

    public AiPickSupport(Map map, MethodChannel.Result result) {
        this.map = map;
        this.result = result;
    }

    @Override
    public final void result(Object length) {
        // A value that is not an Integer throws ClassCastException here, while null passes through
        // and is written as "null".
        ThreadManager.post(2, new LengthResultTask(this.map, (Integer) length, this.result));
    }
}

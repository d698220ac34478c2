/*
 * Completes a Flutter MethodChannel.Result with the held map wrapped in a fastjson JSONObject;
 * ChannelResultHandler posts it as a task.
 */
package app.flutter.channel2;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class ResultRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final Map map;

    @Override
    public final void run() {
        this.result.success(new JSONObject(this.map));
    }

    public ResultRunnable(MethodChannel.Result result, Map map) {
        this.result = result;
        this.map = map;
    }
}

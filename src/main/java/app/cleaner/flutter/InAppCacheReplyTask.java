package app.cleaner.flutter;

import io.flutter.plugin.common.MethodChannel;

/**
 * Reply half of "get_inapp_cache": runs after InAppCacheLoadTask and answers the method call with
 * the JSON it wrote.
 */
final class InAppCacheReplyTask implements Runnable {
    private final MethodChannel.Result result;
    private final StringBuilder data;

    InAppCacheReplyTask(MethodChannel.Result result, StringBuilder data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void run() {
        result.success(data.toString());
    }
}

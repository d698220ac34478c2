/*
 * Adapts a Flutter MethodCall and its Result into an operation. Arguments are read from the call,
 * and every error or success goes straight to the channel result through the inner
 * ChannelResultSink.
 */
package app.sqlite;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 调用方法 操作
 */
public class MethodCallOperation extends ForwardingOperation {
    final MethodCall call;
    final ChannelResultSink sink;

    public MethodCallOperation(MethodCall methodCall, MethodChannel.Result result) {
        this.call = methodCall;
        this.sink = new ChannelResultSink(result);
    }

    /**
     * The generic cast is unchecked, so a value of the wrong type fails where the caller uses it,
     * not here.
     */
    @Override
    public <T> T getArgument(String key) {
        return this.call.argument(key);
    }

    @Override
    public ResultSink getSink() {
        return this.sink;
    }

    class ChannelResultSink implements ResultSink {
        final MethodChannel.Result result;

        ChannelResultSink(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.result.error(code, message, details);
        }

        @Override
        public void success(Object value) {
            this.result.success(value);
        }
    }
}

package messaging;

import android.os.Message;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import message.EventDispatcher;

/**
 * Hands messages to EventDispatcher under the id they are sent with. It is also the method call
 * handler of the Flutter "videolist" channel (FlutterInitTask); no method of that channel is known here.
 */
public final class MessageHandler implements MethodChannel.MethodCallHandler {

    /**
     * Serves no method of the channel, so every call is answered as not implemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    /**
     * Sends the message with its what set to {@code id}; a null message sends the bare id.
     */
    public void dispatch(int id, Message message) {
        if (message == null) {
            EventDispatcher.getInstance().sendMessage(id);
            return;
        }
        message.what = id;
        EventDispatcher.getInstance().sendMessage(message);
    }
}

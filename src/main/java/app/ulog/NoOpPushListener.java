/*
 * Push message callback whose onMessage ignores every message it receives.
 */
package app.ulog;

import com.uc.push.data.PushMsg;
import com.uc.push.export.MessageCallback;

/**
 * 不处理任何推送消息的回调。
 */
public class NoOpPushListener implements MessageCallback {
    @Override
    public void onMessage(PushMsg pushMsg) {

    }
}

package app.ulog;

import com.uc.push.data.PushMsg;
import com.uc.push.export.b_2;

/**
 * 不处理任何推送消息的回调。
 */
public class NoOpPushListener implements b_2 {
    /**
     * Intentionally empty: push messages are dropped.
     */
    @Override
    public void a(PushMsg pushMsg) {

    }
}

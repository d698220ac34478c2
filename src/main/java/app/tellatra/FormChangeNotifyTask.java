/*
 * Dispatches the PasswordBox_FormChangeFinish event with an empty argument map; ClearLoginTask and
 * RemoveLoginTask post it after their deletes.
 */
package app.tellatra;

import java.util.HashMap;

import message.EventDispatcher;

public final class FormChangeNotifyTask implements Runnable { // 表单数据变化的时候发送消息

    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatch("PasswordBox_FormChangeFinish", new HashMap(), null);
    }
}

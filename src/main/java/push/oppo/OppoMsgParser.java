/*
 * Tags messages with the source "oppo" and reads the push payload from the "oppo_payload" string
 * extra of a notification-click intent. A null intent, or any Throwable while reading the extra,
 * is logged and gives null, so callers receive either the payload or null.
 */
package push.oppo;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.ShellLog;

/** Parse the received push intent from OPPO. */
public class OppoMsgParser implements BaseNotifyClickActivity.INotifyListener {

    static final String PUSH_MSG_SOURCE = "oppo";

    @Override
    public String getMsgSource() {
        return PUSH_MSG_SOURCE;
    }

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            ShellLog.logInfo("OppoMsgParseImpl", "parseMsgFromIntent null");
            return null;
        }

        try {
            return intent.getStringExtra("oppo_payload");
        } catch (Throwable e) {
            ShellLog.logError("OppoMsgParseImpl", "parseMsgFromIntent", e);
        }
        return null;
    }
}

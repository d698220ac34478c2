/*
 * Tags notification clicks with the source "honor" and returns the "extras" string extra of the
 * click intent, or null when the intent is null or reading it throws.
 */
package push.honor;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.ShellLog;

public class NotifyClickListener implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String getMsgSource() {
        return "honor";
    }

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            ShellLog.logInfo("HonorParseImpl", "parseMsgFromIntent null");
            return null;
        }
        try {
            return intent.getStringExtra("extras");
        } catch (Throwable e) {
            ShellLog.logError("HonorParseImpl", "parseMsgFromIntent", e);
        }
        return null;
    }
}

/*
 * Routes the live framework's log calls to the app's loggers. Errors go to both Android Log and
 * ULog, and info and warnings go to ULog only. Debug and verbose messages are dropped.
 */
package app.adapter3;

import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.evvevel.interact.framework.adapter.http.IULiveLog;

public class EvvevelLogAdapter implements IULiveLog {
    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void d(String tag, String msg) {
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void e(String tag, String msg) {
        Log.e(tag, msg);
        ULog.e(tag, msg);
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void i(String tag, String msg) {
        ULog.i(tag, msg);
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void v(String tag, String msg) {
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void w(String tag, String msg) {
        ULog.w(tag, msg);
    }
}

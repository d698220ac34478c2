package app.adapter3;

import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.evvevel.interact.framework.adapter.http.IULiveLog;

public class EvvevelLogAdapter implements IULiveLog {
    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void d(String str, String str2) {
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void e(String str, String str2) {
        Log.e(str, str2);
        ULog.e(str, str2);
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void i(String str, String str2) {
        ULog.i(str, str2);
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void v(String str, String str2) {
    }

    @Override // com.evvevel.interact.framework.adapter.http.IULiveLog
    public void w(String str, String str2) {
        ULog.w(str, str2);
    }
}

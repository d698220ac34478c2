/*
 * Reports a failed picture compression to TechStat as client_new_camera_compress_pic, with success
 * 0, the time since startTime[0], and the RxCustomException code or -102 for any other Throwable.
 */
package app.brivanix.solve;

import android.os.SystemClock;

import com.alrivik.base.rxutils.RxCustomException;

import java.util.HashMap;

import io.reactivex.functions.Consumer;
import stat.TechStat;

public final class CompressPicErrorLogger implements Consumer {
    public final long[] startTime;
    public final HashMap stats;

    public CompressPicErrorLogger(long[] start, HashMap stat) {
        startTime = start;
        stats = stat;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        // Only RxCustomException carries a code; every other error, such as an IOException, is
        // reported as -102.
        String code = th instanceof RxCustomException ? String.valueOf(((RxCustomException) th).getCode()) : "-102";
        long elapsedRealtime = SystemClock.elapsedRealtime() - startTime[0];
        HashMap hashMap = stats;
        TechStat.reportWithExtras(
                "client_new_camera_compress_pic",
                elapsedRealtime,
                hashMap,
                new String[]{"success", "0", "errorCode", code});
    }
}

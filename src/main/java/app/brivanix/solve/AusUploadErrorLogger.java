/*
 * Reports a failed upload to TechStat as client_aus_upload with success 0 and an error code: the
 * RxCustomException's own code, or -105 for any other Throwable.
 */
package app.brivanix.solve;

import android.os.SystemClock;

import com.alrivik.base.rxutils.RxCustomException;

import java.util.HashMap;

import io.reactivex.functions.Consumer;
import stat.TechStat;

public final class AusUploadErrorLogger implements Consumer {
    public final long[] startTime;
    public final HashMap stats;

    public AusUploadErrorLogger(long[] start, HashMap stat) {
        startTime = start;
        stats = stat;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        String code = th instanceof RxCustomException
                ? String.valueOf(((RxCustomException) th).getCode())
                : "-105";
        // Slot 0 is read when the error arrives, not at construction, so a start time written into
        // the shared array later still counts.
        long elapsedRealtime = SystemClock.elapsedRealtime() - startTime[0];
        HashMap hashMap = stats;
        TechStat.reportWithExtras(
                "client_aus_upload",
                elapsedRealtime,
                hashMap,
                new String[] { "success", "0", "errorCode", code });
    }
}

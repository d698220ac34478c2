package printing;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.certificate.taobaoprint.TraceContext;

/**
 * Marks the steps of a cloud print on its trace context, so the params reach every span and stat
 * finished with that context.
 */
public final class PrintTraceHelper {
    private PrintTraceHelper() {
    }

    public static void traceStart(TraceContext context) {
        ULog.i("CertPrint", "print start " + context.bizName);
        context.params.put("start_time", String.valueOf(System.currentTimeMillis()));
    }

    public static void traceBindShow(TraceContext context) {
        ULog.i("CertPrint", "bind view show " + context.bizName);
        context.params.put("bind_show", "1");
    }
}

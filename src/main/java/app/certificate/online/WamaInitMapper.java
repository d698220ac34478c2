/*
 * Turns a readiness flag into TRUE when it is set, or into an error named wama_timeout when false;
 * a null flag throws NullPointerException on unboxing.
 */
package app.certificate.online;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class WamaInitMapper
        implements Function {
    @Override
    public final Object apply(Object object) {
        Boolean ready = (Boolean) object;
        if (ready) {
            ULog.i("Certificate-Walle-Task", "wama\u521d\u59cb\u5316\u5b8c\u6210");
            return Observable.just(Boolean.TRUE);
        }
        return Observable.error(new Throwable("wama_timeout"));
    }
}

/*
 * Turns a readiness flag into a stream: false becomes a wama_timeout error, and true logs
 * completion and emits TRUE.
 */
package app.certificate.online;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final class PermissionRequest2 implements Function<Boolean, Observable<Boolean>> {
    @Override
    public final Observable<Boolean> apply(Boolean ready) {
        if (!ready) {
            Observable<Boolean> o = Observable.error(new Throwable("wama_timeout"));
            return o;
        } else {
            ULog.i("CertNOnlineTask", "wama初始化完成");
        }
        return Observable.just(Boolean.TRUE);
    }
}

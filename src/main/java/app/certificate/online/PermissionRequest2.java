package app.certificate.online;

import com.uc.sdk.ulog.ULog;

import functions.Function2;

import rx.Observable2;

/**
 * Converts the readiness flag from the wama preparation step into a stream.
 */
public final class PermissionRequest2 implements Function2<Boolean, Observable2<Boolean>> {
    @Override
    public final Observable2<Boolean> apply(Boolean ready) {
        // A false flag becomes a "wama_timeout" error, which ends the chain.
        if (!ready) {
            Observable2<Boolean> o = Observable2.error(new Throwable("wama_timeout"));
            return o;
        } else {
            ULog.i("CertNOnlineTask", "wama初始化完成");
        }
        return Observable2.just(Boolean.TRUE);
    }
}

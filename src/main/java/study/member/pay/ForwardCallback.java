/*
 * Passes a pay response on to an optional delegate.
 */
package study.member.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.pay.PayResponse;

public final class ForwardCallback implements ValueCallback2 {
    public final ValueCallback2 delegate;

    public ForwardCallback(ValueCallback2 delegate) {
        this.delegate = delegate;
    }

    /**
     * The value is cast to PayResponse before the null check, so any other type fails here even
     * when delegate is null.
     */
    @Override
    public final void onReceiveValue(Object object) {
        PayResponse payResponse = (PayResponse)object;
        ValueCallback2 delegate = this.delegate;
        if (delegate != null) {
            delegate.onReceiveValue(payResponse);
        }
    }
}

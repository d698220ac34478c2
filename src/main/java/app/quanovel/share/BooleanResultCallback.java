/*
 * Receives a Boolean result and dismisses the handler's loading state unless the value is the
 * Boolean.TRUE instance.
 */
package app.quanovel.share;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class BooleanResultCallback implements ValueCallback2 {
    public final QuanoVelHandler handler;

    public BooleanResultCallback(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        Boolean trueInstance = Boolean.TRUE;
        QuanoVelHandler handler = this.handler;
        // This is a reference comparison: an autoboxed true is Boolean.TRUE and skips the dismiss,
        // while null or false dismisses loading.
        if (result == trueInstance) {
            handler.getClass();
        } else {
            handler.dismissLoading();
        }
    }
}

package app.quanovel.share;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * A result identical to Boolean.TRUE does nothing more; anything else, including null or false,
 * dismisses loading.
 */
public final class BooleanResultCallback implements ValueCallback2 {
    public final QuanoVelHandler handler;

    public BooleanResultCallback(QuanoVelHandler quanoVelHandler) {
        this.handler = quanoVelHandler;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        Boolean bool2 = Boolean.TRUE;
        QuanoVelHandler handler = this.handler;
        // Uses reference equality, so only the cached Boolean.TRUE instance counts as success; a
        // separately built true Boolean would not.
        if (bool == bool2) {
            handler.getClass();
        } else {
            handler.dismissLoading();
        }
    }
}

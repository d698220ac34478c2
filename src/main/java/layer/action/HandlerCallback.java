/*
 * Final step of every dispatch: it applies the handler's result through the ResultHandler and
 * turns applyResult's outcome into TRUE or FALSE for the caller's callback.
 */
package layer.action;

import android.webkit.ValueCallback;

import com.bririlin.lorlatro.layers.LGLayer;

/**
 * 收敛 sync/async 的响应
 */
public final class HandlerCallback implements ValueCallback {
    public final ActionDispatcher.ResultHandler resultHandler;
    public final LGLayer layer;
    public final Action2 action;
    public final ValueCallback callback;

    public HandlerCallback(ActionDispatcher.ResultHandler resultHandler, LGLayer lGLayer, Action2 action2, ValueCallback valueCallback) {
        this.resultHandler = resultHandler;
        this.layer = lGLayer;
        this.action = action2;
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The value is cast to HandleResult. Null passes through, but a value of any other type
        // throws ClassCastException.
        if (this.resultHandler.applyResult(this.layer, this.action, (ActionHandler.HandleResult) obj)) {
            this.callback.onReceiveValue(Boolean.TRUE);
        } else {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
    }
}

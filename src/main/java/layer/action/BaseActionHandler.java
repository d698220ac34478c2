/*
 * Default handler hooks that keep the callback path off, so the dispatcher calls doAction or
 * undoAction directly with a null result. Subclasses override a check and its matching handle
 * method to compute a result first.
 */
package layer.action;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.lorlatro.layers.LGLayer;

/**
 * 带默认实现的ActionHandler
 */
public abstract class BaseActionHandler<Layer extends LGLayer> implements ActionHandler<Layer> {

    /**
     * 判断执行action时是否走回调处理
     */
    public boolean canHandleSync(Layer layer, Action2 action) {
        return false;
    }

    /**
     * 判断撤销action时是否走回调处理
     */
    public boolean canHandleAsync(Layer layer, Action2 action) {
        return false;
    }

    /**
     * 执行action，通过回调返回结果
     */
    public void handleSync(Layer layer, Action2 action, @NonNull ValueCallback<ActionHandler.HandleResult> callback) {
        // By default a null result is delivered immediately, on the calling thread.
        callback.onReceiveValue(null);
    }

    /**
     * 撤销action，通过回调返回结果
     */
    public void handleAsync(Layer layer, Action2 action, @NonNull ValueCallback<ActionHandler.HandleResult> callback) {
        callback.onReceiveValue(null);
    }


}

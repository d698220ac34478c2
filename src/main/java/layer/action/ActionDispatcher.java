/*
 * Runs and reverts actions by finding a handler for each action's exact class and resolving the
 * layer it targets. Doing goes through SyncHandlerAdapter and undoing through AsyncHandlerAdapter;
 * each adapter picks the matching handler hooks. A HandlerCallback then applies the result and
 * reports TRUE or FALSE. Handlers that are not BaseActionHandler, or that decline the callback
 * path, are applied at once on the caller's thread. Results from the callback path are posted to
 * the main thread first. Composite actions are expanded and dispatched one by one: forward for do,
 * in reverse for undo.
 */
package layer.action;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import common.util.Assertions2;

import com.bririlin.lorlatro.layers.LGLayer;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import editor.Editor;

/**
 * <p>Action分发器
 *
 * <pre>
 *
 * 负责Handler的注册和Action的分发
 *
 * 执行Action时仅支持单图层Action或者由其组装而成的Composite
 *
 * </pre>
 */
public class ActionDispatcher {
    /**
     * Results from the callback path are posted here so they are applied on the main thread,
     * whichever thread the handler answered on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by concrete class and read with action.getClass(), so a subclass of a registered type
     * finds no handler unless it is registered itself.
     */
    private final LinkedHashMap<Class<? extends Action2>, ActionHandler<?>> handlerMap = new LinkedHashMap();
    private final Editor layerProvider;

    interface ResultHandler {
        ActionHandler.HandleResult createResult(LGLayer lGLayer, Action2 action);

        boolean canHandleSync(LGLayer lGLayer, Action2 action);

        boolean applyResult(LGLayer lGLayer, Action2 action, ActionHandler.HandleResult handleResult);

        boolean isAsyncCapable();

        void handleAsync(LGLayer lGLayer, Action2 action, ValueCallback<ActionHandler.HandleResult> valueCallback);
    }

    /**
     * Undo-direction adapter. It routes the path check to canHandleAsync, the callback work to
     * handleAsync and the final step to undoAction.
     */
    private static class AsyncHandlerAdapter implements ResultHandler {
        private ActionHandler handler;

        public AsyncHandlerAdapter(ActionHandler actionHandler) {
            this.handler = actionHandler;
        }

        /**
         * Reached only on the direct path, where it hands a null result to undoAction.
         */
        @Override // layer.action.ActionDispatcher.ResultHandler
        public ActionHandler.HandleResult createResult(LGLayer lGLayer, Action2 action) {
            ((BaseActionHandler) this.handler).getClass();
            return null;
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public boolean canHandleSync(LGLayer lGLayer, Action2 action) {
            ActionHandler actionHandler = this.handler;
            return ((BaseActionHandler) ((BaseActionHandler) actionHandler)).canHandleAsync(lGLayer, action);
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public boolean applyResult(LGLayer layer, Action2 action, ActionHandler.HandleResult result) {
            return this.handler.undoAction(layer, action, result);
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public boolean isAsyncCapable() {
            return this.handler instanceof BaseActionHandler;
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public void handleAsync(LGLayer lGLayer, Action2 action, ValueCallback<ActionHandler.HandleResult> valueCallback) {
            ((BaseActionHandler) this.handler).handleAsync(lGLayer, action, valueCallback);
        }
    }

    public static class DispatchOptions {
    }

    public ActionDispatcher(Editor editor) {
        this.layerProvider = editor;
    }

    /**
     * Three paths end in one HandlerCallback call. A handler that is not a BaseActionHandler is
     * applied with a null result. If the adapter's check returns true, the handler computes the
     * result through a callback, and that result is always applied in a later main-thread message,
     * even if the handler answers at once. Otherwise createResult supplies the result directly.
     */
    private void dispatchAsync(ResultHandler handlerAdapter, LGLayer layer, @NonNull Action2 action, DispatchOptions dispatchOptions, @NonNull ValueCallback<Boolean> callback) {
        final HandlerCallback handlerCallback = new HandlerCallback(handlerAdapter, layer, action, callback);
        if (!handlerAdapter.isAsyncCapable()) {
            handlerCallback.onReceiveValue(null);
        } else if (handlerAdapter.canHandleSync(layer, action)) {
            handlerAdapter.handleAsync(layer, action, new ValueCallback<ActionHandler.HandleResult>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(final ActionHandler.HandleResult result) {
                    // 结果回到主线程处理
                    mainHandler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            handlerCallback.onReceiveValue(result);
                        }
                    });
                }
            });
        } else {
            handlerCallback.onReceiveValue(handlerAdapter.createResult(layer, action));
        }
    }

    /**
     * Takes actions from the front and starts the next one only from the previous one's callback,
     * so each action completes, including any posted main-thread step, before the next begins.
     * Individual results are not checked; an emptied list reports TRUE.
     */
    private void doActionList(final LinkedList<Action2> list, @NonNull final ValueCallback<Boolean> callback) {
        if (list.isEmpty()) {
            callback.onReceiveValue(Boolean.TRUE);
            return;
        }
        Action2 removeFirst = list.removeFirst();
        if (removeFirst != null) {
            doAction(removeFirst, null, new ValueCallback<Boolean>() {
                public void onReceiveValue(Boolean bool) {
                    doActionList(list, callback);
                }
            });
        }
    }

    /**
     * Same chaining as doActionList but from the back, so undoing a composite of A, B, C reverts
     * C, then B, then A.
     */
    private void undoActionList(final LinkedList<Action2> list, @NonNull final ValueCallback<Boolean> callback) {
        if (list.isEmpty()) {
            callback.onReceiveValue(Boolean.TRUE);
            return;
        }
        Action2 removeLast = list.removeLast();
        if (removeLast != null) {
            undoAction(removeLast, null, new ValueCallback<Boolean>() {
                public void onReceiveValue(Boolean bool) {
                    undoActionList(list, callback);
                }
            });
        }
    }

    /**
     * LayerStateAction is checked before SingleLayerAction, so an action of both kinds gets its
     * layer by id lookup. Other non-composite actions reach their handler with a null layer.
     */
    public void doAction(Action2 action, DispatchOptions dispatchOptions, @NonNull ValueCallback<Boolean> callback) {
        LGLayer layer;
        boolean needsLayer = false;
        if (action instanceof LayerStateAction) {
            layer = this.layerProvider.findLayer(((LayerStateAction) action).getLayerId());
            needsLayer = true;
        } else if (action instanceof SingleLayerAction) {
            layer = ((SingleLayerAction) action).getLayer();
            needsLayer = true;
        } else if (action instanceof CompositeAction) {
            // The composite's list is copied into a new LinkedList so that removing items while
            // dispatching leaves the composite itself intact.
            doActionList(new LinkedList(((CompositeAction) action).getActions()), callback);
            return;
        } else {
            layer = null;
        }
        ActionHandler<?> actionHandler = this.handlerMap.get(action.getClass());
        // Parsed as (needsLayer && layer == null) || actionHandler == null. A missing handler
        // always fails, but a missing layer fails only for action kinds that need one. On failure
        // an assertion message is raised and FALSE is reported without calling any handler.
        if (needsLayer && layer == null || actionHandler == null) {
            Assertions2.failWithMessage(actionHandler == null
                    ? "without valid handler process class " + action.getClass()
                    : "can not found valid layer");
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        dispatchAsync(new SyncHandlerAdapter(actionHandler), layer, action, dispatchOptions, callback);
    }

    /**
     * Maps every class the handler declares to it; registering another handler for the same class
     * replaces the earlier one.
     */
    public void register(ActionHandler<?> actionHandler) {
        Class<? extends Action2>[] actionTypes = actionHandler.getActionTypes();
        for (Class<? extends Action2> cls : actionTypes) {
            this.handlerMap.put(cls, actionHandler);
        }
    }

    /**
     * Mirrors doAction's layer resolution and failure rule, but dispatches through
     * AsyncHandlerAdapter so the handler's undo hooks run.
     */
    public void undoAction(Action2 action, DispatchOptions dispatchOptions, @NonNull ValueCallback<Boolean> callback) {
        LGLayer layer;
        boolean needsLayer = false;
        if (action instanceof LayerStateAction) {
            layer = this.layerProvider.findLayer(((LayerStateAction) action).getLayerId());
            needsLayer = true;
        } else if (action instanceof SingleLayerAction) {
            layer = ((SingleLayerAction) action).getLayer();
            needsLayer = true;
        } else if (action instanceof CompositeAction) {
            undoActionList(new LinkedList(((CompositeAction) action).getActions()), callback);
            return;
        } else {
            layer = null;
        }
        ActionHandler<?> actionHandler = this.handlerMap.get(action.getClass());
        if (needsLayer && layer == null || actionHandler == null) {
            StringBuilder message = new StringBuilder(actionHandler == null
                    ? "without valid handler process class "
                    : "can not found valid layer ");
            message.append(action.getClass());
            Assertions2.failWithMessage(message.toString());
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        dispatchAsync(new AsyncHandlerAdapter(actionHandler), layer, action, dispatchOptions, callback);
    }

    /**
     * Do-direction adapter. It routes the path check to canHandleSync, the callback work to
     * handleSync and the final step to doAction.
     */
    private static class SyncHandlerAdapter implements ResultHandler {
        private ActionHandler handler;

        public SyncHandlerAdapter(ActionHandler handler) {
            this.handler = handler;
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public ActionHandler.HandleResult createResult(LGLayer lGLayer, Action2 action) {
            ((BaseActionHandler) this.handler).getClass();
            return null;
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public boolean canHandleSync(LGLayer lGLayer, Action2 action) {
            return ((BaseActionHandler) this.handler).canHandleSync(lGLayer, action);
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public boolean applyResult(LGLayer layer, Action2 action, ActionHandler.HandleResult result) {
            return this.handler.doAction(layer, action, result);
        }

        /**
         * The other hooks cast the handler to BaseActionHandler; dispatchAsync calls them only
         * after this check returns true.
         */
        @Override // layer.action.ActionDispatcher.ResultHandler
        public boolean isAsyncCapable() {
            return this.handler instanceof BaseActionHandler;
        }

        @Override // layer.action.ActionDispatcher.ResultHandler
        public void handleAsync(LGLayer layer, Action2 action, ValueCallback<ActionHandler.HandleResult> callback) {
            ((BaseActionHandler) this.handler).handleSync(layer, action, callback);
        }
    }
}

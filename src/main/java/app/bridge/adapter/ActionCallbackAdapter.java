/*
 * Binds an AccessibleManager so each BooleanCallback call casts its argument to TransformListener
 * and returns the result of AccessibleManager.handle for both.
 */
package app.bridge.adapter;

import app.functions.BooleanCallback;
import support.TransformListener;

class ActionCallbackAdapter implements BooleanCallback {
    private final AccessibleManager owner;

    public ActionCallbackAdapter(AccessibleManager accessibleManager) {
        this.owner = accessibleManager;
    }

    @Override // callback.BooleanCallback
    public Object invoke(Object obj) {
        return AccessibleManager.handle(this.owner, (TransformListener) obj);
    }
}

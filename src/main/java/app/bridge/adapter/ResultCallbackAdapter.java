/*
 * Wraps one WelleVex2WidgetHelper so it can be passed where a BooleanCallback is expected.
 */
package app.bridge.adapter;

import app.functions.BooleanCallback;
import support.ClickListenerHolder;

/**
 * Adapts BooleanCallback to WelleVex2WidgetHelper.evaluate for the bound helper.
 */
class ResultCallbackAdapter implements BooleanCallback {
    private final WelleVex2WidgetHelper owner;

    public ResultCallbackAdapter(WelleVex2WidgetHelper welleVex2WidgetHelper) {
        this.owner = welleVex2WidgetHelper;
    }

    @Override // callback.BooleanCallback
    public Object invoke(Object obj) {
        // The argument must be a ClickListenerHolder; any other type fails the cast before
        // evaluate runs.
        return WelleVex2WidgetHelper.evaluate(this.owner, (ClickListenerHolder) obj);
    }
}

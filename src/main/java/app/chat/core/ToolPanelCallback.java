/*
 * Supplies a TipViewFactory, a JsApiRegister and an OpenHandler, each declared non-null.
 */
package app.chat.core;

import org.jetbrains.annotations.NotNull;

public interface ToolPanelCallback {
    @NotNull
    TipViewFactory getAsrModule();

    @NotNull
    JsApiRegister getJsApiRegister();

    @NotNull
    OpenHandler getOpenHandler();


}

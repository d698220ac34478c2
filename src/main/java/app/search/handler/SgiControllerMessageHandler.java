/*
 * Starts controller pre-rendering when search web is enabled and a controller exists. The message
 * data is passed as its string form, or "null" when absent.
 */
package app.search.handler;

import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;

public class SgiControllerMessageHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object data) {
        if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
            return;
        }
        if (sgiController == null) {
            return;
        }
        String what = (data == null ? "null" : String.valueOf(data));
        sgiController.startPreRender(what);
    }
}

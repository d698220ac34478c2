/*
 * Passes a String parameter to the held pre-rendered window's onAttachUrl. It does nothing when no
 * window is held or the parameter is not a String, and it leaves the holder intact.
 */
package app.search.handler;

import app.search.prerender.PreRenderWindowHolder;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;

import java.lang.ref.Reference;

public class WindowStringHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object params) {
        Reference windowRef = PreRenderWindowHolder.windowRef;
        if (windowRef == null) {
            return;
        }
        BaseSearchWebWindow window = (BaseSearchWebWindow) windowRef.get();
        if (window == null) {
            return;
        }

        if (params instanceof String) {
            window.onAttachUrl((String) params);
        }
    }
}

/*
 * Disposes of the pre-rendered search window kept in PreRenderWindowHolder by destroying it,
 * clearing the reference and nulling the holder, so no later open can pick that window up again.
 */
package app.search.handler;

import app.search.prerender.PreRenderWindowHolder;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;

import java.lang.ref.Reference;

public class DestroyWindowHandler extends SearchWindowHandler {

    @Override
    void dispatch(int msgId, Object params) {
        Reference windowRef = PreRenderWindowHolder.windowRef;
        if (windowRef == null) {
            return;
        }
        BaseSearchWebWindow window = (BaseSearchWebWindow) windowRef.get();
        // If the referenced window has already been collected, the method returns early and leaves
        // the holder field set.
        if (window == null) {
            return;
        }
        window.destroy();
        windowRef.clear();
        PreRenderWindowHolder.windowRef = null;
    }
}

/*
 * Relays prerender attach and detach events. Each method notifies the wrapper first and then
 * PrerenderManager, and does nothing for a null wrapper.
 */
package com.uc.compass.preheat;

import java.util.Objects;

public class PrerenderHelper {
    public static void notifyPrerenderAttach(PrerenderWrapper prerenderWrapper, String url) {
        Objects.toString(prerenderWrapper);

        if (prerenderWrapper != null) {
            prerenderWrapper.onAttach();

            // The manager is told after the wrapper's own onAttach has run, along with the URL it
            // is attached for.
            PrerenderManager.getInstance().onPrerenderAttached(prerenderWrapper, url);
        }
    }

    public static void notifyPrerenderDetach(PrerenderWrapper prerenderWrapper) {
        Objects.toString(prerenderWrapper);

        if (prerenderWrapper != null) {
            prerenderWrapper.onDetach();

            PrerenderManager.getInstance().onPrerenderDetached(prerenderWrapper);
        }
    }
}

/*
 * Holds the StatEvent instances that the sgi reporting code passes to StatAgent.onEvent. Each is
 * built with StatEvent.create from an event name and a category: the two preload events use
 * web_sgi_preload and the five window events use web_sgi. The fields are created once when the
 * class loads, so every sender shares the same instances.
 */
package app.sgi.stat;

import app.stat4.StatEvent;

public class SgiStatEvents {

    /* 预加载 */
    public static StatEvent preloadLoadBeginEvent =
            StatEvent.create("", "preload_window_load_begin", null, "web_sgi_preload");

    public static StatEvent preloadLoadFinishEvent =
            StatEvent.create("", "preload_window_load_finish", null, "web_sgi_preload");

    public static StatEvent openWebPageEvent =
            StatEvent.create("", "open_web_page", null, "web_sgi");

    public static StatEvent pendingFinishEvent =
            StatEvent.create("", "sgi_web_window_pending_finish", null, "web_sgi");

    public static StatEvent willDisplayEvent =
            StatEvent.create("", "sgi_web_window_will_display", null, "web_sgi");

    public static StatEvent renderFinishEvent =
            StatEvent.create("", "sgi_web_window_render_finish", null, "web_sgi");

    public static StatEvent popEvent =
            StatEvent.create("", "sgi_web_window_pop", null, "web_sgi");

    // Names SgiWindowCallback uses for the preload events above (declared after them: same instances).
    public static StatEvent PRELOAD_LOAD_BEGIN = preloadLoadBeginEvent;
    public static StatEvent PRELOAD_LOAD_FINISH = preloadLoadFinishEvent;
}

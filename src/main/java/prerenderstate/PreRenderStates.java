package prerenderstate;

import com.alrivik.feature.searchweb.window.sgi.prerender.PreRenderEnum;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Pre-render state of each search web view, keyed by web view id. Written from the web view
 * callbacks and read by the controller, so it is safe to use from several threads.
 */
public class PreRenderStates extends ConcurrentHashMap<Integer, PreRenderEnum> {
}

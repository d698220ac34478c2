package webcallback;

import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

/**
 * What a search content container tells its compass web view: which compass features are on,
 * the custom stat data for a page, and the compass scope events coming back. Every member has a
 * default (feature off, no extra stat data), so a container overrides only what it decides.
 */
public interface CompassCallback {

    /** Whether the compass container is used for this window at all. */
    default boolean isCompassEnabled() {
        return false;
    }

    default boolean isEnabled() {
        return isCompassEnabled();
    }

    default boolean isParsEnabled() {
        return false;
    }

    default boolean isPrefetchEnabled() {
        return false;
    }

    default boolean isPrerenderEnabled() {
        return false;
    }

    default boolean isExtraPluginEnabled() {
        return false;
    }

    /** Extra stat values sent with the page's stats; null for none. */
    default Map<String, String> getCustomStatData(String url) {
        return null;
    }

    /** The compass view set (or ignored) a scope for the url. */
    default void onScopeSet(ICompassWebView view, String url, boolean ignored, int strategy) {
        onCompassEvent(view, url, ignored, strategy);
    }

    /** Same event as {@link #onScopeSet}, under the name the SGI container uses. */
    default void onCompassEvent(ICompassWebView view, String url, boolean ignored, int reason) {
    }

    /** A resource of the page was (or was not) served from the compass cache. */
    default void onHitResource(ICompassWebView view, String url, boolean isHit, int hitType) {
    }
}

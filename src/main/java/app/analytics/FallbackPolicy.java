package app.analytics;

import app.http3.HttpPolicy;

/**
 * The <code>FallbackPolicy</code> is an implementation of {@link HttpPolicy}.
 */
public class FallbackPolicy implements HttpPolicy {

    /**
     * Lazily created single instance, passed to ReportRecord when the unet network switch is off.
     */
    static final class SingletonHolder {

        private static final FallbackPolicy INSTANCE = new FallbackPolicy();

        static FallbackPolicy getInstance() {
            return INSTANCE;
        }
    }

}

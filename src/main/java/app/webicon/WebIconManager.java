/*
 * A process-wide singleton that owns one WebIconLoader and hands it out as a WebIconFetcher.
 */
package app.webicon;

import com.alrivik.services.webicon.WebIconFetcher;
import com.alrivik.services.webicon.WebIconLoader;

public class WebIconManager {

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily.
     */
    private static class InstanceHolder {
        public static WebIconManager instance = new WebIconManager();
    }

    public static WebIconManager getInstance() {
        return InstanceHolder.instance;
    }

    private final WebIconFetcher webIconLoader = new WebIconLoader();

    public WebIconFetcher getWebIconLoader() {
        return webIconLoader;
    }
}

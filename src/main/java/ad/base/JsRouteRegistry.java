/*
 * The same add/remove contract for JSRoute handlers keyed by sub-command, produced by
 * MiniGameAdFactory.createJsRegistry.
 */
package ad.base;

import com.uc.webview.export.extension.JSInterface;

public abstract class JsRouteRegistry {
    public abstract void addRoute(String subCmd, JSInterface.JSRoute route);

    public abstract void removeRoute(String subCmd, JSInterface.JSRoute route);
}

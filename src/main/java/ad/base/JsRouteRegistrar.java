/*
 * Abstract contract to attach and detach a JSRoute under a sub-command string;
 * MiniGameAdFactory.createJsRegistrar builds the concrete instances.
 */
package ad.base;

import com.uc.webview.export.extension.JSInterface;

public abstract class JsRouteRegistrar {
    public abstract void registerRoute(String subCmd, JSInterface.JSRoute route);

    public abstract void unregisterRoute(String subCmd, JSInterface.JSRoute route);
}

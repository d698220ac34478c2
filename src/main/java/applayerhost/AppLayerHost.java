package applayerhost;

import android.content.Context;

import applayermodel.AppLayerItem;
import web.container.WebContainerBridge;

/**
 * What the app-layer manager needs from its host: a web container built for one layer item.
 */
public interface AppLayerHost {
    WebContainerBridge createWebView(Context context, AppLayerItem appLayerItem);
}

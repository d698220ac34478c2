package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.homepage.HomePageProxy;
import com.alrivik.feature.homepage.HomePageProxyManager;

/**
 * The home page part of a web window. The one home page view of the app is shared by all windows:
 * each layer holds a proxy that draws it, and the window shown takes the real view into its proxy
 * (attach). Layers added above the home page (tips, dialogs) live here too.
 */
public class HomePageLayer extends FrameLayout {
    private final HomePageProxy proxy;

    public HomePageLayer(Context context) {
        super(context);
        proxy = HomePageProxyManager.getInstance().createProxy(context);
        addView(proxy, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves the shared home page view into this layer. */
    public void attach() {
        HomePageProxyManager.getInstance().attachProxy(proxy);
    }

    public HomePageProxy getProxy() {
        return proxy;
    }

    public void addLayer(View layer) {
        if (layer != null && layer.getParent() == null) {
            addView(layer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addLayerView(View layer) {
        addLayer(layer);
    }

    public void addDialogView(View dialog) {
        if (dialog != null && dialog.getParent() == null) {
            addView(dialog);
        }
    }

    public void removeLayer(View layer) {
        if (layer != null && layer != proxy) {
            removeView(layer);
        }
    }

    public void removeLayerView(View layer) {
        removeLayer(layer);
    }
}

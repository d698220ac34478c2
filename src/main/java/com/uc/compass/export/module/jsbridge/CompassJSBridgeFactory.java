/*
 * A singleton that builds CompassJSBridgeObject instances for a given Context and web view and
 * hands them out as ICompassJSBridge.
 */
package com.uc.compass.export.module.jsbridge;

import android.content.Context;

import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.CompassJSBridgeObject;

public class CompassJSBridgeFactory {

    /**
     * The nested holder is first initialised when getInstance is called, so the factory is built
     * once and only when it is first needed.
     */
    private static final class Holder {
        private static final CompassJSBridgeFactory instance = new CompassJSBridgeFactory();
    }

    public static CompassJSBridgeFactory getInstance() {
        return CompassJSBridgeFactory.Holder.instance;
    }

    /**
     * Each call builds a new bridge, and nothing is cached here.
     */
    public ICompassJSBridge create(Context ctx, ICompassWebView article){
        return new CompassJSBridgeObject(ctx, article);
    }
}

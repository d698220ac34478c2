/*
 * Immutable pair of process and route ids handed to UCClient render frame callbacks; getID joins
 * them with a dot, so 3 and 7 give "3.7".
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.export.extension.IRouteID;

public final class RouteId implements IRouteID {
    public final int processId, routeId;

    public RouteId(int i, int i2) {
        this.processId = i;
        this.routeId = i2;
    }

    @Override
    public final String getID() {
        return String.valueOf(this.processId) + "." + String.valueOf(this.routeId);
    }
}

/*
 * Keeps one static MeltaBexHost for lookup; getHost logs "init first" when none was set and then
 * returns the field as it is.
 */
package com.bririlin.scank;

import androidx.annotation.NonNull;

import app.context2.Logger2;

public class SKHostHolder {

    private static MeltaBexHost host;

    @NonNull
    public static MeltaBexHost getHost() {
        if (host == null) {
            Logger2.e("init first");
        }
        return host;
    }

    public static void setHost(MeltaBexHost host) {
        SKHostHolder.host = host;
    }

}

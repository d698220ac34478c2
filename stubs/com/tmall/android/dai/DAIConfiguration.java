// Stand-in for the maker's on-device data SDK (not taken from any registry): its start options, made by the builder
// b_2 (its shrunk name; c the device identity, b debug mode, a build).
package com.tmall.android.dai;

import android.content.Context;

import app.identity.DeviceIdentity;

public class DAIConfiguration {
    public final Context context;
    public final DeviceIdentity identity;
    public final boolean debug;

    private DAIConfiguration(b_2 builder) {
        this.context = builder.context;
        this.identity = builder.identity;
        this.debug = builder.debug;
    }

    public static class b_2 {
        private final Context context;
        private DeviceIdentity identity;
        private boolean debug;

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 c(DeviceIdentity identity) {
            this.identity = identity;
            return this;
        }

        public b_2 b(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DAIConfiguration a() {
            return new DAIConfiguration(this);
        }
    }
}

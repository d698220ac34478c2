package com.tmall.wireless.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TMLocationManager$3 extends BroadcastReceiver {
    @Override //android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Calls equals on getAction(), so an intent with no action throws NullPointerException.
        if (intent.getAction().equals("com.tmall.wireless.location.geofence")) {
            // geofence broadcasts end in a NullPointerException
            throw null;
        }
        // the result is not used
        intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE");
    }
}

/*
 * A BroadcastReceiver subclass. Android calls its onReceive with the context and intent of each
 * broadcast it is registered for.
 */
package com.uc.sanxia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrafficScheduler$1 extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      throw null;
   }
}

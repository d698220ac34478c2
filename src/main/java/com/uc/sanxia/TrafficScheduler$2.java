/*
 * A BroadcastReceiver that, on each broadcast, reads a process-name string extra and a time long
 * extra from the intent. The time is -1 when that extra is absent.
 */
package com.uc.sanxia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrafficScheduler$2 extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      intent.getStringExtra("scheduler_sync_process_name");
      intent.getLongExtra("scheduler_sync_time", -1L);
      throw null;
   }
}

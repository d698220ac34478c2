// Stand-in for the maker's push channel SDK (not taken from any registry): its broadcast receiver; receives nothing
// to act on.
package com.taobao.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

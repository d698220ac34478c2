// Stand-in for the maker's push SDK (Agoo, not taken from any registry), kept under the shrunk name its
// callers use: the base of the notification-click handlers. i is the click activity's creation call and k
// its new-intent call; both hand the intent to handleIntent, whose result comes back through j to
// parseIntentBody. With no third-party push channel here, handleIntent passes the intent on as it is.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

public abstract class a_2 {
    private Context mContext;

    public void i(Context context, Intent intent) {
        mContext = context;
        handleIntent(context, intent);
    }

    public void k(Intent intent) {
        handleIntent(mContext, intent);
    }

    public void j(Intent intent) {
        parseIntentBody(intent);
    }

    public void handleIntent(Context context, Intent intent) {
        j(intent);
    }

    public void parseIntentBody(Intent intent) {
    }
}

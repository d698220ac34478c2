// Stand-in for the maker's push SDK config (not taken from any registry): the app's sender id, the first app key
// set on the push channel.
package org.android.agoo.common;

import android.content.Context;

import com.taobao.accs.ACCSManager;

public class Config {
    /** The sender id (app key). */
    public static String b(Context context) {
        String[] keys = ACCSManager.getAppkey(context);
        return keys != null && keys.length > 0 ? keys[0] : "";
    }
}

// Stand-in for the maker's push SDK (Agoo, not taken from any registry), kept under the shrunk name its
// callers use: one of the built-in vendor-channel parsers tried in turn on a notification-click intent.
// No vendor push channel is present here, so it finds no message in the intent.
package com.taobao.agoo;

import android.content.Intent;

public class e_2 implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return null;
    }

    @Override
    public String getMsgSource() {
        return null;
    }
}

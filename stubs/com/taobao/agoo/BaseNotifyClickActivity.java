// Stand-in for the maker's push SDK (not taken from any registry): the notification-click activity and the
// vendor-channel parsers registered with it.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BaseNotifyClickActivity extends Activity {
    public static Set<INotifyListener> notifyListeners = new CopyOnWriteArraySet<>();

    public static void addNotifyListener(INotifyListener listener) {
        if (listener != null) {
            notifyListeners.add(listener);
        }
    }

    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }
}

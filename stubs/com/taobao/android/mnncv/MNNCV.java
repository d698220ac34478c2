// Stand-in for the maker's on-device vision SDK (not served by any registry): its entry point. There is no native
// vision engine in this build; init only runs the load hook (which prepares the python libraries models use) once.
package com.taobao.android.mnncv;

import android.content.Context;

public class MNNCV {
    /** Called when the SDK loads its native libraries, before any model runs. */
    public interface LoadSoListener {
        void onLoadSo();
    }

    private static volatile LoadSoListener loadSoListener;
    private static volatile boolean initialized;

    public static void setLoadSoListener(LoadSoListener listener) {
        loadSoListener = listener;
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        LoadSoListener listener = loadSoListener;
        if (listener != null) {
            listener.onLoadSo();
        }
    }
}

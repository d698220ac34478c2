package com.uc.application.pelvedor.module;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.bridge.BridgeModule;
import com.uc.application.pelvedor.cep.EventSink;

/**
 * JS bridge module PLWInstanceFactory registers under the name "CEPModule" once the JSI so is loaded.
 * No @JSIInterface method of it is named anywhere in the tree, so it exposes none.
 * EventTree uses it as its sink: events are handled on the module's own thread (post) and a fired
 * tree is reported through notifyTrigger.
 */
public class CEPModule extends BridgeModule implements EventSink<JSONObject> {
    private static final String TAG = "CEPModule";

    private Handler handler;

    /** Runs the runnable on the module's thread, started on first use. */
    public synchronized void post(Runnable runnable) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(runnable);
    }

    /** A tree's root fired; the payload holds the tree's name and the encoded event data. */
    public void notifyTrigger(JSONObject data) {
        Log.d(TAG, "notifyTrigger " + (data != null ? data.toJSONString() : null));
    }
}

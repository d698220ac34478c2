package cn.cytetor.acs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.acs.AcsGlobals;
import app.acs.AcsSession;

/**
 * Stand-in for the device-security SDK's core (its message handler, not in the tree). Plain
 * stand-in: message 1 (start, obj = AcsSession) only publishes the session's context, source and
 * tasks in AcsGlobals, where the collectors read them; the lifecycle messages (2 resume, 3 pause,
 * 4 stop, 5 destroy) are taken and dropped, as no engine runs the detection here.
 */
public class AcsCore {

    /** 0 before the start message, 1 after it. */
    public static volatile int state;

    public static class Holder {
        public static final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && msg.obj instanceof AcsSession) {
                    AcsSession session = (AcsSession) msg.obj;
                    AcsGlobals.appContext = session.context;
                    AcsGlobals.session = session.session;
                    AcsGlobals.sessions = session.items;
                    state = 1;
                }
            }
        };
    }
}

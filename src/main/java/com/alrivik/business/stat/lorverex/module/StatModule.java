/*
 * Exposes stat reporting as a StatSession singleton. commitSession and commit both hand
 * StatAgent.commitCustomEvent to ThreadManager.execute with the same seven arguments, and
 * getPublicArgs returns StatAgent2's result directly. The lambda captures the args map by
 * reference, so changes a caller makes to it before the task runs can reach the event.
 */
package com.alrivik.business.stat.lorverex.module;

import androidx.annotation.Keep;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.module.StatSession;

@Keep
public class StatModule implements StatSession {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call and only once.
     */
    private static final class InstanceHolder {
        private static final StatModule INSTANCE = new StatModule();

        static StatModule getInstance() {
            return INSTANCE;
        }
    }

    public static StatModule getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getName() {
        return TAG;
    }

    @Override
    public void commitSession(String customPage, int eventId, String arg1, String arg2, String arg3, String arg4, Map<String, String> args) {
        ThreadManager.execute(() -> StatAgent.commitCustomEvent(customPage, eventId, arg1, arg2, arg3, arg4, args));
    }

    @Override
    public Map<String, String> getPublicArgs() {
        return StatAgent2.getPublicArgs();
    }

    public void commit(String customPage, int eventId, String arg1, String arg2, String arg3, String arg4, Map<String, String> args) {
        ThreadManager.execute(() -> StatAgent.commitCustomEvent(customPage, eventId, arg1, arg2, arg3, arg4, args));
    }

    private static final String TAG = "StatModule";

}

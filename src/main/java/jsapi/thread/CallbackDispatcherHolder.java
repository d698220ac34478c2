package jsapi.thread;

import app.jssdk.CallbackDispatcher;

/**
 * Stateless dispatcher; the constructor argument is ignored.
 */
public class CallbackDispatcherHolder implements CallbackDispatcher {
    CallbackDispatcherHolder(UtilityStub utilityStub) {
    }

    /** The shared dispatcher (JsSdkManager.init hands it to the JS SDK). */
    public static CallbackDispatcherHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Lazy holder: the instance is created on first access to this class.
     */
    static class SingletonHolder {
        private static final CallbackDispatcherHolder INSTANCE = new CallbackDispatcherHolder(null);

        static CallbackDispatcherHolder getInstance() {
            return INSTANCE;
        }
    }
}

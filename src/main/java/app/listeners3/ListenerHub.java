/*
 * Process-wide hub that keeps result listeners in a weakly held set and sends a code plus payload
 * to each of them. dispatch posts one task per listener through ThreadManager, so delivery is
 * asynchronous. dispatchText calls each listener directly on the caller's thread while the set's
 * lock is held.
 */
package app.listeners3;

/**
 * dispatcher
 */
public class ListenerHub {

    private final WeakListenerSet<ResultListener> listeners;

    private        ListenerHub()                     { listeners = new WeakListenerSet<>(); }
    private static volatile ListenerHub     instance;

    /**
     * Double-checked locking on the volatile field creates one hub even when first calls happen at
     * the same time.
     */
    public static ListenerHub getInstance() {
        if (instance == null) {
            synchronized (ListenerHub.class) {
                if (instance == null) {
                    instance = new ListenerHub();
                }
            }
        }
        return instance;
    }

    public void dispatch(int code, Object target) {
        listeners.forEach(new PostDispatch(code, target));
    }

    public void dispatchText(int code, String msg) {
        listeners.forEach(new ParamDispatch(code, msg));
    }

    /**
     * Held only weakly: a listener kept nowhere else, such as a lambda, can be collected and then
     * stops getting results; registering the same object twice keeps one entry.
     */
    public void register(ResultListener listener) {
        listeners.add(listener);
    }

    public void unregister(ResultListener listener) {
        listeners.remove(listener);
    }

}

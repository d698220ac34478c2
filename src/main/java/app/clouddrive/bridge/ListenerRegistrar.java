/*
 * Keeps one TaskStateForwarder in a lazily created singleton and registers it with the TaskManager
 * each time register is called.
 */
package app.clouddrive.bridge;

import app.task2.TaskManager;

import cloud.rallalin.TaskStateListener;

public class ListenerRegistrar {

    private final TaskStateListener listener = new TaskStateForwarder();

    private static class InstanceHolder {

        private static final ListenerRegistrar instance = new ListenerRegistrar();

        static ListenerRegistrar get() {
            return InstanceHolder.instance;
        }
    }

    public static void register() {
        ListenerRegistrar instance = InstanceHolder.get();
        // The same listener instance is passed on every call.
        TaskManager.getInstance().addListener(instance.listener);
    }

}

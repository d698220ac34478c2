package engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.camera.brightness.BarStateListener;

import com.bririlin.skcamera.render.detector.RenderExpansionManager;

/**
 * Holds one instance of each task class a page asks for; registered as a lifecycle observer, it
 * stops every task it made when the window is destroyed.
 */
public class TaskManager implements BarStateListener {

    /** A task the manager can start and stop. */
    public interface Task {
        void start();

        void stop();
    }

    private final Map<Class<?>, Task> tasks = new HashMap<>();
    private RenderExpansionManager expansionManager;

    /** The preview's render stage, on which frame-reading tasks register their renderers. */
    public void setExpansionManager(RenderExpansionManager expansionManager) {
        this.expansionManager = expansionManager;
    }

    public RenderExpansionManager getExpansionManager() {
        return expansionManager;
    }

    /** The task of the given class, created with its no-argument constructor on first use. */
    public synchronized <T extends Task> T getTask(Class<T> clazz) {
        Task task = tasks.get(clazz);
        if (task == null) {
            try {
                task = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create task " + clazz.getName(), e);
            }
            tasks.put(clazz, task);
        }
        return clazz.cast(task);
    }

    @Override
    public void onWindowDestroy() {
        ArrayList<Task> all;
        synchronized (this) {
            all = new ArrayList<>(tasks.values());
            tasks.clear();
        }
        for (Task task : all) {
            task.stop();
        }
    }
}

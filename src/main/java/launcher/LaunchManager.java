package launcher;

import android.util.Log;

import com.taobao.android.job.core.task.d_2;
import com.taobao.android.job.core.task.e_2;
import com.taobao.android.job.core.task.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs start-up stages: each stage is a set of task ids and the "runs before" pairs among them. Tasks are made by
 * the configured factory, wrapped by the configured wrapper and run one after another, each only after every task
 * it depends on.
 */
public class LaunchManager {
    private static final String TAG = "LaunchManager";
    private static final LaunchManager INSTANCE = new LaunchManager();

    public static class Config {
        public final f_2<Integer, Void> taskFactory;
        public final e_2<Integer, Void> taskWrapper;
        /** When on, stage timings are reported (app.startup3.StageReporter). */
        public boolean stageStatEnabled;

        public Config(f_2<Integer, Void> taskFactory, e_2<Integer, Void> taskWrapper) {
            this.taskFactory = taskFactory;
            this.taskWrapper = taskWrapper;
        }
    }

    private volatile Config config;

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    public void init(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Runs the stage on the calling thread. {@code dependencies} holds {before, after} pairs; an id that only appears
     * in a pair is part of the stage too. Among tasks that are ready, the one listed first runs first.
     */
    public void runStage(String stageName, int[] ids, int[][] dependencies) {
        List<Integer> order = order(ids, dependencies);
        Log.i(TAG, "stage " + stageName + ": " + order);
        for (Integer id : order) {
            d_2<Integer, Void> task;
            try {
                task = config.taskFactory.a(id);
            } catch (Throwable e) {
                // the factory needs parts that are absent in this process (e.g. the host start-up component)
                Log.e(TAG, "stage " + stageName + ": no task for id " + id, e);
                continue;
            }
            if (task == null) {
                continue;
            }
            if (config.taskWrapper != null) {
                task = config.taskWrapper.a(task);
            }
            task.execute();
        }
    }

    /** Orders the ids so that each comes after the ids it depends on (Kahn's algorithm, stable). */
    static List<Integer> order(int[] ids, int[][] dependencies) {
        Set<Integer> all = new LinkedHashSet<>();
        for (int id : ids) {
            all.add(id);
        }
        Map<Integer, Integer> pending = new HashMap<>();
        Map<Integer, List<Integer>> followers = new HashMap<>();
        if (dependencies != null) {
            for (int[] pair : dependencies) {
                all.add(pair[0]);
                all.add(pair[1]);
                List<Integer> list = followers.get(pair[0]);
                if (list == null) {
                    list = new ArrayList<>();
                    followers.put(pair[0], list);
                }
                list.add(pair[1]);
                Integer count = pending.get(pair[1]);
                pending.put(pair[1], count == null ? 1 : count + 1);
            }
        }
        List<Integer> result = new ArrayList<>();
        Set<Integer> left = new LinkedHashSet<>(all);
        while (!left.isEmpty()) {
            Integer next = null;
            for (Integer id : left) {
                Integer count = pending.get(id);
                if (count == null || count == 0) {
                    next = id;
                    break;
                }
            }
            if (next == null) {
                throw new IllegalStateException("start-up tasks depend on each other in a circle: " + left);
            }
            left.remove(next);
            result.add(next);
            List<Integer> list = followers.get(next);
            if (list != null) {
                for (Integer follower : list) {
                    pending.put(follower, pending.get(follower) - 1);
                }
            }
        }
        return result;
    }
}

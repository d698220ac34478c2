package com.alrivik.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tinker.entry.ApplicationLike;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.launcher.impl.LauncherTaskFactory;
import com.alrivik.startup.launcher.impl.StartupTaskFactory;

import launcher.LaunchManager;
import lifecycle.ConditionResult;

/**
 * Runs the start-up tasks that {@link StartupTaskFactory} maps, each wrapped by {@link LauncherTaskFactory}:
 * <ul>
 *     <li>on application create, the first stage in the order its dependencies give (task 0, then 1, then the
 *     tasks that wait on 1, and 33 after 10); isolated, sandboxed-privilege and GPU processes run only 0 and 1;
 *     the main process then runs the other start-up tasks;</li>
 *     <li>on the first draw of the first screen (only reached once the licence is accepted), the later start-up
 *     tasks;</li>
 *     <li>ten seconds after start-up starts, the idle tasks.</li>
 * </ul>
 * BrowserApplication calls {@link #init(ApplicationLike, Application)} by reflection.
 */
public final class QuarkLauncher {
    private static final int[][] APP_CREATE_DEPENDENCIES = {
            {1, 2}, {1, 3}, {1, 5}, {1, 6}, {1, 12}, {1, 8}, {1, 9}, {1, 10}, {1, 11}, {1, 57}, {10, 33}};

    private static final int[] APP_CREATE_MAIN_PROCESS = {
            14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 28, 29, 30, 31, 32, 34, 35, 36, 37, 38, 39, 40, 41,
            42, 43, 44, 46, 47, 48, 49, 50, 51, 54, 55, 56, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71,
            72, 73, 74, 75, 76, 77, 78, 79, 80};

    private static final int[] FIRST_DRAW = {
            1018, 1023, 1024, 1025, 1028, 1030, 1031, 1032, 1033, 1037, 1038, 1039, 1040, 1041, 1043, 1045, 1047,
            1048, 1049, 1051};

    private static final int[] IDLE = {
            1001, 1002, 1003, 1004, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014, 1015, 1020, 1021, 1022, 1026,
            1027, 1029, 1035, 1036, 1042, 1046, 1050};

    private static final long IDLE_DELAY_MILLIS = 10000;

    private static boolean initialized;

    private QuarkLauncher() {
    }

    public static synchronized void init(ApplicationLike applicationLike, Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        LaunchManager manager = LaunchManager.getInstance();
        manager.init(new LaunchManager.Config(new StartupTaskFactory(), new LauncherTaskFactory()));

        if (RuntimeSettings.sIsIsolateProcess
                || RuntimeSettings.sProcessName.endsWith(":sandboxed_privilege_process0")
                || RuntimeSettings.sProcessName.endsWith(":gpu_process")) {
            manager.runStage("o-a", new int[]{0}, new int[][]{{0, 1}});
            return;
        }
        manager.runStage("o-a", new int[]{0}, concat(new int[][]{{0, 1}}, APP_CREATE_DEPENDENCIES));
        if (!RuntimeSettings.sIsMainProcess) {
            return;
        }
        manager.runStage("app-create", APP_CREATE_MAIN_PROCESS, null);
        ConditionResult.getInstance().setStartupListener(new StageListener(manager));
    }

    private static int[][] concat(int[][] first, int[][] second) {
        int[][] all = new int[first.length + second.length][];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /** Runs the later stages when the start-up milestones arrive; each stage runs once. */
    private static final class StageListener implements ConditionResult.StartupListener {
        private final LaunchManager manager;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean firstDrawDone;
        private boolean idleScheduled;

        StageListener(LaunchManager manager) {
            this.manager = manager;
        }

        @Override
        public void onFirstDraw(Activity activity) {
            if (firstDrawDone) {
                return;
            }
            firstDrawDone = true;
            manager.runStage("first-draw", FIRST_DRAW, null);
        }

        @Override
        public void onStartupStart() {
            if (idleScheduled) {
                return;
            }
            idleScheduled = true;
            mainHandler.postDelayed(() -> manager.runStage("idle", IDLE, null), IDLE_DELAY_MILLIS);
        }

        @Override
        public void onInitWebCore(Application application) {
            // no stage waits on the web core
        }

        @Override
        public void onStartupComplete() {
            // the idle stage is timed from the start-up start
        }
    }
}

/*
 * Queues PaperNodeTask items in TaskGroups keyed by a ParamHolder and starts them on an executor,
 * keeping running tasks at most maxConcurrency, or pausedMaxConcurrency while paused. addTask
 * fills a group and calls scheduleNext, which takes a ready task from a group with nothing
 * running, records it in runningTasks and hands a TaskStartRunnable to the executor;
 * onTaskFinished frees the slot and schedules again. A task is ready once each dependency is
 * terminal or collected. taskGroups and runningTasks are guarded by the manager's monitor, each
 * queue by its group's. While a getAllTasksFuture future is pending, addTask rejects tasks until
 * scheduleNext finds nothing running or ready and completes it.
 */
package com.alrivik.feature.study.edit.task;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PaperNodeDispatcher;
import com.alrivik.feature.study.main.certificate.view.CertificateDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.walle.EdgePlaceholderStub;
import app.walle.PaperAllTaskResolver;
import app.walle.PaperTaskCallback;
import app.walle.PaperTaskCheckCallback;
import app.walle.ParamHolder;
import app.walle.ProcessListener;
import timesource.SystemTimeSource;
import timesource.TimeSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public class PaperTaskManager<T extends ParamHolder> {

    /**
     * Orders each group's queue, the ready set in selectReadyTasks and the addTasks sort, so all
     * three agree on priority.
     */
    private static final Comparator<PaperNodeTask> PRIORITY_COMPARATOR = new TaskComparator();
    /**
     * use synchronized if you need access both map/queue,
     */
    private final LinkedHashMap<T, TaskGroup<T>> taskGroups = new LinkedHashMap<>();
    /**
     * One pair per started task and its group; its size is the used slot count read by
     * hasFreeSlot, and pairs leave only through removeRunning or clearAll.
     */
    private final ConcurrentLinkedQueue<Pair<PaperNodeTask, TaskGroup<T>>> runningTasks = new ConcurrentLinkedQueue<>();
    /**
     * Slot limit while not paused; onTaskFinished also stops after this many successful
     * scheduleNext calls.
     */
    private final int maxConcurrency;
    /**
     * Slot limit while paused: 2 from Builder2, and for the no-argument constructor 2 on Wi-Fi or
     * 1 otherwise.
     */
    private final int pausedMaxConcurrency;
    @NonNull
    private final TaskExecutor2 executor;
    @NonNull
    private final ThrottledTaskQueue<T> defaultChannel;
    @NonNull
    private final PaperNodeDispatcher.TagResolver<T> channelRegistry;
    @NonNull
    private final TaskSelector<T> taskSelector;
    /**
     * Session id stamped on each added task and on the tracker: the tag, or a generated id when
     * the tag is empty.
     */
    private String managerName;
    /**
     * Latest legacy task per key; a second legacy task for the same key replaces the first, and
     * only clearAll empties the map.
     */
    public final LinkedHashMap<T, PaperNodeTask> keyedTasks = new LinkedHashMap<>();
    private final TaskTraceRecorder tracker;

    @Nullable
    private ListenableFuture<Boolean> allTasksFuture;
    /**
     * Stored by bindAllTasksCompleter; scheduleNext sets it to true and clears it together with
     * the future.
     */
    private CallbackToFutureAdapter.Completer<Boolean> allTasksCompleter;

    private boolean paused = false;

    /**
     * @param <T> 任务组的参数类型
     */
    /** The name some callers use for Builder2. */
    public static class Builder<T extends ParamHolder> extends Builder2<T> {
    }

    /**
     * Collects settings for build, which always passes a paused limit of 2 and a system time
     * source; unset numbers fall back to defaults in the constructor.
     */
    public static class Builder2<T extends ParamHolder> {
        private int maxConcurrency = 2;
        private int channelConcurrency = -1;
        private String name = "default";

        private TaskExecutor2 executor;

        /**
         * Becomes the manager's registry; the constructor adds the default channel to it under
         * "default", replacing any sub channel of that name.
         */
        private final ChannelRegistryImpl<T> channels = new ChannelRegistryImpl<>();

        @Nullable
        private String tag;
        @NonNull
        private final List<TraceExporter<?>> plugins = new ArrayList<>();

        public Builder2() {
        }

        public Builder2<T> setTag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A null name keeps "default"; the name labels the tracker, while the tag becomes the
         * session id.
         */
        public Builder2<T> setName(String name) {
            if (name != null) {
                this.name = name;
            }
            return this;
        }

        /**
         * Zero or less makes the default channel use maxConcurrency.
         */
        public Builder2<T> setChannelConcurrency(int channelConcurrency) {
            this.channelConcurrency = channelConcurrency;
            return this;
        }

        public Builder2<T> setExecutor(@NonNull TaskExecutor2 executor) {
            this.executor = executor;
            return this;
        }

        /**
         * 最大同时执行的任务数量,亦是默认执行通道
         */
        public Builder2<T> setMaxConcurrency(int maxConcurrency) {
            this.maxConcurrency = maxConcurrency;
            return this;
        }

        /**
         * The limit check reads maxConcurrency as set so far, so set it first: with the default 2,
         * a subConcurrency of 3 fails the check even if a larger maximum is set later.
         */
        public Builder2<T> addSubExecutor(
            @NonNull String name,//通道name
            @IntRange(from = 1, to = Integer.MAX_VALUE) int subConcurrency,//通道并发
            @NonNull TaskExecutor2 subExecutor) {//通道执行器 可指定线程池or线程优先级等
            Logger2.assertFalse(TextUtils.isEmpty(name));
            Logger2.assertCondition(subConcurrency <= maxConcurrency, true,
                String.format(Locale.CHINA, "sub executor max concurrent number %d should less than or equal to main executor max concurrent number %d",
                    subConcurrency, maxConcurrency));
            ThrottledTaskQueue<T> channel = new ThrottledTaskQueue<>(name, subConcurrency, subExecutor);
            channels.putChannel(name, channel);
            return this;
        }

        public <P extends EdgePlaceholderStub> Builder2<T> addPlugin(@Nullable TraceExporter<P> plugin) {
            if (plugin != null) {
                plugins.add(plugin);
            }
            return this;
        }

        public PaperTaskManager<T> build() {
            return new PaperTaskManager<>(
                name,//session name 任务标识
                new SystemTimeSource(),
                maxConcurrency,//最大同时执行的任务数量
                2,
                tag,
                channelConcurrency,//默认channel最大同时执行的任务数量,作为最后底线
                executor,
                channels,
                plugins
            );
        }
    }

    /**
     * 任务控制中心
     */
    @Deprecated
    public PaperTaskManager() {
        // With all limits -1 and nulls the constructor defaults apply: 2 running tasks, a default
        // channel of 2, and a paused limit from the Wi-Fi check.
        this("default",
            new SystemTimeSource(), -1, -1, null, -1, null, null, null);
    }

    /**
     * Normalizes each setting and registers the default channel before the tracker is built and
     * given this manager.
     */
    private PaperTaskManager(
        @NonNull String name,
        @NonNull TimeSource timeSource,
        int maxConcurrency,//任务控制中心允许通道同时执行的最大任务数
        int pausedMaxConcurrency,
        @Nullable String tag,
        int channelConcurrency,//任务控制中心默认执行通道最大同时执行的任务数
        @Nullable TaskExecutor2 executor,
        @Nullable PaperNodeDispatcher.TagResolver<T> channels,//任务控制中心其他执行通道
        @Nullable List<TraceExporter<?>> plugins
    ) {
        if (TextUtils.isEmpty(tag)) {
            this.managerName = PaperNodeTask.generateTaskId();
        } else {
            this.managerName = tag;
        }

        if (executor == null) {
            executor = new DefaultTaskExecutor();
        }
        // Example: maxConcurrency 0 becomes 2, and channelConcurrency -1 then also becomes 2, so
        // this must come before the channel fallback.
        this.maxConcurrency = maxConcurrency > 0 ? maxConcurrency : 2;
        if (channelConcurrency <= 0) {
            channelConcurrency = this.maxConcurrency;
        }
        if (pausedMaxConcurrency <= 0) {
            int networkType = Network.networkType;
            pausedMaxConcurrency = NetworkUtil.isWifi() ? 2 : 1;
        }
        this.pausedMaxConcurrency = pausedMaxConcurrency;

        this.executor = executor;
        this.defaultChannel = new ThrottledTaskQueue<>("default", channelConcurrency, executor);
        // A registry passed in must be a ChannelRegistryImpl, since it is cast to add the default
        // channel.
        this.channelRegistry = channels == null ? new ChannelRegistryImpl<T>() : channels;
        ((ChannelRegistryImpl<T>) this.channelRegistry).putChannel("default", defaultChannel);
        taskSelector = new PendingTaskSelector();

        tracker = new TaskTraceRecorder(name);
        tracker.captureManagerInfo(this);
        tracker.addHandlers(plugins);
        tracker.setSessionId(managerName);
    }

    /**
     * 等待中的任务组结束后，将其从任务组列表中移除
     */
    public static void onGroupWaitFinished(PaperTaskManager manager, TaskGroup group, ParamHolder key) {
        // Drops the group only if it is still waiting; a task added since setWaitFor clears
        // waiting, and the group then stays.
        if (group.isWaiting()) {
            synchronized (manager) {
                manager.taskGroups.remove(key);
            }
        }
    }

    /**
     * 任务执行结束后，移出执行队列并调度后续任务
     */
    public static void onTaskFinished(PaperTaskManager manager, Pair pair) {
        // Frees the finished task's slot, then calls scheduleNext until it starts nothing or has
        // succeeded maxConcurrency times; each call already fills every free slot.
        synchronized (manager) {
            manager.removeRunning(pair);
            int scheduled = 0;
            while (manager.scheduleNext() && scheduled < manager.maxConcurrency) {
                scheduled++;
                CyleRioLog.checkFormat(CyleRioLog.logTag, "still has task idea slot %d(running)/%d(total slot)",
                    manager.runningTasks.size(), manager.maxConcurrency);
            }
        }
    }

    /**
     * The returned label is what CallbackToFutureAdapter resolvers return to describe their
     * future.
     */
    public static Object bindAllTasksCompleter(PaperTaskManager manager, CallbackToFutureAdapter.Completer completer) {
        manager.allTasksCompleter = completer;
        return "Paper All Task Future";
    }

    public String getName() {
        return managerName;
    }

    public TaskTraceRecorder getTracker() {
        return tracker;
    }

    /**
     * Cancels every group's queue, requests cancellation of every running task, and empties
     * groups, keyedTasks and runningTasks under one lock.
     */
    public void clearAll() {
        synchronized (this) {
            for (Map.Entry<T, TaskGroup<T>> entry : taskGroups.entrySet()) {
                TaskGroup.cancelAll(entry.getValue());
            }
            taskGroups.clear();
            keyedTasks.clear();
            for (Pair<PaperNodeTask, TaskGroup<T>> runnings : runningTasks) {
                PaperNodeTask task = runnings.first;
                task.requestCancel();
                CyleRioLog.checkFormat("PaperTask", "%s release ", task.describe());
            }
            runningTasks.clear();
        }
    }

    /**
     * Cancels the queued tasks of every group; running tasks and the groups stay.
     */
    public void cancelQueued() {
        synchronized (this) {
            // Groups stay in the map, so later tasks for the same key join the existing group.
            for (TaskGroup<T> group : taskGroups.values()) {
                TaskGroup.cancelAll(group);
            }
        }
    }

    /**
     * Lets a running task of the key go on while one of its dependents is in state 1 or lower, and
     * may leave the group waiting.
     */
    public void cancelTasksFor(T key) {
        releaseTasksOf(key, true);
    }

    /**
     * Cancels every running task of the key and removes and empties its group.
     */
    public void releaseTasksFor(T key) {
        releaseTasksOf(key, false);
    }

    private void releaseTasksOf(T key, boolean cancel) {
        synchronized (this) {
            boolean waitForOther = false;
            for (Pair<PaperNodeTask, TaskGroup<T>> runnings : runningTasks) {
                // Keys are matched by identity here but by equals in taskGroups, so callers must
                // pass the instance used in addTask.
                if (TaskGroup.getSource(runnings.second) != key) {
                    continue;
                }
                PaperNodeTask task = runnings.first;
                boolean hasReady = checkReadyWaiter(task);
                waitForOther |= hasReady;
                // On release every running task is cancelled; on cancel only those with no ready
                // dependent.
                if (!cancel || !hasReady) {
                    task.requestCancel();
                }

                CyleRioLog.checkFormat("PaperTask", "%s release ", task.describe());
            }

            TaskGroup<T> group = taskGroups.get(key);

            // Release always removes and empties the group. Cancel first lets setWaitFor drop
            // queued tasks without ready dependents; only if nothing was kept, here or among
            // running tasks, is the group removed, otherwise it stays waiting with a
            // PaperTaskCheckCallback.
            if (group != null && (cancel ? !group.setWaitFor(waitForOther, new PaperTaskCheckCallback(this, group, key)) : true)) {
                taskGroups.remove(key);
                TaskGroup.cancelAll(group);
            }
        }
    }

    public void resetTracking() {
        tracker.stopTracing();
    }

    /**
     * Passes the tags to tracker.startTracing; no task is cancelled.
     */
    public void cancelTags(String... tags){
        tracker.startTracing(tags);
    }

    /**
     * Tasks added earlier keep the old session id.
     */
    public void resetName() {
        managerName = PaperNodeTask.generateTaskId();
        tracker.setSessionId(managerName);
    }

    public void flushTracker() {
        tracker.flushPending();
    }

    /**
     * Stamps one shared start time, sorts the caller's list in place, which must therefore be
     * modifiable, then adds each task in that order; addTask restamps each start time.
     */
    public void addTasks(@NonNull T key, @NonNull List<PaperNodeTask> tasks) {
        Date now = new Date();
        for (PaperNodeTask task : tasks) {
            task.setStartTime(now);
        }
        Collections.sort(tasks, PRIORITY_COMPARATOR);
        for (PaperNodeTask task : tasks) {
            addTask(key, task);
        }
    }

    /** Same as {@link #addTask}. */
    public void submit(@NonNull T key, @NonNull PaperNodeTask task) {
        addTask(key, task);
    }

    /**
     * Prepares the task even if it is then rejected: start time, session id, channel registry and
     * the default channel as executor.
     */
    public void addTask(@NonNull T key, @NonNull PaperNodeTask task) {
        task.setStartTime(new Date());
        task.withSessionId(managerName);
        task.setNodeRoute(channelRegistry);
        task.setTaskExecutor(defaultChannel);
        // While someone waits on getAllTasksFuture the task is cancelled and dropped instead of
        // extending the wait.
        if (allTasksFuture != null) {
            CyleRioLog.logError("paper_edit", "% can not execute, because some one wait all task to be finish", task.describe());
            task.requestCancel();
            Logger2.fail();
            return;
        }
        TaskGroup<T> group;
        synchronized (this) {
            // Creates the key's group on first use; here keys are compared with equals and
            // hashCode.
            if (taskGroups.get(key) == null) {
                group = new TaskGroup<>(key);
                taskGroups.put(key, group);
            } else {
                group = taskGroups.get(key);
            }
            if (task.isLegacy()) {
                keyedTasks.put(key, task);
            }
        }
        // A task in state 5 is not queued, though its key's group has already been created.
        if (task.getState() == 5) {
            return;
        }
        CyleRioLog.checkFormat(CyleRioLog.logTag, "%s : add new task", task.describe());
        // Sets the task to state 1 and clears the group's waiting flag; scheduleNext may then
        // start it at once.
        group.addTask(task);
        tracker.onTaskQueued(key.getId(), task);
        scheduleNext();
    }

    /**
     * 读取下一个任务执行
     */
    public synchronized boolean scheduleNext() {
        boolean flag = false;
        while (hasFreeSlot()) {
            Pair<PaperNodeTask, TaskGroup<T>> nextPair = ((PendingTaskSelector) taskSelector).selectNext();
            if (runningTasks.size() == 0 && nextPair == null) {
                if (allTasksFuture != null) {
                    allTasksCompleter.set(Boolean.TRUE);
                    allTasksCompleter = null;
                    allTasksFuture = null;
                }
                break;
            }
            // Slots can stay free when every ready task belongs to a group that already has a
            // running task.
            if (nextPair == null) {
                break;
            }
            PaperNodeTask next = nextPair.first;
            TaskGroup<T> group = nextPair.second;
            // Recorded before execution so the slot counts as taken even if the executor runs the
            // task at once.
            runningTasks.add(nextPair);
            PaperTaskCallback callback = new PaperTaskCallback(this, nextPair);
            long nowTime = System.currentTimeMillis();
            TaskStartRunnable startRunnable = new TaskStartRunnable(this, next, callback, group, nowTime);
            executor.execute(startRunnable);
            flag = true;
        }
        return flag;
    }

    /**
     * 恢复流程
     */
    public synchronized void resume() {
        paused = false;
    }

    /**
     * 暂停流程
     */
    public synchronized void pause() {
        paused = true;
    }

    /**
     * 取消单个任务
     *
     * @param toCancel 待移除任务
     * @return 是否取消成功
     */
    public boolean cancelTask(T key, @NonNull PaperNodeTask toCancel) {
        synchronized (this) {
            if (toCancel == null) {
                Logger2.fail();
                return false;
            }
            for (Pair<PaperNodeTask, TaskGroup<T>> pair : runningTasks) {
                if (TaskGroup.getSource(pair.second) != key) {
                    continue;
                }
                if (toCancel == pair.first) {
                    return toCancel.requestCancel();
                }
            }
            TaskGroup<T> group = taskGroups.get(key);
            // removeTask gives false when the task is not queued, which falls through to the
            // direct cancel.
            if (group != null && TaskGroup.removeTask(group, toCancel)) {
                return true;
            }
            return toCancel.requestCancel();
        }
    }

    /**
     * Repeated calls share one future. When nothing is ready or running, an already completed true
     * future is returned and nothing is stored, so addTask keeps accepting tasks.
     */
    public ListenableFuture<Boolean> getAllTasksFuture() {
        synchronized (this) {
            if (allTasksFuture != null) {
                return allTasksFuture;
            }
            if (!((PendingTaskSelector) taskSelector).hasPending() && runningTasks.size() == 0) {
                return Futures.immediateFuture(Boolean.TRUE);
            }
            CyleRioLog.checkFormat(CyleRioLog.logTag, "Get Task Future at this moment , should wait to be finish");
            allTasksFuture = CallbackToFutureAdapter.getFuture(new PaperAllTaskResolver(this));
            return allTasksFuture;
        }
    }

    /**
     * 是否还能并行执行更多任务
     *
     * @return 当前额度是否有空间
     */
    private synchronized boolean hasFreeSlot() {
        return runningTasks.size() < (paused ? pausedMaxConcurrency : maxConcurrency);
    }

    // ==================== 私有集合工具方法 ====================

    private static boolean checkReadyWaiter(PaperNodeTask task) {
        final List<WeakReference<PaperNodeTask>> dependents = task.getDependents();
        if (dependents.isEmpty()) {
            return false;
        }
        boolean hasReady = false;
        for (WeakReference<PaperNodeTask> ref : dependents) {
            PaperNodeTask depending = ref.get();
            if (depending != null && depending.getState() <= 1) {
                hasReady = true;
            }
        }
        return hasReady;
    }


    /**
     * Pair equality compares both members with equals, so the pair must match the one scheduleNext
     * recorded.
     */
    private synchronized void removeRunning(Pair<PaperNodeTask, TaskGroup<T>> pair) {
        runningTasks.remove(pair);
    }

    public int getMaxConcurrency() {
        return maxConcurrency;
    }

    @NonNull
    PaperNodeDispatcher.TagResolver<T> getChannelRegistry() {
        return channelRegistry;
    }

    /**
     * 执行通道管理器
     */
    static class ChannelRegistryImpl<T> implements PaperNodeDispatcher.TagResolver<T> {
        private final ConcurrentHashMap<String, ThrottledTaskQueue<T>> channels = new ConcurrentHashMap<>();

        @Nullable
        @Override
        public ThrottledTaskQueue<T> getChannel(@Nullable String channel) {
            if (channel == null) {
                return null;
            }
            if (channels.containsKey(channel)) {
                return channels.get(channel);
            }
            return null;
        }

        public void putChannel(@NonNull String name, @NonNull ThrottledTaskQueue<T> channel) {
            channels.put(name, channel);
        }

        public Iterator<String> channelNames() {
            return channels.keySet().iterator();
        }

    }

    /**
     * run logs an over-long task and, in dev releases, shows a toast and a dialog with its tag,
     * current node and description. The task is held weakly, so a collected task is not reported.
     */
    static class CheckTimeoutRunnable implements Runnable {
        private final WeakReference<PaperNodeTask> taskRef;
        private int cancelled;

        public CheckTimeoutRunnable(PaperNodeTask task) {
            taskRef = new WeakReference<>(task);
        }

        /**
         * Sets cancelled and removes the runnable from ThreadManager, so a pending run stays
         * silent.
         */
        static void scheduleTimeout(CheckTimeoutRunnable runnable) {
            runnable.cancelled = 1;
            ThreadManager.removeRunnable(runnable);
        }

        @Override
        public void run() {
            PaperNodeTask finishedTask = taskRef.get();
            if (cancelled == 0 && finishedTask != null) {
                CyleRioLog.logError(CyleRioLog.logTag,
                    String.format("%s  run timeout (over 30s)", finishedTask.describe()));

                if (ReleaseConfig.isDevRelease()) {
                    CyleRioLog.logError(CyleRioLog.logTag,
                        String.format("%s  run timeout (over 30s)", finishedTask.describe()));
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaperTaskManager_912cba0c) + finishedTask.getTag(), 1);
                    CertificateDialog alert = new CertificateDialog(AppContextHolder.getContext());
                    alert.setTitle(ResourceUtil.getString(R.string.PaperTaskManager_d333d843) + finishedTask.getTag());
                    alert.setContent(String.format(Locale.CHINA,
                        ResourceUtil.getString(R.string.PaperTaskManager_6fdb153d) + "如果任务真的要执行那么久，可以添加节点cancel能力。任务信息：\n%s",
                        finishedTask.getCurrentNodeName(),
                        finishedTask.getCurrentNodeName(),
                        finishedTask.describe()));
                    alert.show();
                }
            }
        }
    }


    /**
     * 单任务组
     *
     * @param <Source> 任务组的称呼，参数原型
     */
    public static class TaskGroup<Source extends ParamHolder> {
        /**
         * The manager matches running tasks to keys through this field by identity.
         */
        private final Source source;
        /**
         * Pending tasks; a task leaves when polled for execution, removed, cancelled by setWaitFor
         * or cleared.
         */
        private final PriorityQueue<PaperNodeTask> queue =
            new PriorityQueue<>(12, PRIORITY_COMPARATOR);
        /**
         * Tasks started through runTask whose listener has not yet seen a node finish or result.
         */
        private int runningCount;//任务个数
        /**
         * Set by setWaitFor, cleared by addTask; onGroupWaitFinished removes the group only while
         * it is true.
         */
        private boolean waiting = false;

        private ValueCallback<Boolean> waitCallback;

        TaskGroup(Source source) {
            this.source = source;
        }

        static int getRunningCount(TaskGroup group) {
            return group.runningCount;
        }

        static ParamHolder getSource(TaskGroup group) {
            return group.source;
        }

        static void setRunningCount(TaskGroup group, int count) {
            group.runningCount = count;
        }

        /**
         * Requests cancellation of every queued task and empties the queue, then runs checkIdle;
         * running tasks are untouched.
         */
        static void cancelAll(TaskGroup<?> group) {
            synchronized (group) {
                for (PaperNodeTask task : group.queue) {
                    task.requestCancel();
                }
                group.queue.clear();
                group.checkIdle();
            }
        }

        /**
         * Returns requestCancel's result when the task was queued; otherwise runs checkIdle and
         * returns false.
         */
        static boolean removeTask(TaskGroup group, PaperNodeTask task) {
            synchronized (group) {
                boolean cancelFlag = false;
                if (group.queue.remove(task)) {
                    cancelFlag = task.requestCancel();
                } else {
                    group.checkIdle();
                }
                return cancelFlag;
            }
        }

        static void notifyIfIdle(TaskGroup group) {
            group.checkIdle();
        }

        /**
         * 选出所有依赖都已结束的任务，按优先级排序
         */
        @NonNull
        private PriorityQueue<PaperNodeTask> selectReadyTasks() {
            PriorityQueue<PaperNodeTask> allReadyTasks = new PriorityQueue<>(12, PRIORITY_COMPARATOR);
            for (PaperNodeTask task : queue) {
                final List<WeakReference<PaperNodeTask>> dependencies = task.getDependencies();
                boolean hasDependency = false;
                synchronized (dependencies) {
                    for (WeakReference<PaperNodeTask> dependency : dependencies) {
                        PaperNodeTask dep = dependency.get();
                        if (dep == null || dep.isTerminal()) {
                            continue;
                        }
                        hasDependency = true;
                        break;
                    }
                }
                if (!hasDependency) {
                    allReadyTasks.add(task);
                }
            }
            return allReadyTasks;
        }

        /**
         * A terminal task is not counted and only triggers checkIdle; otherwise runningCount rises
         * and a one-shot listener lowers it on the first node finish or result.
         */
        private synchronized void runTask(PaperNodeTask fetched) {
            if (fetched.isTerminal()) {
                checkIdle();
                return;
            }
            runningCount++;
            fetched.addListener(new ProcessListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNodeMessage(int msgType, IProcessNode source, Object message) {
                }

                @Override
                public void onNodeFinish(@Nullable IProcessNode node) {
                    fetched.removeListener(this);
                    synchronized (TaskGroup.this) {
                        setRunningCount(TaskGroup.this, getRunningCount(TaskGroup.this) - 1);
                        notifyIfIdle(TaskGroup.this);
                    }
                }

                @Override
                public void onNodeCancel(IProcessNode node) {
                }

                @Override
                public void onNodeResult(boolean justCommit, @Nullable IProcessNode node) {
                    fetched.removeListener(this);
                    synchronized (TaskGroup.this) {
                        setRunningCount(TaskGroup.this, getRunningCount(TaskGroup.this) - 1);
                        notifyIfIdle(TaskGroup.this);
                    }
                }
            });
        }

        // the critical scope : check queue's status and its running tasks;
        private synchronized void checkIdle() {
            Logger2.assertTrue(runningCount >= 0);
            if ((runningCount == 0) && queue.size() == 0) {
                waitCallback = null;
            }
            if (waiting) {
                if (waitCallback != null) {
                    waitCallback.onReceiveValue(true);
                }
            }
        }

        /**
         * 阻塞
         *
         * @param waitFor
         */
        public synchronized boolean setWaitFor(boolean waitFor, ValueCallback<Boolean> callback) {
            List<PaperNodeTask> removedTasks = new ArrayList<>();
            boolean hasTaskWaiting = false;
            for (PaperNodeTask pending : queue) {
                //removedTasks 是要被干掉的任务
                if (!PaperTaskManager.checkReadyWaiter(pending)) {
                    removedTasks.add(pending);
                    pending.requestCancel();
                    continue;
                }
                hasTaskWaiting = true;
            }
            if (hasTaskWaiting || waitFor) {
                waiting = true;
                waitCallback = callback;
            }
            // Removed after the loop, since changing the queue while iterating it would throw
            // ConcurrentModificationException.
            queue.removeAll(removedTasks);
            checkIdle();

            return waitFor | hasTaskWaiting;
        }

        /**
         * Clearing waiting keeps a later onGroupWaitFinished from removing the group.
         */
        public synchronized void addTask(@NonNull PaperNodeTask task) {
            waiting = false;
            task.setState(1);
            queue.add(task);
        }

        public boolean isWaiting() {
            return waiting;
        }

        /**
         * 检查下一个可执行的任务
         */
        public synchronized PaperNodeTask peekNextTask() {
            PriorityQueue<PaperNodeTask> readyTasks = selectReadyTasks();
            return readyTasks.peek();
        }

        /**
         * 队列取出所有依赖都完成的任务
         */
        public synchronized PaperNodeTask pollNextTask() {
            PaperNodeTask fetched = null;
            try {
                PriorityQueue<PaperNodeTask> readyTasks = selectReadyTasks();
                fetched = readyTasks.remove();
                //remove task from queue only if task can be executed
                queue.remove(fetched);
            } catch (Exception ignore) {
            }

            if (fetched != null) {
                runTask(fetched);
            }
            return fetched;
        }

    }

    /**
     * 任务简单的选择顺序
     */
    private class PendingTaskSelector implements TaskSelector<T> {
        /**
         * Identity check against runningTasks, which keeps each group to one running task at a
         * time.
         */
        private boolean isGroupRunning(TaskGroup<T> group) {
            synchronized (PaperTaskManager.this) {
                for (Pair<?, ?> pair : runningTasks) {
                    if (pair.second == group) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Only ready tasks count, so tasks blocked on dependencies are not pending here.
         */
        public boolean hasPending() {
            synchronized (PaperTaskManager.this) {
                for (TaskGroup<T> group : taskGroups.values()) {
                    if (group.peekNextTask() != null) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * 选出下一个要执行的任务及其任务组
         */
        @Nullable
        public Pair<PaperNodeTask, TaskGroup<T>> selectNext() {
            synchronized (PaperTaskManager.this) {
                TaskGroup<T> next = null;
                PaperNodeTask selectedTask = null;
                for (TaskGroup<T> group : taskGroups.values()) {
                    PaperNodeTask task = group.peekNextTask();
                    if (task == null) {
                        continue;
                    }
                    if (isGroupRunning(group)) {
                        continue;
                    }
                    if (selectedTask == null) {
                        selectedTask = task;
                        next = group;
                        continue;
                    }
                    if (task.getTimeout() > selectedTask.getTimeout()) {
                        selectedTask = task;
                        next = group;
                    } else if (task.getTimeout() == selectedTask.getTimeout() && task.getStartTime().before(selectedTask.getStartTime())) {
                        // 相同时选更早开始的
                        selectedTask = task;
                        next = group;
                    }
                }
                if (next != null) {
                    selectedTask = next.pollNextTask();
                    if (selectedTask == null) {
                        return null;
                    } else {
                        return new Pair<>(selectedTask, next);
                    }
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Every command goes to ThreadManager's shared background executor, held in a static field.
     */
    public static class DefaultTaskExecutor implements TaskExecutor2 {
        static ExecutorService executorService = ThreadManager.getBackgroundExecutor();

        @Override
        public void execute(Runnable command) {
            executorService.execute(command);
        }
    }

    public interface TaskExecutor2 {
        void execute(Runnable command);
    }

}

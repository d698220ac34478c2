/*
 * Runs a chain of processing nodes, taken from a ProcessChainBuilder, as one task, submitting one
 * node at a time to a ThrottledTaskQueue. start builds a NodeContext and calls runNode, which
 * walks the chain links (switching queue at tag-routing links), resolves the next node and submits
 * it. The node's completion callback records stats and calls runNode again with the following
 * link, so control moves from callback to callback until the chain ends, a step fails or a cancel
 * is seen. Chain pointers, the current node and the state are shared between callers and queue
 * callbacks, guarded partly by lock and partly by the instance monitor. The with* setters
 * configure the task and must be called before start to take effect.
 */
package com.alrivik.feature.study.edit.task;

import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.context2.Logger2;
import function.Consumer2;
import app.util5.StringUtils2;
import app.walle.CancelNotifier;
import app.walle.FinishNodeConsumer;
import app.walle.IndexedParamHolder;
import app.walle.NodeCancelConsumer;
import app.walle.NodeMessageConsumer;
import app.walle.NodeResultConsumer;
import app.walle.ProcessListener;

import camera.nodestat.CameraLog;

import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.ThrottledTaskQueue.QueuedTask;
import com.alrivik.feature.study.edit.task.ThrottledTaskQueue.ResultCallback;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder.AbstractChainLink;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder.ChainLink;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder.TagResolver;
import com.alrivik.feature.study.edit.task.process.ProcessStatInfo;
import com.alrivik.feature.study.edit.task.process.ProcessStatRegistry;
import com.alrivik.feature.study.edit.task.process.StageTimerWithLevel;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PaperNodeTask {

    /**
     * The numeric order matters: requestCancel treats every value up to WAIT_FOR_START as not yet
     * running, and isTerminal checks the last three.
     */
    @IntDef({TaskState.IDLE, TaskState.WAIT_FOR_START, TaskState.PROCESSING, TaskState.SUCCESS, TaskState.FAIL, TaskState.CANCELED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskState {
        int IDLE = 0;
        int WAIT_FOR_START = 1;
        int PROCESSING = 2;
        int SUCCESS = 3;
        int FAIL = 4;
        int CANCELED = 5;
    }

    /**
     * A random UUID per instance; it keys each QueuedTask and supplies the short suffix in
     * describe.
     */
    private final String taskId;
    private String tag;
    private String bizName;
    private @Nullable String displayName;
    /**
     * Not read as a time limit here: runNode copies it into each QueuedTask's weight, and
     * setPriority writes the same field.
     */
    private long timeout = 0;
    /**
     * First choice for delivering listener callbacks; when null, notifyListeners falls back to
     * taskExecutor, then ThreadManager.
     */
    private Executor executor;
    private IndexedParamHolder input;
    /**
     * startStep is the chain head until clearProcess; runningStep is non-null only while a node is
     * being dispatched, and start refuses to run while it is set.
     */
    private ChainLink<?> startStep, runningStep;
    private IProcessNode<?,?,?> currentNode;
    private NodeContext<?> lastContext;
    /**
     * A copy-on-write list, so the iterator notifyListeners takes is a snapshot and later
     * add/remove calls do not disturb a running notification.
     */
    private final CopyOnWriteArrayList<ProcessListener> listeners;
    @NonNull
    private final StageTimerWithLevel stateHistory;

    /**
     * Guards the chain pointers, currentNode and state reads, separately from the instance monitor
     * that runNode and requestCancel also hold.
     */
    private final Object lock = new Object();
    private boolean cancelRequested = false;
    private boolean interrupted;
    // 初始为true
    private boolean cancelAllowed = true;
    private int state = TaskState.IDLE;
    /**
     * Each resolved node's name, in dispatch order; used by describe, getNodeChain and the
     * per-node stat event.
     */
    private final List<String> nodeNames = new ArrayList<>();
    // 节点执行序号，从0开始
    private int processCounter = -1;

    /**
     * Held weakly in both directions, so a linked task can be collected; addDependency fills both
     * sides.
     */
    private final List<WeakReference<PaperNodeTask>> dependencies = new ArrayList<>();
    private final List<WeakReference<PaperNodeTask>> dependents   = new ArrayList<>();

    /**
     * Notified synchronously, ahead of and apart from the listeners, on every notifyListeners
     * call.
     */
    private @Nullable PipelineCallback result;

    /**
     * startTime is set from outside and sent as each QueuedTask's createdAt; beginTime is set
     * once, when the first node's onStart fires, and sent as startedAt.
     */
    private Date startTime, beginTime;
    private String sessionId;
    /**
     * Set to "provide_node_exception" when a link throws while resolving its node.
     */
    private @Nullable String errorCode;
    private @Nullable String errorMessage;
    @Deprecated
    private boolean legacyFlag;

    /**
     * The queue nodes are submitted to; tag links met in runNode replace it, so later nodes can
     * run on a different queue.
     */
    private ThrottledTaskQueue<?> taskExecutor;
    /**
     * Passed to each tag link's resolveTag to pick the queue for the nodes after it.
     */
    private TagResolver<?> nodeRoute;

    /**
     * Takes only the builder's head link; the rest of the chain is reached through getNext calls
     * during runNode.
     */
    public PaperNodeTask(@NonNull ProcessChainBuilder<?, ?, ?> builder) {
        ChainLink<?> head = builder.getHead();
        startStep = head;
        this.taskId = generateTaskId();
        listeners = new CopyOnWriteArrayList<>();
        stateHistory = new StageTimerWithLevel();
    }

    private void addDependent(PaperNodeTask task) {
        synchronized (dependents) {
            dependents.add(new WeakReference<>(task));
        }
    }

    /**
     * Called on every terminal path; because startStep is nulled too, a later start finds no head
     * and ends at once with a successful result and no node.
     */
    private void clearProcess() {
        synchronized (lock) {
            currentNode = null;
            startStep = null;
            runningStep = null;
        }
    }

    /**
     * Static accessors that let the anonymous ResultCallback read and set beginTime while holding
     * this task's monitor.
     */
    static Date getBeginTimeOf(PaperNodeTask task) {
        return task.beginTime;
    }

    static void setBeginTimeOf(PaperNodeTask task, Date beginTime) {
        task.beginTime = beginTime;
    }

    public static String generateTaskId() {
        return String.valueOf(UUID.randomUUID());
    }

    /**
     * 获取首个节点开始执行的时间（未开始时返回null）
     * @return 时间
     */
    private synchronized @Nullable Date getBeginTime() {
        return beginTime;
    }

    /**
     * Subclasses overriding this must call it, since it fills global, statInfo, sessionId and tag
     * on the context that every node then reads.
     */
    @CallSuper
    protected <T extends IndexedParamHolder> void initContext(T rawInput, NodeContext<T> context) {
        context.global = rawInput;
        long preCounter = System.currentTimeMillis();
        // The locals are crossed on purpose by the code: the task's bizName becomes the stat tag
        // and context.tag, and the input's name becomes the stat bizName.
        String tag = this.bizName;
        String bizName = rawInput.getName();
        int ind = rawInput.getIndex();
        // Stat info is shared per sessionId: the first task of a session registers its own record,
        // and later tasks create a new record but only copy selected values from the registered
        // one.
        ProcessStatInfo exist = ProcessStatRegistry.getInstance().find(sessionId);
        ProcessStatInfo statInfo = new ProcessStatInfo(tag, bizName, sessionId, ind, this.tag, false, this.taskId);
        if (exist == null) {
            ProcessStatRegistry.getInstance().register(sessionId, statInfo);
        }
        statInfo.cacheKey = rawInput.getId();
        // From an existing record, source is copied only when the input has a blank name, and
        // initialFileSize plus preCostTime only when that size is positive.
        if (exist != null) {
            if (StringUtils2.isBlank(bizName)) {
                statInfo.source = exist.source;
            }
            if (exist.initialFileSize > 0) {
                statInfo.initialFileSize = exist.initialFileSize;
                statInfo.preCostTime = exist.preCostTime;
            }
        }
        context.statInfo = statInfo;
        // Holds the input's name, not this task's sessionId field.
        context.sessionId = bizName;
        // For image inputs the image's createTime replaces any preCostTime copied above.
        if (rawInput instanceof BaseImageInfo) {
            statInfo.preCostTime = ((BaseImageInfo) rawInput).createTime;
        }
        rawInput.setParams(statInfo.getExtraStats());
        context.tag = tag;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    public boolean isTerminal() {
        return state == TaskState.CANCELED || state == TaskState.FAIL || state == TaskState.SUCCESS;
    }

    @Deprecated
    public boolean isLegacy() {
        return legacyFlag;
    }

    boolean isInterrupted() {
        return interrupted;
    }

    /**
     * When wait is true, every listener visited is removed after the pass, so terminal
     * notifications reach each listener once; it is queued for removal before being called, so a
     * listener that throws is removed as well.
     */
    protected void notifyListeners(Consumer2<ProcessListener> notifier, boolean wait) {
        if (result != null) {
            notifier.accept(result);
        }
        Runnable runnable = () -> {
            // 遍历将要执行回调的过程中，防止listeners列表被修改
            Iterator<ProcessListener> listenerIterator;
            synchronized (this) {
                listenerIterator = listeners.iterator();
            }
            // Removal is deferred to after the loop and done under the monitor so the snapshot
            // iteration and concurrent add/remove calls stay consistent.
            List<ProcessListener> toBeRemoved = new ArrayList<>();
            while (listenerIterator.hasNext()) {
                ProcessListener listener = null;
                try {
                    listener = listenerIterator.next();
                    if (wait) toBeRemoved.add(listener);
                    if (listener != null) notifier.accept(listener);
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }
            synchronized (this) {
                if (toBeRemoved.size() > 0) {
                    listeners.removeAll(toBeRemoved);
                }
            }
        };
        // Dispatch order is executor, then taskExecutor, then ThreadManager, so listener callbacks
        // never run on the caller's thread here.
        if (executor != null) {
            executor.execute(runnable);
        } else if (taskExecutor != null) {
            taskExecutor.execute(runnable);
        } else {
            ThreadManager.g(runnable);
        }
    }

    protected void onStarted() {
    }

    /**
     * 启动process pipeline
     * T 为具体 IndexedParamHolder 类型
     * @param input 全局输入（已通过withInput设置时以其为准）
     */
    public <T extends IndexedParamHolder> void start(@Nullable T input) {
        boolean asserted;
        // A second start while a node is dispatched only logs and returns; runningStep is the sole
        // guard.
        synchronized (lock) {
            asserted = this.runningStep == null;
            if (!asserted) {
                CyleRioLog.logError(CyleRioLog.logTag,
                        "%s : is running", describe());
                Logger2.logAlreadyRunning();
                return;
            }
        }
        // At least one input must exist; an input set by withInput wins over the argument.
        Logger2.check(input != null || this.input != null);
        NodeContext<T> context = new NodeContext<>();
        initContext(this.input != null ? (T) this.input : input, context);
        this.lastContext = context;
        notifyListeners(ProcessListener::onStart, false);
        // A null link with success true makes runNode begin at startStep.
        runNode(null, null, true, context, null);
    }

    public void removeListener(ProcessListener listener) {
        if (listener != null) listeners.remove(listener);
    }

    public <T extends IndexedParamHolder> PaperNodeTask withInput(@Nullable T input) {
        this.input = input;
        return this;
    }

    public PaperNodeTask withBizName(String bizName) {
        this.bizName = bizName;
        return this;
    }

    public PaperNodeTask withExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public PaperNodeTask withCancelAllowed(boolean cancelAllowed) {
        this.cancelAllowed = cancelAllowed;
        return this;
    }

    void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * 对外公开的任务名
     * @param displayName 公开名称
     */
    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    void setErrorCode(@Nullable String errorCode) {
        this.errorCode = errorCode;
    }

    /** The failing node's message, stored beside its error code when the task ends. */
    void setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Nullable
    String getErrorMessage() {
        return errorMessage;
    }

    public void setNodeRoute(TagResolver<?> nodeRoute) {
        this.nodeRoute = nodeRoute;
    }

    void setResult(@Nullable PipelineCallback result) {
        this.result = result;
    }

    /**
     * 设置task的遗留属性
     * @param legacy 遗留属性
     * @return this
     */
    @Deprecated
    public PaperNodeTask withLegacy(boolean legacy) {
        this.legacyFlag = legacy;
        return this;
    }

    public PaperNodeTask withTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Same value as withTimeout: the queue orders tasks by it, higher first.
     */
    public void setPriority(long priority) {
        // Overwrites whatever withTimeout set; the last call wins.
        this.timeout = priority;
    }

    PaperNodeTask withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    /**
     * 设置任务标签
     * @param tag 任务标签
     * @return this
     */
    public PaperNodeTask withTag(String tag) {
        this.tag = tag;
        return this;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setTaskExecutor(@NonNull ThrottledTaskQueue<?> taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    @NonNull
    public StageTimerWithLevel getStateHistory() {
        return stateHistory;
    }

    /**
     * Advances the chain by one node: picks the link after start, skips tag links, ends the task
     * on cancel, failure or chain end, otherwise resolves a node and submits it with a callback
     * that calls this method again. Every exit on a terminal path calls clearProcess and recycles
     * the context.
     */
    protected synchronized <Input> void runNode(@Nullable ChainLink<?> start,
                                                @Nullable IProcessNode<?, ?, ?> lastNode,
                                                boolean lastSuccess,
                                                @NonNull NodeContext context,
                                                @Nullable Input lastResult) {
        ChainLink<?> next;
        IProcessNode<?, ?, ?> nodeToRun;
        synchronized (lock) {
            // Example: from start, start is null and lastSuccess true, so next is startStep; after
            // node A's link, next is that link's getNext(); with start null and lastSuccess false,
            // next is null and the task ends as failed.
            next = start == null && lastSuccess ? startStep : (start != null ? start.getNext() : null);
            // Tag links run no node; each one only switches taskExecutor (or logs a warning when
            // nothing resolves) and the walk continues with its successor.
            while (next instanceof AbstractChainLink) {
                AbstractChainLink link = (AbstractChainLink) next;
                ThrottledTaskQueue<?> executor = link.resolveTag(nodeRoute);
                if (executor != null) {
                    setTaskExecutor(executor);
                } else {
                    Logger2.warn(String.format(Locale.CHINA, "execute [%s] not " +
                            "exist", link.describe()));
                }
                next = link.getNext();
            }
            // A cancel seen between nodes ends with FinishNodeConsumer, not a result notification,
            // and removes listeners.
            if (cancelRequested) {
                clearProcess();
                notifyListeners(new FinishNodeConsumer(lastNode), true);
                context.recycle();
                return;
            }
            // Reached both at the natural end of the chain (lastSuccess true) and after a failed
            // step (false); NodeResultConsumer carries which one.
            if (next == null || !lastSuccess) {
                clearProcess();
                notifyListeners(new NodeResultConsumer(lastSuccess, lastNode), true);
                context.recycle();
                return;
            }
            // execute runs before resolve on the same link, both with the previous node's result
            // and the shared context.
            runningStep = next;
            try {
                next.execute(lastResult, context);
                nodeToRun = next.resolve(lastResult, context);
                currentNode = nodeToRun;
                Logger2.check(nodeToRun != null);
                this.nodeNames.add(nodeToRun.getNodeName());
            } catch (Exception e) {
                // Resolution failure is turned into a failed finish by recursing with start null
                // and success false; currentNode may still be the previous node here, which is
                // what the result notification then reports.
                CyleRioLog.logError(CyleRioLog.logTag,
                        String.format(Locale.CHINA, "%s provide node exception (class: %s)" +
                                " \n %s ", this.describe(), next.getClass().getCanonicalName(), Log.getStackTraceString(e)));
                errorCode = "provide_node_exception";
                runNode(null, currentNode, false, context, null);
                return;
            }
        }
        // Start of the wall-clock span reported as total_use_time, covering queue wait plus node
        // run.
        long callbackTs = System.currentTimeMillis();
        ChainLink<?> finalNext = next;
        // Callbacks come from the queue, possibly on another thread; they reach this task through
        // the final locals captured here.
        ResultCallback callback = new ResultCallback() {
            // Prints the node's total time and its stage times for keys 10, 100 and 1000 under the
            // labels enq, dis and pro.
            private void logFinishMessage(boolean success, IProcessNode<?,?,?> lastNode) {
                String taskName = describe(),
                        logFormat = "%s : Node %s finish (state:%s, message:%s), use %dms[enq:%d;dis:%d;pro:%d] ",
                        logContent = String.format(Locale.CHINA, logFormat, taskName,
                                lastNode.getNodeName(), IProcessNode.getStateString(lastNode.getState()),
                                lastNode.getErrorMessage(), lastNode.timeHolder().totalTime(),
                                lastNode.timeHolder().stageTime(10), lastNode.timeHolder().stageTime(100),
                                lastNode.timeHolder().stageTime(1000));
                CameraLog.log(logContent);
                if (success) {
                    CyleRioLog.checkFormat("paper_edit", logContent);
                } else {
                    CyleRioLog.logError("paper_edit", logContent);
                }
            }

            private void logEnterMessage(IProcessNode<?,?,?> lastNode) {
                String taskName = getTaskId();
                String content =  String.format(Locale.CHINA, "%s: Node %s start ", taskName, lastNode.getNodeName());
                CameraLog.log(content);
                CyleRioLog.checkFormat("paper_edit", content);
            }

            @Override
            public void onStart() {
                // Only the first node to start sets beginTime and fires onStarted; later nodes
                // find it already set.
                synchronized (PaperNodeTask.this) {
                    if (getBeginTimeOf(PaperNodeTask.this) == null) {
                        setBeginTimeOf(PaperNodeTask.this, new Date());
                        onStarted();
                    }
                }

                if (nodeToRun != null) {
                    logEnterMessage(nodeToRun);
                }
            }

            @Override
            public void onFinish(boolean success, @NonNull NodeContext nodeContext, Object result) {
                // Fires for every finished node; the message notification is sent only when the
                // node's finish message id is not Integer.MIN_VALUE.
                notifyListeners(new NodeCancelConsumer(nodeToRun), false);
                if (nodeToRun.getFinishMessageId() != Integer.MIN_VALUE) {
                    notifyListeners(new NodeMessageConsumer(nodeToRun, result), false);
                }
                long spendTime = System.currentTimeMillis() - callbackTs;
                // Node timings are added to the shared stat record even when the node's own stat
                // event is disabled.
                context.statInfo.addNodeTime(nodeToRun.getNodeName(), nodeToRun.timeHolder());
                logFinishMessage(success, nodeToRun);
                BaseImageInfo image = nodeContext.extra instanceof BaseImageInfo ? (BaseImageInfo) nodeContext.extra : null;
                if (nodeToRun.isEnableStat()) {
                    Map<String, String> params = nodeToRun.getStatInfo();
                    // A node state of 5 adds cancel=1 to the event parameters.
                    if (nodeToRun.getState() == 5) {
                        params.put("cancel", "1");
                    }
                    params.put("ev_ct", "paper_tech");
                    params.put("success", success ? "1" : "0");
                    params.put("total_use_time", String.valueOf(spendTime));
                    params.put("node_name", nodeToRun.getNodeName());
                    if (!success) {
                        params.put("error_node", nodeToRun.getNodeName()
                        );
                    }
                    if (image != null) {
                        params.put("source_id", image.id);
                    }
                    params.put("session_id", getSessionId());
                    params.put("task_tag", getTag());
                    params.put("task_name", getNodeChain());
                    try {
                        // A stat failure is logged and does not stop the chain from advancing.
                        StatAgent2.logEvent(null, 19999, "paper_node_process_stat", null, params);
                    } catch (Exception e) {
                        Logger2.error("", e);
                    }
                }
                // A failed node still counts as success when its isErrorEnable is true, so the
                // chain continues; the next link comes from finalNext.getNext().
                runNode(finalNext, nodeToRun, success | nodeToRun.isErrorEnable(), nodeContext, result);
            }
        };
        // Pre-incremented from -1, so the first dispatched node gets index 0, the second 1, and so
        // on.
        processCounter++;
        currentNode.setProcessIndex(processCounter);
        // The QueuedTask carries the previous result as this node's input and the callback that
        // drives the next step.
        QueuedTask<?> task = new QueuedTask<>(taskId, nodeToRun, context, lastResult, callback);
        task.createdAt = startTime;
        task.startedAt = getBeginTime();
        task.weight = timeout;
        ((ThrottledTaskQueue) taskExecutor).submit(task);
    }

    /**
     * A null reference, or one already cleared, is ignored; otherwise both sides are linked, this
     * task as a dependent of the given one.
     */
    public PaperNodeTask addDependency(WeakReference<PaperNodeTask> difFragmentNodeTask) {
        PaperNodeTask task;
        if (difFragmentNodeTask == null || (task = difFragmentNodeTask.get()) == null) return this;
        synchronized (dependencies) {
            dependencies.add(difFragmentNodeTask);
        }
        task.addDependent(this);
        return this;
    }

    public PaperNodeTask addListener(ProcessListener listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    /**
     * Returns true only when the cancel took effect or was passed to the running node; once set,
     * cancelRequested stays set.
     */
    synchronized boolean requestCancel() {
        if (!cancelAllowed || cancelRequested) return false;
        cancelRequested = true;
        // Before processing, cancel is immediate: state becomes CANCELED and listeners get a
        // one-time CancelNotifier.
        if (state <= TaskState.WAIT_FOR_START) {
            setState(TaskState.CANCELED);
            clearProcess();
            notifyListeners(new CancelNotifier(), true);
            return true;
        } else if (state == TaskState.PROCESSING) {
            // While processing, only the current node is told to cancel; the task itself ends when
            // runNode next sees cancelRequested.
            if (currentNode != null) {
                currentNode.cancel();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repeated values are ignored, so the history records real transitions only: markStart with
     * the old state, then markEnd with the new one.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        int last = this.state;
        CyleRioLog.checkFormat(CyleRioLog.logTag, "%s : change state from %s to %s"
                , describe(), stateName(last)
                , stateName(state));
        StageTimerWithLevel history = getStateHistory();
        history.markStart(last);
        this.state = state;
        history.markEnd(state);
    }

    @NonNull
    public List<WeakReference<PaperNodeTask>> getDependents() {
        synchronized (dependents) {
            return new ArrayList<>(dependents);
        }
    }

    public IndexedParamHolder getInput() {
        return input;
    }

    public String getBizName() {
        return bizName;
    }

    @NonNull
    public List<WeakReference<PaperNodeTask>> getDependencies() {
        synchronized (dependencies) {
            return new ArrayList<>(dependencies);
        }
    }

    Date getStartTime() {
        return startTime;
    }

    /**
     * 获取对外公开的任务名称
     * @return 名称
     */
    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    String getErrorCode() {
        return errorCode;
    }

    /** get task id
     *
     * @return 任务id
     */
    public String getTaskId() {
        return taskId;
    }

    public long getTimeout() {
        return timeout;
    }

    public NodeContext<?> getLastContext() {
        return lastContext;
    }

    /**
     * Returns the literal "error" when no node is current, such as before the first dispatch or
     * after clearProcess.
     */
    public String getCurrentNodeName() {
        return currentNode != null ? currentNode.getNodeName() : "error";
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Maps each TaskState value to its log label; any other value gives "UNKNOWN".
     */
    public String stateName(int state) {
        switch (state) {
            case TaskState.IDLE:
                return "IDEL";
            case TaskState.WAIT_FOR_START:
                return "WAIT_FOR_START";
            case TaskState.PROCESSING:
                return "PROCESSING";
            case TaskState.SUCCESS:
                return "SUCCESS";
            case TaskState.FAIL:
                return "FAIL";
            case TaskState.CANCELED:
                return "CANCELED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * 获取任务标签
     * @return 任务标签
     */
    public String getTag() {
        return tag;
    }

    /**
     * Every name is followed by "->", so nodes A and B give "[A->B->]" and no nodes gives "[]".
     */
    public String getNodeChain() {
        StringBuilder nodeChain = new StringBuilder("[");
        for (int i = 0; i < nodeNames.size(); i ++) {
            nodeChain.append(nodeNames.get(i));
            nodeChain.append("->");
        }
        nodeChain.append("]");
        return nodeChain.toString();
    }

    /**
     * Reads under lock, while setState writes without taking it.
     */
    public int getState() {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * Uses the last eight characters of taskId; with tag t, nodes A and B, and B current, the
     * result is "(t:<last eight>)[A>B$B]".
     */
    String describe() {
        String taskTag = taskId.substring(Math.max(taskId.length() - 8
                , 0));
        StringBuilder nodeChain = new StringBuilder("(").append(tag)
                .append(":")
                .append(taskTag)
                .append(")[");
        for (int i = 0; i < nodeNames.size(); i ++) {
            nodeChain.append(nodeNames.get(i));
            if (i != nodeNames.size() -1) {
                nodeChain.append(">");
            }
        }
        if (currentNode != null) {
            nodeChain.append("$")
                    .append(currentNode.getNodeName());
        }
        nodeChain.append("]");
        return nodeChain.toString();
    }

}

/*
 * Drives one page's edit processing: edits are stored in the internal model, and
 * commitChangeInternal turns pending main-task work into a task built by the pre-task scheduler,
 * which is configured and started on the main-thread executor. The task's finish callback applies
 * any split result through the page manipulator, records the result in the model, and then chains
 * another commit, completes the all-changes future, or waits for the next commit call. Callers
 * follow progress through the prepare-task check future, the all-finish future from
 * checkApplyFinish, and per-panel-mode FinishControllers from checkState. Mutable fields are read
 * and written under the model's lock.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.ConflictDialogHandler;
import com.alrivik.feature.study.edit.EditTypeUtil;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.PagesManageManipulator;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.domain.model.TaskProcessState;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestHandler;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import app.study.update.FlagUpdateModel;
import app.paper.edit.NodeTaskHandle;
import app.paper.edit.PaperNodeCallback;
import app.paper.edit.PaperPageGroup;
import app.paper.edit.PaperTaskScheduler;
import app.paper.result.FinishCompleter;
import app.paper.result.FinishController;
import app.paper.result.PanelMode;
import app.paper.split2.SplitMode;
import app.support.MainThreadExecutor;
import paper.edit.request.PaperRequestController;
import paper.edit.request.RequestObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class PaperPage {

    /**
     * This class only ever sets a TaskType to MAIN_TASK, when the model reports a main task; a
     * null type means there is nothing to apply.
     */
    private enum TaskType {
        PRE_TASK,
        MAIN_TASK
    }

    // 页面core模型数据
    @NonNull
    private final PaperPageModelInternal model;

    // 页面任务调度控制
    private final paper.pretask.PaperTaskScheduler taskManager;

    // 页面配置
    private final EditSessionConfig sessionConfig;
    // 页面管理操作，核心方法是 manipulate()
    private final PagesManageManipulator manipulator;

    // 当前 PaperPage 持有的、正在执行或等待执行的任务句柄
    private NodeTaskHandle currentTask;

    /**
     * Weak reference bound to each task in start; it stays null until setNodeTask is called.
     */
    @Deprecated
    private WeakReference<PaperNodeTask> nodeTaskRef;

    // 预任务完成的 Completer
    private CallbackToFutureAdapter.Completer<Boolean> prepareTaskCompleter;
    // 所有改动处理完成的 Completer
    private CallbackToFutureAdapter.Completer<Boolean> processFinishCompleter;
    /**
     * Shared future handed out by checkApplyFinish; it is created at most once until
     * completeAllChanges clears it, so repeat calls in between get the same instance.
     */
    private ListenableFuture<Boolean> allFinishFuture;
    /**
     * Prepare-task future created in the constructor and returned under the lock by
     * getCheckFuture.
     */
    private ListenableFuture<Boolean> checkFuture;
    /**
     * Applied to each task in start and pushed to the current task by setTaskTimeout.
     */
    private long taskTimeout = 0x1000000000L;

    /**
     * Pending FinishControllers, at most one per panel mode: checkState stores a controller that
     * is not ready yet, and notifyStateCallbacks removes and completes those that become ready
     * after a task finishes.
     */
    @NonNull
    private final HashMap<PanelMode, FinishController> stateCallbacks = new HashMap<>();

    public PaperPage(@NonNull EditSessionConfig sessionConfig, @NonNull PaperPageModelInternal modelInternal,
            @NonNull PaperTaskScheduler scheduler, @NonNull PagesManageManipulator manipulator,
            @NonNull List<RequestObserver> observers) {
        this.model = modelInternal;
        // 准备请求控制器和任务调度器
        PaperRequestController controller = new PaperRequestController(modelInternal, sessionConfig, scheduler);
        controller.addObservers(observers);

        this.taskManager = new paper.pretask.PaperTaskScheduler(modelInternal, sessionConfig, controller,
                scheduler);
        this.sessionConfig = sessionConfig;
        this.manipulator = manipulator;
        // Created last, after every final field is assigned, because
        // CallbackToFutureAdapter.getFuture invokes the resolver synchronously.
        this.checkFuture = CallbackToFutureAdapter.getFuture(new PrepareTaskResolver(this));
    }

    /**
     * Stores the completer behind a future as processFinishCompleter and returns the debug tag, in
     * the shape CallbackToFutureAdapter expects from a resolver's attachCompleter.
     */
    public static Object attachProcessFinishCompleter(PaperPage page, CallbackToFutureAdapter.Completer completer) {
        page.processFinishCompleter = completer;
        return "process_finish";
    }

    /**
     * Same pattern for the prepare-task completer, which completePrepareTask sets to TRUE and then
     * clears.
     */
    public static Object attachPrepareTaskCompleter(PaperPage page, CallbackToFutureAdapter.Completer completer) {
        page.prepareTaskCompleter = completer;
        return "prepare_task";
    }

    /**
     * Under the model lock: if a task is already waiting or running, this only records whether
     * another run should follow. If nothing is pending, it resolves both futures at once, except
     * that a FAILED page being auto-retried with no retry task falls through and builds a new
     * task. Otherwise it builds the task and marks it waiting. The task is started after the lock
     * is released.
     */
    private void commitChangeInternal(boolean isAutoRetry) {
        NodeTaskHandle task;
        synchronized (model.getLock()) {
            boolean hasChange = model.hasMainTask();
            TaskType type = null;
            if (hasChange) {
                type = TaskType.MAIN_TASK;
            }
            TaskProcessState processState = model.getProcessState();
            if (processState != TaskProcessState.IDEAL) {
                CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA,
                        "[%d]commit change: task is processing, set auto flag=%b only ", model.getPageIndex(), type));
                // Example: a task is running and a main task is pending, so autoNext becomes true
                // and onTaskCommitted commits again when the running task finishes; with nothing
                // pending the flag is set to false.
                model.setAutoNext(type == null ? false : true);
                return;
            }
            if (type == null) {
                boolean callbackNow = true;
                if (model.getInfo().getState() == LoadState2.FAILED && isAutoRetry) {
                    CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA,
                            "[%d]commit change: retry fail", model.getPageIndex()));
                    // getRetryTask 为空时重新发起任务
                    callbackNow = model.getRetryTask() != null;
                }
                if (callbackNow) {
                    CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA,
                            "[%d]commit change: all expect state apply finish, callback now", model.getPageIndex()));
                    completePrepareTask();
                    // Reports true to any all-finish listener whatever the page's load state.
                    completeAllChanges(true);
                    return;
                }
            }
            task = taskManager.buildTask();
            setCurrentTask(task);
        }
        // start is called after the synchronized block, so task setup and applyTask run without
        // holding the model lock.
        start(task);
    }

    /**
     * Configures the task before handing it to the scheduler: the deprecated node reference, the
     * current timeout, a tag from the normalized session id, and the main-thread executor for its
     * callbacks. Every setter runs before applyTask.
     */
    private void start(NodeTaskHandle task) {
        CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA, "[%d]commit change: start new task %s ",
                model.getPageIndex(), task.getTaskParam().getType()));
        task.bindNode(nodeTaskRef);
        task.setTimeout(taskTimeout);
        task.setTag(EditTypeUtil.normalizeType(sessionConfig.getSessionId()));
        task.setExecutor(MainThreadExecutor.getInstance());
        task.setCallback(new PaperNodeCallback(){
            @Override
            public void onStart() {
                PaperPage.this.onTaskStarted(task);
            }

            @Override
            public void onFinish(boolean isSucc) {
                // The scheduler derives the result param; a split result in it reaches the page
                // list before the model records the task result.
                TaskParam param = taskManager.getTaskParam(task, isSucc);
                applySplitResult(param);
                PaperPage.this.onTaskCommitted(task, param, isSucc);
            }
        });
        taskManager.applyTask(task);
    }

    /**
     * Reads the completer under the lock, sets it to TRUE outside the read, then clears the field
     * only if it still holds that same completer, so a completer attached in between is kept for a
     * later completion. Does nothing when no completer is attached.
     */
    private void completePrepareTask() {
        CallbackToFutureAdapter.Completer<Boolean> completer;
        synchronized (model.getLock()) {
            completer = prepareTaskCompleter;
        }
        if (completer != null) {
            completer.set(Boolean.TRUE);
        }
        synchronized (model.getLock()) {
            if (completer == prepareTaskCompleter) {
                prepareTaskCompleter = null;
            }
        }
    }

    /**
     * Returns false without touching the pages when there is no param or no split_result group.
     * Otherwise the group is handed to the manipulator, and the manipulator's success flag is
     * returned.
     */
    private boolean applySplitResult(TaskParam param) {
        if (param == null || param.getParam("split_result", PaperPageGroup.class) == null) {
            return false;
        }
        PaperPageGroup result = param.getParam("split_result", PaperPageGroup.class);
        PagesManageManipulator.ManipulateResult manipulate = manipulator.manipulate(result);

        // A result code of -1 sets the model's split mode to OVER_MAX_COUNT and applies a flag
        // update that carries this session.
        if (manipulate.getCode() == -1) {
            SplitMode splitMode = SplitMode.OVER_MAX_COUNT;
            PaperPageModelInternal paperPageModelInternal = this.model;
            paperPageModelInternal.setSplitMode(splitMode);
            FlagUpdateModel build = new FlagUpdateModel.Builder2().build();
            build.setSession(this.sessionConfig);
            paperPageModelInternal.applyFlagUpdate(build);
        }
        return manipulate.isSuccess();
    }

    /**
     * Under the lock this clears currentTask, lets the model record the result, and then picks the
     * next step. A requested follow-up run commits again at once. A blocked model, or an idle one
     * with no main task, completes the all-finish future with this task's success. Remaining
     * changes are committed again only while a process-finish completer is attached, and otherwise
     * wait for the next commit call. After the lock, the prepare future and the panel-mode
     * controllers are resolved.
     */
    private void onTaskCommitted(NodeTaskHandle task, TaskParam param, boolean success) {
        synchronized (model.getLock()) {
            boolean hasChange = model.hasMainTask();
            TaskType type = null;
            if (hasChange) {
                type = TaskType.MAIN_TASK;
            }
            boolean hasChangeTemp = type != null;
            CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA,
                    "[%d]commit change: task finish %s success %b , next auto %b , has change %b",
                    model.getPageIndex(), task.getTaskParam().getType(), success, model.isAutoNext(),
                    hasChangeTemp));
            currentTask = null;
            model.onTaskResult(param, success);
            if (model.isAutoNext()) {
                // Cleared before the nested commit; commitChangeInternal may set it again if the
                // model is still processing.
                model.setAutoNext(false);
                commitChangeInternal(false);
            } else if (model.isChangeBlocked() || (model.getProcessState() == TaskProcessState.IDEAL && !model.hasMainTask())) {
                completeAllChanges(success);
            } else if (hasProcessFinishListener()) {
                CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA,
                        "[%d]commit change: still has change and someone listening to all finish future", model.getPageIndex()));
                commitChangeInternal(false);
            } else {
                CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA,
                        "[%d]commit change: still has change , wait next commit action", model.getPageIndex()));
            }
        }
        // The prepare-task future is set to TRUE whether or not this task succeeded.
        completePrepareTask();
        notifyStateCallbacks(success);
    }

    /**
     * Works in two phases. Under the lock it asks each pending controller whether it is ready for
     * this outcome and removes the ready ones. It then completes them outside the lock in the
     * order they were found. Mode names are collected only for the dev-release log.
     */
    private void notifyStateCallbacks(boolean success) {
        LinkedHashMap linkedHashMap;
        linkedHashMap = new LinkedHashMap();
        synchronized (model.getLock()) {
            for (Map.Entry entry : stateCallbacks.entrySet()) {
                FinishController value = (FinishController) entry.getValue();
                PanelMode panelMode = (PanelMode) entry.getKey();
                if (value.prepareFinish(success, model)) {
                    linkedHashMap.put(panelMode, (FinishController) entry.getValue());
                }
            }
            for (PanelMode modeKey : (Set<PanelMode>) linkedHashMap.keySet()) {
                stateCallbacks.remove(modeKey);
            }
        }
        if (!linkedHashMap.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry entry2 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                ((FinishController) entry2.getValue()).complete();
                if (CyleRioLog.devRelease) {
                    sb.append(((PanelMode) entry2.getKey()).getName());
                    sb.append(",");
                }
            }
            if (CyleRioLog.devRelease) {
                CyleRioLog.debugCheckFormat("PaperPage", "[%d] state (%s) finish callback ",
                        model.getPageIndex(), sb.toString());
            }
        }
    }

    /**
     * Sets any attached completer to success, then clears both the completer and the cached future
     * even when none was attached, so the next checkApplyFinish call returns an immediate TRUE or
     * creates a new future.
     */
    private void completeAllChanges(boolean success) {
        synchronized (model.getLock()) {
            if (processFinishCompleter != null) {
                CyleRioLog.checkFormat("PaperPage", String.format(Locale.CHINA,
                        "[%d]commit change: all change finish", model.getPageIndex()));
                processFinishCompleter.set(Boolean.valueOf(success));
            }
            processFinishCompleter = null;
            allFinishFuture = null;
        }
    }

    private boolean hasProcessFinishListener() {
        synchronized (model.getLock()) {
            return processFinishCompleter != null;
        }
    }

    /**
     * Runs from the task's onStart callback and marks the model processing; setCurrentTask marked
     * it waiting for start when the task was built.
     */
    private void onTaskStarted(NodeTaskHandle task) {
        synchronized (model.getLock()) {
            currentTask = task;
            model.markProcessing();
        }
    }

    private void setCurrentTask(NodeTaskHandle newTask) {
        synchronized (model.getLock()) {
            currentTask = newTask;
            model.markWaitingTaskStart();
        }
    }

    /**
     * Flags the model with expect_cancel, releases the task scheduler and then resets model state,
     * without taking the model lock.
     */
    public void cancel() {
        model.putParam("expect_cancel", "1");
        taskManager.release();
        model.resetState();
    }

    public void setEditObserver(EditEventListener listener) {
        model.setEditObserver(listener);
    }

    @Deprecated
    public void setNodeTask(PaperNodeTask task) {
        this.nodeTaskRef = new WeakReference<>(task);
    }

    public void addEditListener(EditEventListener listener, Executor executor) {
        model.addListener(listener, executor);
    }

    public void removeEditListener(EditEventListener listener) {
        model.removeListener(listener);
    }

    /**
     * Stores the timeout for later tasks and, under the same lock that guards currentTask, updates
     * the task already set, if any.
     */
    public void setTaskTimeout(long timeout) {
        synchronized (model.getLock()) {
            taskTimeout = timeout;
            NodeTaskHandle task = currentTask;
            if (task != null) {
                task.setTimeout(timeout);
            }
        }
    }

    /**
     * Returns the model's conflict check for the action; handleUpdate routes an action to its
     * handler only when this is true.
     */
    public boolean isUpdateAccepted(@NonNull EditRequest action) {
        return model.hasConflictWith(action);
    }

    /**
     * Same as commitChange(false).
     */
    public void commitPending() {
        commitChangeInternal(false);
    }

    /**
     * 应用当前的编辑任务，确保所有改变都被提交
     * @param lastAutoRetryTask 自动重新提交任务
     */
    public void commitChange(boolean lastAutoRetryTask) {
        commitChangeInternal(lastAutoRetryTask);
    }

    /**
     * 应用编辑操作
     *
     * @param action 编辑命令对象
     */
    public void applyUpdate(EditRequest action) {
        model.handleUpdate(action);
    }

    /**
     * 检查应用编辑完成
     * @return 完成Future
     */
    @NonNull
    public ListenableFuture<Boolean> checkApplyFinish() {
        synchronized (model.getLock()) {
            if (CyleRioLog.devRelease) {
                CyleRioLog.debugCheckFormat("PaperPage", "[%d] check apply finish exit_check_future:%b task_state:%s trigger %b",
                        model.getPageIndex(), (allFinishFuture == null), model.getProcessState(), model.hasMainTask());
            }
            // Returns the cached future while one exists. Otherwise it returns an immediate TRUE
            // when the model is blocked, or idle with nothing pending; if not, it creates and
            // caches one shared future that completeAllChanges later clears.
            if (allFinishFuture == null) {
                if ((model.isChangeBlocked() ||
                        (model.getProcessState() == TaskProcessState.IDEAL &&
                                !model.hasMainTask()))) {
                    return Futures.immediateFuture(Boolean.TRUE);
                }
                // 只创建一个新的
                allFinishFuture = CallbackToFutureAdapter.getFuture(new FinishTaskResolver(this));
            }
            return allFinishFuture;
        }
    }

    /**
     * 获取当前编辑过滤器
     * @return 编辑过滤器
     */
    public CyleRioFilterManager getEditor() {
        return sessionConfig != null ? sessionConfig.getSession() : null;
    }

    /**
     * 检查页面状态
     * @param panelMode 面板模式
     * @return 完成控制器
     */
    public FinishController checkState(@NonNull PanelMode panelMode) {
        // Returns the pending controller for this mode if there is one. Otherwise it creates a
        // FinishCompleter and asks it, given whether the page loaded with SUCCESS, whether it can
        // finish now. A ready controller is completed after the lock is released and is not
        // stored, so a repeat call creates another. One that must wait is stored until
        // notifyStateCallbacks completes it.
        FinishController finishController2;
        boolean isNeedProcess = false;
        synchronized (model.getLock()) {
            finishController2 = stateCallbacks.get(panelMode);
            if (finishController2 == null) {
                FinishCompleter finishController3 = new FinishCompleter(panelMode);
                finishController2 = finishController3;
                isNeedProcess = finishController3.prepareFinish(model.getInfo().getState() == LoadState2.SUCCESS, model);
                if (!isNeedProcess) {
                    stateCallbacks.put(panelMode, finishController2);
                }
            }
            if (CyleRioLog.devRelease) {
                CyleRioLog.debugCheckFormat("PaperPage", "[%d] check state %s finish exit_check_future:%b task_state:%s trigger %b , %s ", model.getPageIndex(), panelMode.getName(), (allFinishFuture == null), model.getProcessState(), model.hasMainTask(), !isNeedProcess ? "should wait finish" : "call back now");
            }
        }
        if (isNeedProcess) {
            finishController2.complete();
        }
        return finishController2;
    }

    /**
     * 获取页面ID
     * @return 页面ID
     */
    @NonNull
    public String getId() {
        return model.getId();
    }

    /**
     * 获取页面模型
     * @return 页面模型
     */
    @NonNull
    public PaperPageModel getPageModel() {
        return model;
    }

    /**
     * 获取内部模型
     * @return 内部模型
     */
    @NonNull
    @RestrictTo(value = RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public PaperPageModelInternal getModelInternal() {
        return model;
    }

    /**
     * 获取预任务完成的Future
     * @return 预任务完成的Future
     */
    public ListenableFuture<Boolean> getCheckFuture() {
        synchronized (model.getLock()) {
            return checkFuture;
        }
    }

    /**
     * 处理用户编辑操作
     *
     * @param action 编辑命令对象
     * @param result 回调接口
     */
    public void handleUpdate(@NonNull EditRequest action, @NonNull ValueCallback2<EditRequestCallback.Next> result) {
        // When the conflict check is true and the action has a handler, the handler decides and
        // reports through result; in every other case CONTINUE is reported at once.
        if (isUpdateAccepted(action)) {
            EditRequestHandler handler = action.getHandler();
            if (handler != null) {
                ((ConflictDialogHandler) handler).handle(action, model, result);
                return;
            }
        }
        result.onReceiveValue(EditRequestCallback.Next.CONTINUE);
    }
}

/*
 * Runs a queue of tasks one after another and reports progress to listeners. ProjectBuilder
 * creates each task through a TaskFactory, gives it the next index, registers the Project as the
 * task's listener and queues it; build() records how many tasks were added. start() marks the
 * Project as running, notifies listeners and polls the first task. Each task's completion or
 * failure callback forwards the result to listeners, then checkFinished decides, based on
 * FinishedType and the task index, whether to end (state 104) or to start the next task or pause
 * (state 102).
 */
package com.alrivik.feature.webwindow.netcheck;

import com.alrivik.feature.webwindow.netcheck.task.Task;

import net.prilatia.TaskFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * a project contains many tasks which will be executed one by one.
 */
public class Project implements Task.TaskListener {
    /**
     * Set by build() to the number of tasks actually created; the task at index taskCount - 1 ends
     * an ALL project.
     */
    private int taskCount;
    private List<ProjectListener> listeners = null;
    private Task currentTask;
    private boolean continueOnFailure = true;//if true, projects will continue to start next task when current task finished even with failure
    private Queue<Task> pendingTasks;
    // 100: 初始，102: 暂停，103: 执行中，104: 已结束
    protected int state = 100;

    /**
     * ALL unless the builder sets another type.
     */
    private FinishedType finishedType = FinishedType.ALL;

    public interface ProjectListener {
        void onTaskResult(Project project, Task task, boolean complete);

        void onProjectStarted(Project project);

        void onProjectFinished(Project project, Task task);
    }

    public enum FinishedType {
        TYPE_SUCCESS, // 任意一个任务成功就结束
        TYPE_FAILED, // 任意一个任务失败就结束
        ALL // 所有任务结束才结束
    }

    public Project() {
        listeners = new ArrayList<>();
        pendingTasks = new LinkedList<>();
    }

    public static ProjectBuilder newBuilder(TaskFactory taskFactory) {
        Project project = new Project();
        return new ProjectBuilder(project, taskFactory);
    }

    public static class ProjectBuilder {
        private Project project;
        private TaskFactory taskFactory;
        private int nextIndex = 0;

        ProjectBuilder(Project project, TaskFactory taskFactory) {
            this.project = project;
            this.taskFactory = taskFactory;
        }

        /**
         * A null task from the factory is skipped without using up an index, so indices stay
         * contiguous: for names a, b, c where b yields null, a gets 0, c gets 1 and taskCount
         * becomes 2.
         */
        public ProjectBuilder addTask(String taskName, String taskSign) {
            Task task = taskFactory.createTask(taskName, taskSign);
            if (task != null) {
                task.setIndex(nextIndex);
                task.addListener(project);
                project.addTask(task);
                nextIndex++;
            }
            return this;
        }

        /**
         * After build() the builder no longer holds the project, so setContinueOnFailure and
         * setFinishedType must be called before it.
         */
        public Project build() {
            setTaskCount(project, nextIndex);
            Project resultProject = project;
            project = null;
            return resultProject;
        }

        public void setContinueOnFailure(boolean continueOnFailure) {
            Project.setContinueOnFailure(project, continueOnFailure);
        }

        public void setFinishedType(FinishedType type) {
            Project.setFinishedType(project, type);
        }
    }

    private static void setTaskCount(Project project, int count) {
        project.taskCount = count;
    }

    private static void setContinueOnFailure(Project project, boolean continueOnFailure) {
        project.continueOnFailure = continueOnFailure;
    }

    private static void setFinishedType(Project project, FinishedType type) {
        project.finishedType = type;
    }

    // 检测是否结束
    private boolean checkFinished(Task nextTask, boolean completed) {
        boolean finished = false;
        if (nextTask != null) {
            if (finishedType == FinishedType.TYPE_SUCCESS && completed) {
                finished = true;
                for (ProjectListener listener : listeners) {
                    listener.onProjectFinished(this, nextTask);
                }
            } else if (finishedType == FinishedType.TYPE_FAILED && !completed) {
                finished = true;
                for (ProjectListener listener : listeners) {
                    listener.onProjectFinished(this, nextTask);
                }
            } else if (nextTask.getIndex() == taskCount - 1) {
                // 任务全部结束了
                finished = true;
                for (ProjectListener listener : listeners) {
                    listener.onProjectFinished(this, nextTask);
                }
            }
            nextTask.toString();
        } else {// no pending tasks.
            // A null task means the queue ran out with nothing current; an empty Project therefore
            // finishes right after start().
            finished = true;
            for (ProjectListener listener : listeners) {
                listener.onProjectFinished(this, nextTask);
            }
        }
        if (finished) {
            state = 104;
        }
        return finished;
    }

    @Override
    public void onTaskFinished(Task task, int status) {
        for (ProjectListener listener : listeners) {
            listener.onTaskResult(this, task, false);
        }
        if (!checkFinished(task, false)) {
            // The same flag governs both callbacks. When it is false, the Project pauses with the
            // remaining tasks still queued.
            if (continueOnFailure) {
                startNextTask();
            } else {
                state = 102;
            }
        }
    }

    @Override
    public void onTaskCompleted(Task task) {
        for (ProjectListener listener : listeners) {
            listener.onTaskResult(this, task, true);
        }
        // For TYPE_SUCCESS, the first completed task ends the Project here.
        if (!checkFinished(task, true)) {
            if (continueOnFailure) {
                startNextTask();
            } else {
                state = 102;
            }
        }
    }

    void addTask(Task task) {
        pendingTasks.add(task);
    }

    public int getState() {
        return state;
    }

    public Task getCurrentTask() {
        return currentTask;
    }

    public int getPendingTaskCount() {
        return pendingTasks.size();
    }

    public boolean hasPendingTasks() {
        return pendingTasks.size() > 0;
    }

    public void addListener(ProjectListener listener) {
        // A listener that is already registered is not added again, so it is never notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        // The state is set before listeners are notified, so onProjectStarted already sees 103.
        state = 103;
        for (ProjectListener listener : listeners) {
            listener.onProjectStarted(this);
        }
        startNextTask();
    }

    /**
     * Returns false when the queue is empty, after running the end check on the last task.
     */
    public synchronized boolean startNextTask() {
        Task nextTask = pendingTasks.poll();
        if (nextTask != null) {
            state = 103;
            currentTask = nextTask;
            currentTask.toString();
            currentTask.execute();
        } else {
            // currentTask is the last task that ran, or null if none ever ran.
            checkFinished(currentTask, true);
            return false;
        }
        return true;
    }

    public void removeListener(ProjectListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}

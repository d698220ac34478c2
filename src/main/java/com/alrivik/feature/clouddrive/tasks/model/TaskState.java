/*
 * Holds a mutable snapshot of one task: its ids and type, its Status, the ProgressType stage it is
 * in, a progress number, and an error code, message and detail. Status converts to and from int
 * codes through its value field and valueOf, so a stored state can be rebuilt from numbers.
 * ProgressType only maps forward to an int. Nothing is validated; every field is set through a
 * plain setter.
 */
package com.alrivik.feature.clouddrive.tasks.model;

import com.alrivik.feature.clouddrive.tasks.base.ITask;

/**
 * Task 的状态描述
 */
public class TaskState {

    public static enum Status {
        idle(0),
        doing(1), // 进行中
        success(2), // 完成
        fail(3), // 失败
        pause(4) // 暂停
        ;

        public int value;

        private Status(int value) {
            this.value = value;
        }

        /**
         * Any unmatched int, including negative codes, maps to idle, the same status the
         * constructor starts with.
         */
        public static Status valueOf(int value) {
            if (value == Status.doing.value) {
                return Status.doing;
            } else if (value == Status.success.value) {
                return Status.success;
            } else if (value == Status.fail.value) {
                return Status.fail;
            } else if (value == Status.pause.value) {
                return Status.pause;
            } else {
                return Status.idle;
            }
        }
    }

    /**
     * Unlike Status there is no valueOf(int) here, so turning a stored code back into a stage
     * means matching against values().
     */
    public static enum ProgressType {
        convert(1),     // 转码阶段
        decompress(2),  // 解压缩阶段
        ;

        public int value;

        private ProgressType(int value) {
            this.value = value;
        }
    }

    /**
     * Task 记录的id
     */
    private String id;

    private String taskId;

    /**
     * Task 类型
     */
    private ITask.Type taskType;

    /**
     * Task 当前的状态
     */
    private Status status;

    /**
     * 目前处于 progress 中的什么类型
     */
    private ProgressType progressType;

    /**
     * Task 当前的进度情况
     */
    private int progress;

    /**
     * errorCode
     */
    private int errorCode;

    /**
     * 错误描述
     */
    private String errorMsg;

    /**
     * 详细信息
     */
    private String detail;

    /**
     * Only status and the two strings get defaults; taskType and progressType stay null and
     * progress and errorCode stay 0 until a setter runs, so readers of getTaskType or
     * getProgressType must handle null.
     */
    public TaskState(String id, String taskId) {
        this.id = id;
        this.taskId = taskId;
        this.status = Status.idle;
        this.errorMsg = "";
        this.detail = "";
    }

    public String getDetail() {
        return detail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    public Status getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public ITask.Type getTaskType() {
        return taskType;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTaskType(ITask.Type taskType) {
        this.taskType = taskType;
    }

    /**
     * Leaves out taskType and detail, so two states differing only in those print the same.
     */
    @Override public String toString() {
        return "TaskState{" +
                "id='" + id + '\'' +
                ", taskId='" + taskId + '\'' +
                ", status=" + status +
                ", progressType=" + progressType +
                ", progress=" + progress +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}

/*
 * Lists the five states a task query can be in, from holding through stopped.
 */
package com.alrivik.feature.clouddrive.download.folder.filescan.sevice

enum class TaskQueryStatus {
    HOLDING,
    /**
     * 任务进行中
     */
    DOING,
    /**
     * 任务成功
     */
    SUCCESS,
    /**
     * 任务失败
     */
    FAIL,
    /**
     * 任务停止
     */
    STOPED
}

/*
 * Lifecycle stages of an upload task: waiting, uploading, finished.
 */
package com.alrivik.chat.upload.serivce

enum class TaskState {
    WAITING,
    UPLOADING,
    FINISH
}

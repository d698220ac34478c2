// Stand-in for the maker's process-interaction library (not taken from any registry): which executor runs a task.
package com.taobao.process.interaction.utils.executor;

public enum ExecutorType {
    UI,
    WORKER
}

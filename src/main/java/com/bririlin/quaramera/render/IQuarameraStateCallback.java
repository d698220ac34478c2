/*
 * Declares only nested enums, a state set and an error set for the scheduler and another pair for
 * the algorithm, with no callback methods.
 */
package com.bririlin.quaramera.render;

/**
 * 回调相关的状态和错误定义。
 */
public interface IQuarameraStateCallback {
    /**
     * 调度器状态
     */
    enum QuarameraState {
        UNINITIALIZED,
        INIT
    }

    /**
     * 算法状态
     */
    enum AlgState {
        /**
         * Declaration order fixes ordinal values 0 to 3, uninitialized through running.
         */
        uninitialized,
        initialed,
        graphLoaded,
        running
    }

    /**
     * 调度器错误
     */
    enum QuarameraError {
        multi_init,
        init_error,
        add_callback_error
    }

    /**
     * 算法错误
     */
    enum AlgError {
        upipe_init_error,
        upipe_load_graph_error,
        upipe_start_graph_error,
        upipe_stop_graph_error
    }
}

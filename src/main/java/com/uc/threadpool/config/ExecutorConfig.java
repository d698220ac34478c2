/*
 * Mutable static settings read by the UC executors: a pool captures the strategy when it is built,
 * while the keep-alive cap is reread on each setKeepAliveTime call.
 */
package com.uc.threadpool.config;

import com.uc.threadpool.common.Common;

public class ExecutorConfig {
    public static int sThreadOptStrategy = Common.OPT_THREAD_STRATEGY;
    public static long sKeepAliveTimeMills = Common.DEFAULT_KEEP_ALIVE_TIME_MILLS;
    public static final String CMS_IS_ASM_HOOK_THREAD_POOL_ENABLE = "sanxia_asm_hook_thread_pool_enable";
    public static final String CMS_IS_ASM_HOOK_THREAD_POOL_ENABLE_DEFAULT = "1";
    public static final String CMS_ASM_HOOK_THREAD_POOL_KEEP_TIME = "sanxia_asm_hook_thread_pool_keep_time";
}

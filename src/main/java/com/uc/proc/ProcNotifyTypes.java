/*
 * Lists the names of 18 notification kinds in a fixed order, from ON_APP_STATE_CHANGED to
 * ON_XHR_DATA_RECEIVED. They cover process launch and exit, AwContents attachment, fallback and
 * service events.
 */
package com.uc.proc;

public abstract class ProcNotifyTypes {
    public static final String[] names = {
            "ON_APP_STATE_CHANGED",
            "ON_PROC_ATTACHED_TO_AWCONTENTS",
            "ON_AWCONTENTS_ATTACHED_TO_PROC",
            "ON_RENDER_PROC_MAIN_THREAD_READY",
            "ON_GPU_PROC_MAIN_THREAD_READY",
            "ON_PROC_LAUNCHED",
            "ON_PROC_NORMAL_TERMINATION",
            "ON_PROC_GONE",
            "ON_SERVICE_EVENT",
            "SHOULD_RELOAD",
            "SHOULD_FALLBACK_TO_SINGLE",
            "BEFORE_CRASH_CUZ_SHORT_LIFE",
            "HANDLE_SERVICE_EXCEPTION",
            "UPDATE_GLOBAL_SETTING",
            "ON_SOCKET_MAP_FAILED",
            "REQUEST_EXT_IMAGE_DECODER_RESULT",
            "ON_GPU_CONTEXT_EVENT",
            "ON_XHR_DATA_RECEIVED"};
}

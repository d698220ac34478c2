/*
 * Holds shared state for one upload: its parameters and four stage timers, created eagerly so they
 * are never null. The restore requests mark restoreTimer, and UploadStatObserver reads every
 * timer's cost.
 */
package com.alrivik.ai.oss;

class UploadTimingContext {
    public OssUploadParams params;
    public StageTimer restoreTimer = new StageTimer("restore");
    public StageTimer tokenTimer = new StageTimer("oss_token");
    public StageTimer uploadTimer = new StageTimer("file_put");
    public StageTimer callbackTimer = new StageTimer("callback");
}

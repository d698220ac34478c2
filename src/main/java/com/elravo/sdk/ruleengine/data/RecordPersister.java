/*
 * Throttles whole-file writes. A write runs at once if at least delayMs has passed since the last
 * completed write. Otherwise it is posted to run when that gap is reached, replacing any write
 * still pending, so within one window only the latest content reaches disk. lock guards
 * pendingWrite and lastWriteTime, which both the caller and the posted task read and change.
 */
package com.elravo.sdk.ruleengine.data;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CacheUtils;
import com.elravo.baseutil.ThreadUtils2;

import java.io.File;

public class RecordPersister {

    // 默认5s
    public static final int defaultDelay = 5000;

    private static final String TAG = "RuleEngineFileWriter";

    private final Object lock = new Object();

    @Nullable
    private Long lastWriteTime;

    @Nullable
    private Runnable pendingWrite;

    private int delayMs;

    /**
     * A negative delay becomes 5000. A delay of 0 makes every write immediate. setDelay applies no
     * such check.
     */
    public RecordPersister(@IntRange(from = 0) int delayMs) {
        this.delayMs = delayMs;
        if (delayMs < 0) {
            this.delayMs = defaultDelay;
        }
    }

    @NonNull
    private Runnable createWriteTask(@NonNull final File file, @Nullable final String content) {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // A task that was replaced finds pendingWrite pointing elsewhere and returns,
                    // so older content never overwrites newer content even if removing it from the
                    // queue came too late.
                    if (pendingWrite != this) {
                        return;
                    }
                    pendingWrite = null;
                    writeNow(file, content);
                    lastWriteTime = System.currentTimeMillis();
                }
            }
        };
    }
    
    private void writeNow(@NonNull File file, @Nullable String content) {
        long startTs = System.currentTimeMillis();
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            CacheUtils.createDirs(file.getParentFile());
        }
        // Append is false, so each write replaces the whole file.
        CacheUtils.writeFileWithCharset(file, content, false, "utf-8");

        long time = System.currentTimeMillis() - startTs;
    }


    public void write(@NonNull File file, @Nullable String content) {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            // Before any write, lastWriteTime is null and elapsed equals now, so the first write
            // is immediate. Example: with delay 5000 and a last write 2000 ms ago, elapsed is 2000
            // and the task is posted 3000 ms out.
            long elapsed = now - (lastWriteTime != null ? lastWriteTime : 0);
            String writeTag = file.getName();
            if (pendingWrite != null) {
                ThreadUtils2.removeRunnable(pendingWrite);
                pendingWrite = null;
            }

            if (elapsed >= delayMs) {
                writeNow(file, content);
                lastWriteTime = now;
            } else {
                pendingWrite = createWriteTask(file, content);
                ThreadUtils2.postDelayed(10, pendingWrite, delayMs - elapsed);
            }
        }
    }

    public void setDelay(@IntRange(from = 0) int delayMs) {
        this.delayMs = delayMs;
    }
    
}

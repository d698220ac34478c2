package com.alrivik.feature.compress.external;

import app.archive.ArchiveEventListener;
import app.archive.ArchiveExtractor;
import app.archive.ExtractDirResolver;
import app.archive.ExtractListener;

import java.util.List;

/**
 * One queued extraction: DecompressTaskFactory fills it, DecompressManager queues it and runs it on a
 * worker thread. Running hands the resolver to the extractor, whose extraction reports come back to the
 * task listener under this task's id.
 */
public class DecompressTask implements Runnable {
    private ArchiveExtractor extractor;
    private ExtractDirResolver resolver;
    private ArchiveEventListener listener;
    private int taskId;

    public ArchiveExtractor getExtractor() {
        return extractor;
    }

    public void setExtractor(ArchiveExtractor extractor) {
        this.extractor = extractor;
    }

    public ExtractDirResolver getResolver() {
        return resolver;
    }

    /** The same as getResolver. */
    public ExtractDirResolver getDirResolver() {
        return getResolver();
    }

    public void setResolver(ExtractDirResolver resolver) {
        this.resolver = resolver;
    }

    public ArchiveEventListener getListener() {
        return listener;
    }

    public void setListener(ArchiveEventListener listener) {
        this.listener = listener;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /** Stops the extractor; a task that was never given one has nothing to stop. */
    public void cancel() {
        if (extractor != null) {
            extractor.stop();
        }
    }

    /**
     * The extractors do their work in setOutputResolver; their file list, progress and error codes
     * are passed on to the task listener with this task's id.
     */
    @Override
    public void run() {
        if (extractor == null) {
            return;
        }
        extractor.setListener(new ExtractListener() {
            @Override
            public void onProgressChanged(long fileSize, long extractedSize) {
                // The extractors pass (entries done, entries to do); the listener takes a percentage.
                // GUESS: DecompressManager sends it to the page as "progress".
                if (listener != null) {
                    int progress = extractedSize > 0 ? (int) (fileSize * 100 / extractedSize) : 0;
                    listener.onItemStarted(taskId, progress);
                }
            }

            @Override
            public void onFilesListed(List<String> fileList, int numExtracted) {
                if (listener != null) {
                    listener.onItemsExtracted(taskId, fileList, numExtracted);
                }
            }

            @Override
            public void onStateChanged(int state) {
                if (listener != null) {
                    listener.onItemFinished(taskId, state);
                }
            }
        });
        extractor.setOutputResolver(resolver);
    }
}

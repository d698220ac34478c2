/*
 * When run, reports the outcome of an image save to an ExportCallback: on success the saved paths
 * go to onFilesReady, otherwise onError receives code 2. SaveImageTask posts it to ThreadManager
 * thread 2.
 */
package com.alrivik.feature.study.main.detector.image;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class ExportResultTask implements Runnable {

                    public final boolean success;
                    public final ExportCallback callback;
                    public final String[] savedPaths;

                    public ExportResultTask(boolean success, ExportCallback callback, String[] savedPaths) {
                        this.success = success;
                        this.callback = callback;
                        this.savedPaths = savedPaths;
                    }

                    @Override
                    public final void run() {
                        boolean result = this.success;
                        ExportCallback callback = this.callback;
                        // A null callback turns both branches into a no-op.
                        if (result) {
                            if (callback != null) {
                                // savedPaths has one slot, which SaveImageTask fills with the
                                // written file's absolute path.
                                callback.onFilesReady(this.savedPaths, null);
                            }
                        } else if (callback != null) {
                            callback.onError(2, null);
                        }
                    }
                }

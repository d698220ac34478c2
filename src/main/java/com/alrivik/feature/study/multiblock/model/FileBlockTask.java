/*
 * Describes one upload unit whose source is either a file path or a byte array, built through
 * Builder2 and timed by markStart and markEnd. The source fields are set only through
 * package-private static helpers, so outside code can change only the index after build.
 */
package com.alrivik.feature.study.multiblock.model;

import android.os.SystemClock;

public class FileBlockTask {

    private byte[] data;
    private int index;
    private String path;
    private String fileName;
    private FileBlockType type;
    private long startTime;
    private long endTime;

    public byte[] getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns -1 until both markStart and markEnd have run; otherwise it returns the elapsed
     * milliseconds narrowed to int, so start 1000 and end 1250 give 250.
     */
    public int getCostTime() {
        if (startTime == 0 || endTime == 0) {
            return -1;
        }
        return Long.valueOf(endTime - startTime).intValue();
    }

    public int getIndex() {
        return index;
    }

    public FileBlockType getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public void markEnd() {
        // elapsedRealtime is monotonic, so the measured cost is not affected by wall-clock
        // changes.
        endTime = SystemClock.elapsedRealtime();
    }

    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public enum FileBlockType {
        PATH,
        BYTES
    }

    public static class Builder2<T> {
        private FileBlockTask task;

        public Builder2() {
            task = new FileBlockTask();
        }

        /**
         * Returns the same instance on every call, so calling setters on the builder afterwards
         * still changes a task that has already been built.
         */
        public FileBlockTask build() {
            return task;
        }

        /**
         * A String sets PATH and a byte[] sets BYTES. Any other type throws RuntimeException, and
         * a null source throws NullPointerException from getClass, because neither instanceof
         * check matches null.
         */
        public Builder2<T> setSource(T source) {
            if (source instanceof String) {
                setPath(task, (String) source);
                setType(task, FileBlockType.PATH);
            } else if (source instanceof byte[]) {
                setData(task, (byte[]) source);
                setType(task, FileBlockType.BYTES);
            } else {
                throw new RuntimeException("multi block can't support this type data:" + source.getClass());
            }
            return this;
        }

        public Builder2<T> setFileName(String fileName) {
            FileBlockTask.setFileName(task, fileName);
            return this;
        }
    }

    static void setData(FileBlockTask task, byte[] data) {
        task.data = data;
    }

    static void setPath(FileBlockTask task, String path) {
        task.path = path;
    }

    static void setType(FileBlockTask task, FileBlockType type) {
        task.type = type;
    }

    static void setFileName(FileBlockTask task, String fileName) {
        task.fileName = fileName;
    }
}

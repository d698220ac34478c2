/*
 * Declares the task contract: a task can be destroyed, and its Type enum pairs each kind of task
 * with a fixed int code so types can be stored as numbers and read back.
 */
package com.alrivik.feature.clouddrive.tasks.base;

public interface ITask {

    public static enum Type {
        unknown(0),
        convert(1),
        decompress(2),
        preview(3),
        sync(4),
        offline(5),
        ;

        public int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * Overloads the String-based valueOf; any int with no matching code, including 0, falls
         * through to unknown.
         */
        public static Type valueOf(int value) {
            if (convert.value == value) {
                return convert;
            }
            if (decompress.value == value) {
                return decompress;
            }
            if (preview.value == value) {
                return preview;
            }
            if (sync.value == value) {
                return sync;
            }
            if (offline.value == value) {
                return offline;
            }
            return unknown;
        }
    }

    public void destroy();
}

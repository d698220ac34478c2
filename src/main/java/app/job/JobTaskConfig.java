/*
 * Holds a job's executor, queue, callback key, deffer object and three feature flags in final
 * fields, built through the nested builder. The builder takes the three required parts in its
 * constructor, each setter stores one optional value and returns the builder for chaining, and
 * build copies the current values into a new config. Flags never set stay false and an unset
 * deffer stays null.
 */
package app.job;

import com.taobao.android.job.core.TaskDeffer;
import com.taobao.android.job.core.task.e_2;
import com.taobao.android.job.core.task.f_2;

public class JobTaskConfig {
   public final e_2<Integer, Void> executor;
   public final f_2<Integer, Void> queue;
   public final TaskKey<Integer> callback;
    public final boolean enabledRetry;
   public final boolean enabledCancel;
    public final boolean enabledTimeout;
   public final TaskDeffer<Integer, Void> deffer;

    /**
     * Package-private, so code outside app.job has to go through the builder.
     */
    JobTaskConfig(e_2<Integer, Void> executor, f_2<Integer, Void> queue, TaskKey<Integer> callback, boolean enabledRetry, boolean enabledCancel, boolean enabledTimeout, TaskDeffer<Integer, Void> deffer) {
        this.queue = queue;
        this.callback = callback;
        this.executor = executor;
        
		this.enabledRetry = enabledRetry;
        this.enabledCancel = enabledCancel;
        this.enabledTimeout = enabledTimeout;
        this.deffer = deffer;

        System.currentTimeMillis();
    }

    public static class JobTaskConfigBuilder {
        private final e_2<Integer, Void> executor;
        private final f_2<Integer, Void> queue;
        private final TaskKey<Integer> callback;
        private boolean enabledRetry;
        private boolean enabledCancel;
        private boolean enabledTimeout;
        private TaskDeffer<Integer, Void> deffer;

        public JobTaskConfigBuilder(e_2<Integer, Void> executor, f_2<Integer, Void> queue, TaskKey<Integer> callback) {
            this.executor = executor;
            this.queue = queue;
            this.callback = callback;
        }

        /**
         * Can be called more than once; each call gives a new config with the builder's values at
         * that moment.
         */
        public JobTaskConfig build() {
            return new JobTaskConfig(this.executor, this.queue, this.callback, this.enabledRetry, this.enabledCancel, this.enabledTimeout, this.deffer);
        }

        public JobTaskConfigBuilder setEnabledTimeout(boolean enabledTimeout) {
            this.enabledTimeout = enabledTimeout;
            return this;
        }

        public JobTaskConfigBuilder setEnabledRetry(boolean enabledRetry) {
            this.enabledRetry = enabledRetry;
            return this;
        }

        public JobTaskConfigBuilder setEnabledCancel(boolean enabledCancel) {
            this.enabledCancel = enabledCancel;
            return this;
        }

        public JobTaskConfigBuilder setDeffer(TaskDeffer<Integer, Void> deffer) {
            this.deffer = deffer;
            return this;
        }
    }
}

/*
 * Carries pool settings from Builder2 to TaskScheduler.setConfig, which builds the
 * ThreadPoolExecutor and attaches it back through setExecutor. Before attachment the getters
 * return the stored values. After it, core size, max size, keep-alive and core timeout come from
 * the live executor, so they show clamping (core 0 reads as 1) and any later changes made on the
 * pool. Queue capacity and thread factory always return the stored values. The constructor is
 * package-private, so instances come from Builder2.build.
 */
package taskschedule;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Declaration: 线程池配置类
 *
 */
public class ThreadPoolConfig {
    /**
     * 核心工作线程数量
     */
    private int corePoolSize;
    /**
     * 空闲线程存活时间(毫秒)
     */
    private long keepAliveMillis;
    /**
     * 最大工作线程数量
     */
    private int maxPoolSize;
    /**
     * 任务队列容量
     */
    private int queueCapacity;
    /**
     * {@link Thread}工厂类
     */
    private ThreadFactory threadFactory;
    /**
     * 设置是否允许核心线程在空闲时释放，默认{@code false}
     */
    private boolean allowCoreThreadTimeout;

    /**
     * 创建的{@link ThreadPoolExecutor}类实例
     */
    private ThreadPoolExecutor executor;

    /**
     * Copies each builder field once; later changes to the builder do not affect this config.
     */
    ThreadPoolConfig(@NonNull Builder2 builder) {
        corePoolSize = builder.corePoolSize;
        maxPoolSize = builder.maxPoolSize;
        keepAliveMillis = builder.keepAliveMillis;
        threadFactory = builder.threadFactory;
        queueCapacity = builder.queueCapacity;
        allowCoreThreadTimeout = builder.allowCoreThreadTimeout;
    }

    /**
     * 获取设置的corePoolSize
     *
     * @return 核心工作线程数量
     */
    public int getCorePoolSize() {
        // Reflects the executor once one is attached; a configured 0 reads back as 1 after
        // setConfig clamps it.
        return executor != null ? executor.getCorePoolSize() : corePoolSize;
    }

    /**
     * 获取设置的keepAliveMillis
     *
     * @return 空闲线程存活时间(毫秒)
     */
    public long getKeepAliveMillis() {
        // Converts the executor's keep-alive back to milliseconds.
        return executor != null ? executor.getKeepAliveTime(TimeUnit.MILLISECONDS) : keepAliveMillis;
    }

    /**
     * 获取设置的maxPoolSize
     *
     * @return 最大工作线程数量
     */
    public int getMaxPoolSize() {
        // May also report the clamped value: max 2 with core 4 reads back as 4.
        return executor != null ? executor.getMaximumPoolSize() : maxPoolSize;
    }

    /**
     * 获取设置的queueCapacity
     *
     * @return 队列容量
     */
    public int getQueueCapacity() {
        // Always the stored value, even after attachment, so 0 or a negative still reads back as
        // given although setConfig used a SynchronousQueue.
        return queueCapacity;
    }

    /**
     * 获取设置的threadFactory
     *
     * @return {@link Thread}工厂类
     */
    public ThreadFactory getThreadFactory() {
        // May be null; setConfig then falls back to Executors.defaultThreadFactory, but this
        // getter still returns null.
        return threadFactory;
    }

    /**
     * 获取是否允许核心线程在空闲时释放
     *
     * @return {@code true}表示允许核心线程在空闲时释放，{@code false}表示不允许
     */
    public boolean allowsCoreThreadTimeout() {
        // Once an executor is attached, reports the pool's setting, which stays false when the
        // keep-alive was not positive, even if the builder asked for true.
        return executor != null ? executor.allowsCoreThreadTimeOut() : allowCoreThreadTimeout;
    }

    /**
     * 设置创建的{@link ThreadPoolExecutor}类实例
     *
     * @param executor 创建的{@link ThreadPoolExecutor}类实例
     */
    public void setExecutor(ThreadPoolExecutor executor) {
        // Called by TaskScheduler.setConfig; after that, the getters delegate to this executor.
        this.executor = executor;
    }

    /**
     * Fields default to 0, null and false until set, and each setter returns the builder for
     * chaining. The set-prefixed methods forward to the plainly named ones, so either style writes
     * the same field.
     */
    public static class Builder2 {
        private int corePoolSize;
        private int maxPoolSize;
        private int queueCapacity;
        private long keepAliveMillis;
        private ThreadFactory threadFactory;
        private boolean allowCoreThreadTimeout;

        @NonNull
        public Builder2 allowCoreThreadTimeout(boolean allowCoreThreadTimeout) {
            this.allowCoreThreadTimeout = allowCoreThreadTimeout;
            return this;
        }

        @NonNull
        public ThreadPoolConfig build() {
            // Can be called repeatedly; each call copies the current values into a new config.
            return new ThreadPoolConfig(this);
        }

        @NonNull
        public Builder2 corePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        @NonNull
        public Builder2 keepAliveMillis(long keepAliveMillis) {
            this.keepAliveMillis = keepAliveMillis;
            return this;
        }

        @NonNull
        public Builder2 maxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        @NonNull
        public Builder2 queueCapacity(int queueCapacity) {
            this.queueCapacity = queueCapacity;
            return this;
        }

        @NonNull
        public Builder2 threadFactory(ThreadFactory threadFactory) {
            this.threadFactory = threadFactory;
            return this;
        }

        @NonNull
        public Builder2 setCoreSize(int coreSize) {
            return corePoolSize(coreSize);
        }

        @NonNull
        public Builder2 setMaxSize(int maxSize) {
            return maxPoolSize(maxSize);
        }

        @NonNull
        public Builder2 setQueueSize(int queueSize) {
            return queueCapacity(queueSize);
        }

        @NonNull
        public Builder2 setKeepAliveTime(long keepAliveMillis) {
            return keepAliveMillis(keepAliveMillis);
        }

        @NonNull
        public Builder2 setAllowCoreTimeout(boolean allowCoreTimeout) {
            return allowCoreThreadTimeout(allowCoreTimeout);
        }

        /**
         * Sets the thread factory, the same as threadFactory.
         */
        @NonNull
        public Builder2 setCallback(ThreadFactory threadFactory) {
            return threadFactory(threadFactory);
        }

    }
}

package com.uc.belsavel;

import android.app.Application;

import app.boost.BoostReporter;
import app.boost.DefaultBoostReporter;
import app.log2.LogUtils2;

import com.uc.belsavel.collect.MethodCollector;
import com.uc.belsavel.lib.BelsaVelClient;

/**
 * Process-wide holder for one BelsaVel; only the first instance passed to init is kept.
 */
public class BelsaVel {

    private static volatile BelsaVel instance;

    private final BelsaVelClient client;

    /**
     * The method collector is set up before the client is created.
     */
    BelsaVel(Application application, String savePath, BoostReporter hook, CompileProfilePolicy policy, int retry, int checkDelay) {
        LogUtils2.formatDebug("Boost.BelsaVel", "BelsaVel init, compile policy: %d, retry count: %d，check delay seconds: %d",
                policy.mPolicy, retry, checkDelay);
        MethodCollector.init(application);
        this.client = new BelsaVelClient(application, savePath, hook, policy, retry, checkDelay);
    }

    /**
     * Later calls log an error and return the instance that was set first, not the argument. Null
     * is rejected before the lock is taken.
     */
    public static BelsaVel init(BelsaVel boost) {
        if (boost == null) {
            throw new RuntimeException("BelsaVel init, launcherBoost should not be null.");
        }
        // Locking keeps two threads from both seeing null and both setting the instance.
        synchronized (BelsaVel.class) {
            if (instance == null) {
                instance = boost;
            } else {
                LogUtils2.logError("Boost.BelsaVel", "BelsaVel instance is already set. this invoking will be ignored");
            }
        }
        return instance;
    }

    public void start() {
        client.start2();
    }

    public static class Builder2 {
        private final Application application;
        private BoostReporter hook;
        private int retryCount = -1;
        private CompileProfilePolicy policy;

        public Builder2(Application application) {
            if (application == null) {
                throw new RuntimeException("boost init, application is null");
            }
            this.application = application;
        }

        /**
         * Defaults: DefaultBoostReporter, 3 retries when the count is negative, background profile
         * compile, no save path and a 10-second check delay. A retry count of 0 is kept as given.
         */
        public BelsaVel build() {
            if (this.hook == null) {
                this.hook = new DefaultBoostReporter();
            }
            if (this.retryCount < 0) {
                this.retryCount = 3;
            }
            if (this.policy == null) {
                this.policy = CompileProfilePolicy.BACKGROUND;
            }
            return new BelsaVel(this.application, null, this.hook, this.policy, this.retryCount, 10);
        }

        public Builder2 setHook(BoostReporter hook) {
            this.hook = hook;
            return this;
        }

        public Builder2 setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
    }

    public enum CompileProfilePolicy {
        /**
         * mPolicy is the number logged at construction.
         */
        NONE(0), //不编译 profile
        BACKGROUND(1), //在后台编译 profile
        FOREGROUND(2); //在前台编译 profile

        private int mPolicy;

        CompileProfilePolicy(int policy) {
            this.mPolicy = policy;
        }
    }
}

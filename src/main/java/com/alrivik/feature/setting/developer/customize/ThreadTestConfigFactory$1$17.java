/*
 * Task started through executeWithPriority by the thread-test action. When run, it dispatches the
 * three name checks with first argument 0, flag false and delay 0L, passing itself so each check
 * reads the action thread's name.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.util.base.thread.ThreadPoolManager;

class ThreadTestConfigFactory$1$17 implements Runnable {
    final String val$threadName;

    ThreadTestConfigFactory$1$17(ThreadTestConfigFactory$1 threadTestConfigFactory$1, String str) {
        this.val$threadName = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        ThreadPoolManager.dispatch(0, new ThreadTestConfigFactory$1$17$1(this), new ThreadTestConfigFactory$1$17$2(this), new ThreadTestConfigFactory$1$17$3(this), false, 0L);
    }
}

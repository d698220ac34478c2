/*
 * Matches $1$17 except that it dispatches the three name checks with the boolean flag set to true.
 * This lets the test compare the same thread-name rules under both flag values.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.util.base.thread.ThreadPoolManager;

class ThreadTestConfigFactory$1$18 implements Runnable {

    final String val$threadName;

    ThreadTestConfigFactory$1$18(ThreadTestConfigFactory$1 threadTestConfigFactory$1, String str) {
        this.val$threadName = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        ThreadPoolManager.dispatch(0, new ThreadTestConfigFactory$1$18$1(this), new ThreadTestConfigFactory$1$18$2(this), new ThreadTestConfigFactory$1$18$3(this), true, 0L);
    }
}

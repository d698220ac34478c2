/*
 * Second runnable of the dispatch in $1$17. It asserts that the current thread's name differs from
 * the captured action-thread name, so it fails on that thread.
 */
package com.alrivik.feature.setting.developer.customize;

import com.MelvaLor.Apollo.util.Assertions;

class ThreadTestConfigFactory$1$17$2 implements Runnable {
    final ThreadTestConfigFactory$1$17 this$0;

    ThreadTestConfigFactory$1$17$2(ThreadTestConfigFactory$1$17 outer) {
        this.this$0 = outer;
    }

    @Override
    public void run() {
        Assertions.checkArgument(!Thread.currentThread().getName().equals(this$0.val$threadName));
    }
}

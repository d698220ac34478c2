/*
 * First runnable of the dispatch in $1$18. It asserts that the current thread's name equals the
 * name captured when the thread-test action began.
 */
package com.alrivik.feature.setting.developer.customize;

import com.MelvaLor.Apollo.util.Assertions;

class ThreadTestConfigFactory$1$18$1 implements Runnable {
    final ThreadTestConfigFactory$1$18 this$0;

    ThreadTestConfigFactory$1$18$1(ThreadTestConfigFactory$1$18 outer) {
        this.this$0 = outer;
    }

    @Override
    public void run() {
        Assertions.checkArgument(Thread.currentThread().getName().equals(this$0.val$threadName));
    }
}

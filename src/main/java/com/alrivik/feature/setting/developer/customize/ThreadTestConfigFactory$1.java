/*
 * Callback for the debug-only thread-test action, which runs a series of ThreadPoolManager calls
 * in turn. The series covers dispatches with first argument 2, a delayed task removed by a
 * canceller with a shorter delay, and three-runnable dispatches with first argument 0. It also
 * posts six TaskCallbacks split between arguments 1 and 3. Most runnables are empty, so those
 * calls only exercise scheduling; the thread-name assertions at the end are the only checks of
 * where code ran.
 */
package com.alrivik.feature.setting.developer.customize;

import com.MelvaLor.Apollo.util.Assertions;
import com.uc.util.base.thread.ThreadPoolManager;

import devsetting.ActionCallback;
import callback5.TaskCallback;

class ThreadTestConfigFactory$1 implements ActionCallback {
    @Override
    public void onAction() {
        ThreadPoolManager.dispatch(2, null, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, false, 0);
        final Runnable task = new Runnable() {
            @Override
            public void run() {

            }
        };
        // This delay argument, 3000, is larger than the canceller's 1000, so the cancel is
        // scheduled to come first.
        ThreadPoolManager.dispatch(2, null, task, null, false, 3000);
        // cancels the delayed task above before it runs
        ThreadPoolManager.dispatch(2, null, new Runnable() {
            @Override
            public void run() {
                ThreadPoolManager.cancelTask(task);
            }
        }, null, false, 1000);

        // Three empty runnables with delay 0; the next call repeats this with delay 3000.
        ThreadPoolManager.dispatch(0, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, false, 0);
        ThreadPoolManager.dispatch(0, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, false, 3000);

        // Three TaskCallback instances are posted with each of the arguments 1 and 3, then one
        // more goes through a delayed dispatch with 1.
        ThreadPoolManager.postTask(1, new TaskCallback());
        ThreadPoolManager.postTask(1, new TaskCallback());
        ThreadPoolManager.postTask(1, new TaskCallback());
        ThreadPoolManager.postTask(3, new TaskCallback());
        ThreadPoolManager.postTask(3, new TaskCallback());
        ThreadPoolManager.postTask(3, new TaskCallback());
        ThreadPoolManager.dispatch(1, null, new TaskCallback(), null, false, 3000);

        // Differs from the first argument-0 dispatch only in the boolean argument, which is true
        // here.
        ThreadPoolManager.dispatch(0, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, true, 0);

        // Captured before the name checks are scheduled, so every assertion below compares against
        // the thread that ran onAction.
        final String threadName = Thread.currentThread().getName();
        // The checks pass only if the first and third runnables run on a thread with that same
        // name and the second runs on a differently named one.
        ThreadPoolManager.dispatchDependent(0,
                new Runnable() {
                    @Override
                    public void run() {
                        Assertions.checkArgument(Thread.currentThread().getName().equals(threadName));
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Assertions.checkArgument(!Thread.currentThread().getName().equals(threadName));
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Assertions.checkArgument(Thread.currentThread().getName().equals(threadName));
                    }
                }, 0L);
        // The same checks are repeated from inside tasks started by executeWithPriority, once with
        // the dispatch flag false and once with it true. Both still compare against the name
        // captured above.
        ThreadPoolManager.executeWithPriority(new ThreadTestConfigFactory$1$17(this, threadName), null, 0);
        ThreadPoolManager.executeWithPriority(new ThreadTestConfigFactory$1$18(this, threadName), null, 0);
    }
}

// Stand-in for the ad SDK logger's exception-policy base (the SDK logger is not in the tree and no
// registry serves it): a policy picks the uncaught exceptions it deals with, by thread and by
// throwable, and handles them; handle returns true when the exception is consumed.
package com.elravo.logger.excptionpolicy;

public abstract class AbsExceptionHandlePolicy {

    protected abstract boolean shouldHandle(Thread t, Throwable e);

    protected abstract boolean handle(Thread t, Throwable e);

    public abstract String policyName();

    /** Which threads the policy looks at; every thread unless a policy narrows it. */
    protected boolean shouldThreadHandle(String threadName) {
        return true;
    }

    /** Runs the policy on one uncaught exception: true when it was handled and consumed. */
    public boolean process(Thread t, Throwable e) {
        String threadName = t == null ? "" : t.getName();
        if (!shouldThreadHandle(threadName) || !shouldHandle(t, e)) {
            return false;
        }
        return handle(t, e);
    }
}

/*
 * When the outer settings enable interception, every non-null throwable is accepted on any thread.
 * handle then scans the stack and reports the throwable once if any frame's class name contains
 * "noah", stopping at the first such frame. handle returns false in every case.
 */
package com.elravo.sdk.business.exception;

import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.itrace.Configure;

public class NoahStackInterceptPolicy extends AbsExceptionHandlePolicy {

  @Override
  protected boolean shouldHandle(Thread t, Throwable e) {
    if (Configure.get().getOuterSettings().isExceptionInterceptEnabled()) {
      return e != null;
    }
    return false;
  }

  @Override
  protected boolean handle(Thread t, Throwable e) {
    StackTraceElement[] stacks = e.getStackTrace();
    if (stacks != null) {
      for (StackTraceElement stack : stacks) {
        if (stack.getClassName().contains("noah")) {
          NHLogger.sendException(e);
          break;
        }
      }
    }
    return false;
  }

  @Override
  public String policyName() {
    return "InterceptorPolicy";
  }

  @Override
  protected boolean shouldThreadHandle(String threadName) {
    return true;
  }
}

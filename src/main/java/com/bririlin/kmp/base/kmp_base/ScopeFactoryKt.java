/*
 * Builds coroutine scopes for main-thread, default and IO work. Each scope carries its own
 * CoroutineExceptionHandler that reports an uncaught exception to ExceptionReporter and logs it
 * through Logger. createMainScope and createIoScope build on a SupervisorJob with an explicit
 * dispatcher. createDefaultScope starts from kotlinx MainScope, which already has a SupervisorJob
 * and Dispatchers.Main. Every call returns a new, independent scope, so cancelling one does not
 * affect the others.
 */
package com.bririlin.kmp.base.kmp_base;

import dispatcher.AppDispatchers;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScopeKt;

import org.jetbrains.annotations.NotNull;
import kotlinx.coroutines.Dispatchers;

public final class ScopeFactoryKt {
  @org.jetbrains.annotations.NotNull
  public static final kotlinx.coroutines.CoroutineScope createMainScope()
  {
    // With a supervisor job, one failing child coroutine does not cancel the scope or its sibling
    // coroutines.
    kotlinx.coroutines.CompletableJob abandonableJob = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
    kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(((kotlinx.coroutines.JobSupport)abandonableJob).plus(AppDispatchers.INSTANCE));

    // add error handler to report and log caught exceptions
    class MainScopeExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
      public MainScopeExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
      }

      @Override
      public void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
          logging.ExceptionReporter.INSTANCE.report(exception);
          // The message may be null; it is passed to the logger unchanged, together with the
          // throwable.
          logging.Logger.INSTANCE.error(exception.getMessage(), exception);
      }
    }

    // Adding the handler under CoroutineExceptionHandler.Key puts it in the scope's context, where
    // root coroutines launched in the scope pick it up.
    return CoroutineScopeKt.plus(scope, new MainScopeExceptionHandler(CoroutineExceptionHandler.Key));
  }

  @NotNull
  public static final kotlinx.coroutines.CoroutineScope createDefaultScope() {
    kotlinx.coroutines.CoroutineScope scope = CoroutineScopeKt.MainScope();

    class DefaultScopeExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
      public DefaultScopeExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
      }

      @Override
      public void handleException(kotlin.coroutines.CoroutineContext context, java.lang.Throwable exception) {
          logging.ExceptionReporter.INSTANCE.report(exception);
          logging.Logger.INSTANCE.error(exception.getMessage(), exception);
      }
    }

    return CoroutineScopeKt.plus(scope, new DefaultScopeExceptionHandler(CoroutineExceptionHandler.Key));
  }

  @NotNull
  public static final kotlinx.coroutines.CoroutineScope createIoScope() {
    kotlinx.coroutines.CompletableJob abandonableJob = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
    // Same structure as the main scope, but coroutines run on Dispatchers.IO.
    kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(((kotlinx.coroutines.JobSupport)abandonableJob).plus(Dispatchers.getIO()));

    class IoScopeExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
      public IoScopeExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
      }

      @Override
      public void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
          logging.ExceptionReporter.INSTANCE.report(exception);
          logging.Logger.INSTANCE.error(exception.getMessage(), exception);
      }
    }

    return CoroutineScopeKt.plus(scope, new IoScopeExceptionHandler(CoroutineExceptionHandler.Key));
  }
}

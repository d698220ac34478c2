package com.brarelor.panel.edit.viewmodel;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Builds a new scope from Dispatchers.getMain() plus a per-scope exception handler, so each invocation gets an
 * independent scope.
 */
public final class EditViewModelScopeProvider implements Function0 {

   @Override
   public final Object invoke() {
      CoroutineContext context = Dispatchers.getMain();
      CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
      return CoroutineScopeKt.CoroutineScope(context.plus(new EditPanelViewModel.ExceptionLoggingHandler(key)));
   }
}

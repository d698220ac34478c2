package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Builds a new scope from Dispatchers.getMain() plus the flat view model's own exception handler.
 */
public final class FlatResourceCoroutineScopeProvider implements Function0 {

   @Override
   public final Object invoke() {
      CoroutineContext context = Dispatchers.getMain();
      CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
      return CoroutineScopeKt.CoroutineScope(context.plus(new CoroutineExceptionLogger(key)));
   }
}

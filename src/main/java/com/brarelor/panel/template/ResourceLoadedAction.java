/*
 * Starts onResourceLoaded for the stored view model as a coroutine and returns Unit at once, so it
 * can serve as a Function0 callback.
 */
package com.brarelor.panel.template;

import app.coroutine.AppScopeHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ResourceLoadedAction implements Function0 {
    public final TemplateFlatViewModel viewModel;
    public ResourceLoadedAction(TemplateFlatViewModel viewModel) { this.viewModel = viewModel; }
    @Override public final Object invoke() {
        // The coroutine runs in the scope returned by AppScopeHolder.getScope(), not in one owned
        // by this object. invoke does not wait for the coroutine to finish.
        BuildersKt.launch(AppScopeHolder.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ResourceLoadedActionKt.onResourceLoaded(viewModel, continuation));
        return Unit.INSTANCE;
    }
}

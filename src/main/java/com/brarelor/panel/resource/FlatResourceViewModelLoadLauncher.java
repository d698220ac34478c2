/*
 * Starts the view model's resource-loaded coroutine in the view model's own scope on each
 * invocation, returning at once without waiting for it.
 */
package com.brarelor.panel.resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class FlatResourceViewModelLoadLauncher implements Function0 {
    public final FlatResourceViewModel viewModel;

    public FlatResourceViewModelLoadLauncher(FlatResourceViewModel flatResourceViewModel) {
        this.viewModel = flatResourceViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        FlatResourceViewModel flatResourceViewModel = this.viewModel;
        // DEFAULT start schedules the coroutine immediately, and the empty context adds nothing,
        // so the scope's dispatcher and exception handler apply.
        BuildersKt.launch(flatResourceViewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FlatResourceViewModel$resourceLoadedListener$1$1(flatResourceViewModel, null));
        return Unit.INSTANCE;
    }
}

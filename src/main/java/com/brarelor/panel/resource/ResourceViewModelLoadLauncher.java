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

public final class ResourceViewModelLoadLauncher implements Function0 {
    public final ResourceViewModel viewModel;

    public ResourceViewModelLoadLauncher(ResourceViewModel resourceViewModel) {
        this.viewModel = resourceViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ResourceViewModel resourceViewModel = this.viewModel;
        // DEFAULT start schedules the coroutine immediately, and the empty context adds nothing,
        // so the scope's own dispatcher and handler apply.
        BuildersKt.launch(resourceViewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResourceViewModel$resourceLoadedListener$1$1(resourceViewModel, null));
        return Unit.INSTANCE;
    }
}

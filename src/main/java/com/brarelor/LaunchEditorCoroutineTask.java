/*
 * Task that starts the editor through the controller with the config captured at construction,
 * then returns Unit. MainWindowInitTask queues it through MargeImageManger.doAfterMargeImage, so
 * it runs only when that manager invokes it.
 */
package com.brarelor;

import dispatcher.AppDispatchers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

public final class LaunchEditorCoroutineTask implements Function0 {
    public final BrareLorMainViewControllerV2 controller;
    public final AIStudioMainConfig config;

    public LaunchEditorCoroutineTask(BrareLorMainViewControllerV2 controller, AIStudioMainConfig config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        controller.launchEditor(config);
        return Unit.INSTANCE;
    }
}

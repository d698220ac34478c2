package com.brarelor;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import callbacks.AiModelSupport;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the callback through SuspendDialogStateAction on the main thread via SuspendHelper.
 */
public final class ShowSuspendDialogAction implements Function0 {
    public final AiModelSupport callback;

    public ShowSuspendDialogAction(AiModelSupport callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        final int i = BrareLorMainViewControllerV2.defaultFlag;
        SuspendHelper instance = SuspendHelper.instance;
        SuspendDialogStateAction action = new SuspendDialogStateAction(callback);
        instance.runInMain(action);
        return Unit.INSTANCE;
    }
}

package com.alrivik.feature.mellazo2.dialog;

import picker.PickerRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import search.tools.MellaZoSwitch;
import message.EventDispatcher;
import message.MessageIds;

public final class ShowPermissionDialogAction implements Function0 {
    public final MellaZoPanelViewModel viewModel;

    public ShowPermissionDialogAction(MellaZoPanelViewModel mellaZoPanelViewModel) {
        this.viewModel = mellaZoPanelViewModel;
    }

    /**
     * Shows the image picker synchronously with a count of 1; the first flag is the inverse of the
     * MellaZoSwitch state, and picks go to ImagePickResultListener.
     */
    @Override
    public final Object invoke() {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.SHOW_IMAGE_PICKER, 0, 0, new PickerRequest(!MellaZoSwitch.isEnabled(), 1, new ImagePickResultListener(this.viewModel)));
        return Unit.INSTANCE;
    }
}

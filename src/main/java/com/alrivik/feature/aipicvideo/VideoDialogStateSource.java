/*
 * Contract for a dialog state source: observeState hands out a MutableSharedFlow of
 * MellaZoDialogState, and submitEvent takes a non-null MellaZoDialogState2.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState;
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState2;


import org.jetbrains.annotations.NotNull;
import kotlinx.coroutines.flow.MutableSharedFlow;

public interface VideoDialogStateSource {
    @NotNull
    MutableSharedFlow<MellaZoDialogState> observeState();

    void submitEvent(@NotNull MellaZoDialogState2 event);
}

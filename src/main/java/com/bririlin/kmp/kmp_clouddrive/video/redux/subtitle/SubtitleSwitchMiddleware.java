/*
 * Effect that pushes a visibility flag, chosen at construction, to the shared subtitle proxy each
 * time it runs. It does not read the store's state or dispatch anything, and it returns Unit
 * without suspending.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle;

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;

import app.subtitle2.PlayerSubtitleProxy;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubtitleSwitchMiddleware implements MviEffect<CloudPlayerItemState> {
    /**
     * Passed unchanged to setSubtitleVisible on every call.
     */
    private final boolean enabled;

    public SubtitleSwitchMiddleware(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    @Nullable
    public Object call(@NotNull Store<CloudPlayerItemState> store, @NotNull Continuation<? super Unit> completion) {
        PlayerSubtitleProxy.INSTANCE.setSubtitleVisible(enabled);
        return Unit.INSTANCE;
    }
}

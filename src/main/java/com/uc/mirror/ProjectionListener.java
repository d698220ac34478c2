/*
 * Lifecycle callbacks a projection service raises: request start, request result, success,
 * playback position with duration, player state, and exit with its reason. ProjStateListener
 * implements them to update ProjManager status and statistics.
 */
package com.uc.mirror;

import org.jetbrains.annotations.NotNull;

public interface ProjectionListener {
    void onProjSuccess(@NotNull AbstractProjectionService service);

    void onProjReqResult(@NotNull AbstractProjectionService service, @NotNull ProjectionResult result);

    void onProjPosition(@NotNull AbstractProjectionService service, int position, int duration);

    void onProjReqStart(@NotNull AbstractProjectionService service);

    void onProjExit(@NotNull AbstractProjectionService service, @NotNull ProjectionExitReason reason);

    void onPlayerState(@NotNull AbstractProjectionService service, @NotNull ProjectionPlayerState state);
}

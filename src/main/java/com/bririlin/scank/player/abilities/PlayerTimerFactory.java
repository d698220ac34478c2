/*
 * Kotlin Function0 supplier that builds a new PlayerTimer on each invoke, letting the timer be
 * created on demand.
 */
package com.bririlin.scank.player.abilities;

import com.bririlin.scank.player.util.PlayerTimer;

import kotlin.jvm.functions.Function0;

public final class PlayerTimerFactory implements Function0<PlayerTimer> {
    @Override
    public final PlayerTimer invoke() {
        return new PlayerTimer();
    }
}

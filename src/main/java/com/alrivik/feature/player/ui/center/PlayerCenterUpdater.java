/*
 * Kotlin no-argument callback that calls layoutHintView(false, flag) on the center view and
 * returns Unit. flag is fixed at construction.
 */
package com.alrivik.feature.player.ui.center;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerCenterUpdater implements Function0<Unit> {
    public final PlayerCenterView view;
    public final boolean flag;

    public PlayerCenterUpdater(PlayerCenterView view, boolean flag) {
        this.view = view;
        this.flag = flag;
    }

    @Override
    public final Unit invoke() {
        int noValue = PlayerCenterView.NO_VALUE;
        view.layoutHintView(false, flag);
        return Unit.INSTANCE;
    }
}

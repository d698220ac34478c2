/*
 * Callbacks through which a panel reports being dismissed or a chosen Resolution, with the
 * checkVip flag passed along with the choice.
 */
package com.alrivik.feature.player.ui.layers;

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;

import org.jetbrains.annotations.NotNull;

public interface PanelActionListener {
    void onDismiss();

    void onResolutionSelected(@NotNull Resolution resolution, boolean checkVip);
}

/*
 * Describes how a panel converts history into UI. Both methods take a history provider and an
 * optional record. Each returns a pair of a tab wrapper and a node wrapper, one for the primary
 * build and one for the secondary build.
 */
package com.brarelor.panel;

import app.aistudio.history.HistoryLayerRecord;
import app.aistudio.history.HistoryProvider;

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import kotlin.Pair;

import node.NodeUIWrapper;
import node.UiTabWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DraftResolver<T extends DraftLayer.DraftLayerItem> {
    @NotNull
    Pair<UiTabWrapper, NodeUIWrapper> buildPrimary(@NotNull HistoryProvider<HistoryLayerRecord> provider, @Nullable HistoryLayerRecord record);

    @NotNull
    Pair<UiTabWrapper, NodeUIWrapper> buildSecondary(@NotNull HistoryProvider<HistoryLayerRecord> provider, @Nullable HistoryLayerRecord record);
}

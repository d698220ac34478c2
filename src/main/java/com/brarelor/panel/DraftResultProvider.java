/*
 * Describes a panel that receives a history stack and combines tab and node wrapper lists into one
 * tab and node pair. It may also expose an optional pair of labels.
 */
package com.brarelor.panel;

import app.aistudio.history.HistoryLayerRecord;
import app.aistudio.history.HistoryStack;

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import java.util.List;

import kotlin.Pair;

import node.NodeUIWrapper;
import node.UiTabWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DraftResultProvider<T extends DraftLayer.DraftLayerItem> {
    @Nullable
    Pair<String, String> getLabelPair();

    /**
     * Passing null is allowed, which lets the provider drop its history reference.
     */
    void setHistory(@Nullable HistoryStack<HistoryLayerRecord> history);

    @NotNull
    Pair<UiTabWrapper, NodeUIWrapper> buildResult(@Nullable List<UiTabWrapper> tabs, @Nullable List<NodeUIWrapper> nodes);
}

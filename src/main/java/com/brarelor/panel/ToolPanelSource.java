/*
 * Bundles what a tool panel needs for one draft layer item type T. It exposes a request callback,
 * a render operation, and optional primary and secondary draft panels, all typed by the same T.
 */
package com.brarelor.panel;

import com.bririlin.kmp_ai_studio.http.data.ResourceData;
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup;
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import app.functions.BooleanCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ToolPanelSource<T extends DraftLayer.DraftLayerItem> {
    @NotNull
    BooleanCallback<ResourceData, ResourceGroup> getRequestFlow();

    @NotNull
    IResourceRenderOp<T> getRenderOp();

    /**
     * Either panel getter may return null, so callers must handle a source that lacks one.
     */
    @Nullable
    DraftResolver<T> getPrimaryPanel();

    @Nullable
    DraftResultProvider<T> getSecondaryPanel();
}

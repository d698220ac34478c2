/*
 * Wraps an AiToolView as the history adapter's item listener, declaring no methods itself.
 */
package com.alrivik.feature.bookmarkhis.history.aitool;

public final class AiToolViewListener implements AiToolHistoryAdapter2.ItemListener {
    public final AiToolView aiToolView;

    public AiToolViewListener(AiToolView aiToolView) {
        this.aiToolView = aiToolView;
    }
}

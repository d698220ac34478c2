package com.alrivik.feature.searchpage.aivideo;

/**
 * Holds no state and has no behaviour.
 */
public final class AiVideoPlaceholder {

    // The panel argument is not used.
    public AiVideoPlaceholder(AiVideoPanel panel) {}
}

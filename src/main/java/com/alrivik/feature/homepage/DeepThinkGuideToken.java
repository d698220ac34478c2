package com.alrivik.feature.homepage;

/**
 * An empty final class; DeepThinkGuideFatigueManager's constructor takes one and ignores it.
 */
public final class DeepThinkGuideToken {
}

/*
 * Declares one callback whose boxed Integer position is marked nullable, so null is allowed.
 */
package com.alrivik.feature.bradavan.model;

import org.jetbrains.annotations.Nullable;

public interface PositionListener {
    void onPositionChanged(@Nullable Integer position);
}

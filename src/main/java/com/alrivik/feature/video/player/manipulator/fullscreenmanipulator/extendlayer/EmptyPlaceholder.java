/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

public final class EmptyPlaceholder {
}

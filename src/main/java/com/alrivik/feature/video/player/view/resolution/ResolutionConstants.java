/*
 * Declares a final class with no members in the resolution view package.
 */
package com.alrivik.feature.video.player.view.resolution;

public final class ResolutionConstants {
}

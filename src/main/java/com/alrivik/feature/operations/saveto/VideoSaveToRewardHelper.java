/*
 * A final class with no fields or methods, holding no state or behaviour.
 */
package com.alrivik.feature.operations.saveto;

public final class VideoSaveToRewardHelper {
}

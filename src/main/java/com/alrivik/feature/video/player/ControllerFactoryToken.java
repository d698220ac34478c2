/*
 * Empty type whose only shown use is a null MediaControllerFactoryImpl constructor argument.
 */
package com.alrivik.feature.video.player;

public final class ControllerFactoryToken {
}

/*
 * Empty class, used only as the parameter type of the SpeedUpStyleNewConfigManager constructor.
 */
package com.alrivik.feature.video.speedup;

public final class SpeedUpConstants {}

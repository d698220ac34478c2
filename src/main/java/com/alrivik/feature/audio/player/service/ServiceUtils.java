/*
 * Declares an empty final class; it holds no members or logic.
 */
package com.alrivik.feature.audio.player.service;

public final class ServiceUtils {
}

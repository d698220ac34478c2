/*
 * Subclasses NovelTTSDaemonService unchanged, giving a distinct service class with identical
 * behavior.
 */
package com.alrivik.feature.audio.player.service;

public class NovelTTSRenderDaemonService0 extends NovelTTSDaemonService {
}

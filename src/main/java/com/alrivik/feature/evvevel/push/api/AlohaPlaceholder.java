package com.alrivik.feature.evvevel.push.api;

/**
 * 占位使用
 */
public final class AlohaPlaceholder {
}

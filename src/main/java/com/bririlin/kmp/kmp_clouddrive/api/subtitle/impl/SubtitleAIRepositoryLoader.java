/*
 * Zero-argument function object whose every invoke delegates to
 * DependencyProvider.INSTANCE.provide() and returns that result as Object.
 */
package com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl;

import dependency.DependencyProvider;

import kotlin.jvm.functions.Function0;

/**
 * 从依赖提供者取得实例。
 */
public final class SubtitleAIRepositoryLoader implements Function0 {

	@Override
	public final Object invoke() {
		return DependencyProvider.INSTANCE.provide();
	}
}

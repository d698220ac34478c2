/*
 * Two-argument callback that pushes a progress value and an optional task id into a
 * SubtitleAIRepositoryKmp through its static setters, then returns Unit.
 */
package com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl;

import app.functions.BinaryAction;

import kotlin.Unit;

public final class SubtitleAIUpdateHandler implements BinaryAction<Integer, String, Unit> {
	public final SubtitleAIRepositoryKmp repository;

	public SubtitleAIUpdateHandler(SubtitleAIRepositoryKmp repository) {
		this.repository = repository;
	}

	@Override
	public final Unit invoke(Integer progress, String taskId) {
		SubtitleAIRepositoryKmp.setProgress(this.repository, progress.intValue());
		// A null taskId skips the task-id setter; a null progress would throw when unboxed.
		if (taskId != null) {
			SubtitleAIRepositoryKmp.setTaskId(this.repository, taskId);
		}
		return Unit.INSTANCE;
	}
}

/*
 * An empty final class with no members, so it holds no state and no behavior.
 */
package com.alrivik.feature.study.edit.task.main;

public final class CyleRioEmpty {}

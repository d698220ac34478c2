package com.bririlin.kmp.base.lifecycle;

import app.functions.BinaryAction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 平台任务调度接口：在生命周期作用域内启动协程。
 */
public interface LifecycleScopeLauncher {
    /**
     * 在当前作用域内启动协程。
     */
    void launchInScope(@NotNull BinaryAction<? super CoroutineScope, ? super Continuation<? super Unit>, ?> binaryAction);
    /**
     * 在指定生命周期状态下执行代码块。
     */
    @Nullable
    <T> Object whenStateAtLeast(@NotNull ViewLifecycleState viewLifecycleState, @NotNull BinaryAction<? super CoroutineScope, ? super Continuation<? super T>, ?> binaryAction, @NotNull Continuation<? super Unit> $completion);
}

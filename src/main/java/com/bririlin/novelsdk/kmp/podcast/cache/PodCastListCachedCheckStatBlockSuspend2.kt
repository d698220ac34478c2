// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.bririlin.novelsdk.kmp.podcast.cache

import app.functions.BinaryAction
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Built like the suspend lambda in PodCastListCachedCheckStatBlockSuspend but also holds a fixed
 * no-argument block, and completes with Any? instead of a track list. Arity 2 counts the scope and
 * the continuation, and the completion is cast unchecked to Continuation<Any?>? for SuspendLambda.
 */
internal class PodCastListCachedCheckStatBlockSuspend2(
    private var cache: PodcastCacheImpl?,
    private val block: () -> Any?,
    completion: Continuation<PodCastListCachedCheckStatBlockSuspend2>?
) : SuspendLambda(2, completion as Continuation<Any?>?), BinaryAction<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * The block and the cache are both carried into the new instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        PodCastListCachedCheckStatBlockSuspend2(cache, block, completion as Continuation<PodCastListCachedCheckStatBlockSuspend2>)

    override fun invokeSuspend(`$result`: Result<Any?>): Any = throw NullPointerException()

    /**
     * Builds a fresh copy through create with this completion and resumes it directly with
     * Result.success(Unit); the scope reaches create but is never stored.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as PodCastListCachedCheckStatBlockSuspend2).invokeSuspend(Result.success(Unit))
}

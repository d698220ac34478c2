// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.bririlin.novelsdk.kmp.podcast.cache

import app.functions.BinaryAction
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import podcast.model.PodcastTrack

/**
 * Two-argument suspend lambda holding one nullable cache; arity 2 counts the CoroutineScope and
 * the continuation, and the completion is cast unchecked to Continuation<Any?>? for SuspendLambda.
 */
class PodCastListCachedCheckStatBlockSuspend(
    private var cache: PodcastCacheImpl?,
    completion: Continuation<PodCastListCachedCheckStatBlockSuspend>?
) : SuspendLambda(2, completion as Continuation<Any?>?), BinaryAction<CoroutineScope, Continuation<List<PodcastTrack>>, Any?> {

    /**
     * Ignores value and builds a fresh instance with the same cache and the new completion, so
     * each start has its own state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        PodCastListCachedCheckStatBlockSuspend(cache, completion as Continuation<PodCastListCachedCheckStatBlockSuspend>)

    override fun invokeSuspend(`$result`: Result<Any?>): Any = throw NullPointerException()

    /**
     * Starts the fresh copy from create at once by resuming it with Result.success(Unit),
     * returning what invokeSuspend returns.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<List<PodcastTrack>>): Any? =
        (create(scope, completion) as PodCastListCachedCheckStatBlockSuspend).invokeSuspend(Result.success(Unit))
}

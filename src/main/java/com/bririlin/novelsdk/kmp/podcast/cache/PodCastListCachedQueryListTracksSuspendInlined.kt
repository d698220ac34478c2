// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.bririlin.novelsdk.kmp.podcast.cache

import app.functions.BinaryAction
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import podcast.model.PodcastTrack

/**
 * Two-argument suspend lambda holding two separate nullable cache references, cache and
 * cacheInline, which need not be the same object. The completion arrives typed as
 * Continuation<List<PodcastTrack>>? and is cast unchecked to Continuation<Any?>? for
 * SuspendLambda; cacheInline comes after completion in the constructor.
 */
class PodCastListCachedQueryListTracksSuspendInlined(
    private var cache: PodcastCacheImpl?,
    completion: Continuation<List<PodcastTrack>>?,
    private var cacheInline: PodcastCacheImpl?
) : SuspendLambda(2, completion as Continuation<Any?>?), BinaryAction<CoroutineScope, Continuation<List<PodcastTrack>>, Any?> {

    /**
     * Both cache references and the continuation pass through to the new instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        PodCastListCachedQueryListTracksSuspendInlined(cache, completion as Continuation<List<PodcastTrack>>, cacheInline)

    override fun invokeSuspend(`$result`: Result<Any?>): Any = throw NullPointerException()

    /**
     * Starts a fresh copy from create at once by resuming it with Result.success(Unit) and returns
     * whatever invokeSuspend returns; the scope argument is passed to create but never stored.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<List<PodcastTrack>>): Any? =
        (create(scope, completion) as PodCastListCachedQueryListTracksSuspendInlined).invokeSuspend(Result.success(Unit))
}

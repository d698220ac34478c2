// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.bririlin.novelsdk.kmp.podcast.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation frame keeping a nullable cache; its completion, cast unchecked to
 * Continuation<Any?>?, goes to ContinuationImpl, which resumes that completion once this frame
 * finishes.
 */
internal class PodCastListCachedPlayModelSuspend(
    private val cache: PodcastCacheImpl?,
    completion: Continuation<PodCastListCachedPlayModelSuspend>?
) : ContinuationImpl(completion as Continuation<Any?>?) {

    override fun invokeSuspend(result: Result<Any?>): Any? = throw NullPointerException()

}

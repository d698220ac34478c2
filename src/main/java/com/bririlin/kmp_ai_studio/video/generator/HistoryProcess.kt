/*
 * Loads a history record, then fetches three resources in parallel and reports one combined state.
 * The record request must finish first, and a Failure from it stops the flow with code -1. The
 * three downloads run as sibling async children, and the final state is Success only if none of
 * them returned Failure.
 */
package com.bririlin.kmp_ai_studio.video.generator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.runHistoryProcess(generator: AIVideoGenerator) {
    val deferredRecord = async {
        generator.requestRecord()
    }

    val result = deferredRecord.await()
    if (result is AIVideoGenerator.GenerationState.Failure) {
        generator.setState(
            AIVideoGenerator.GenerationState.Failure(
                -1,
                "不符合平台规范，请修改后重试"
            )
        )
        return
    }

    val pagResult = async {
        generator.downloadPag()
    }

    val pagLibResult = async {
        generator.downloadPagLib()
    }

    val genResult = async {
        generator.downloadGeneratedResources()
    }

    // All three results are awaited before the check, so the await order does not change the
    // outcome.
    val pag = pagResult.await()
    val res = genResult.await()
    val pagLib = pagLibResult.await()
    if (pag is AIVideoGenerator.GenerationState.Failure
        || res is AIVideoGenerator.GenerationState.Failure
        || pagLib is AIVideoGenerator.GenerationState.Failure
    ) {
        generator.setState(
            AIVideoGenerator.GenerationState.Failure()
        )
    } else {
        generator.setState(
            AIVideoGenerator.GenerationState.Success()
        )
    }
}

/*
 * Suspends until the given Deferred completes, rethrowing its failure if it has one.
 */
package com.brarelor.panel.template

import kotlinx.coroutines.Deferred

internal suspend fun awaitTemplateDeferred(deferred: Deferred<Unit>) {
    deferred.await()
}

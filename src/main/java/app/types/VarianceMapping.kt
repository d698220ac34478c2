/*
 * Maps each Variance to its TypeVariance; the when has no else, so a new constant must be handled
 * here.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

@JvmName("toTypeVariance")
fun Variance.getTypeVariance() = when (this) {
    Variance.INVARIANT -> TypeVariance.INV
    Variance.IN_VARIANCE -> TypeVariance.IN
    Variance.OUT_VARIANCE -> TypeVariance.OUT
}

/*
 * Supplies the fixed set of four integer codes that AiResolutionTipManager loads lazily as its
 * resolution code set.
 */
package ai.resolution.tip

class ResolutionCodeSupplier : () -> Set<Int> {
    override fun invoke() = setOf(
        31001,
        31002,
        31004,
        31006
    )
}

package callbacks

/**
 * Builds one asset-detail row object from the 22 column values of a query row, in select order
 * (the sqldelight cursor mapper calls it once per row).
 */
interface AssetDetailFactory {
    operator fun invoke(
        p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?, p9: Any?, p10: Any?, p11: Any?,
        p12: Any?, p13: Any?, p14: Any?, p15: Any?, p16: Any?, p17: Any?, p18: Any?, p19: Any?, p20: Any?, p21: Any?,
        p22: Any?,
    ): Any?
}

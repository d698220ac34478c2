/*
 * Converts 22 untyped row values into an AssetDetailCache by casting each positional argument to
 * the constructor's expected type.
 */
package asset.cache

import callbacks.AssetDetailFactory

// Builds an AssetDetailCache from the 22 column values of a row.
class ItemRowFactoryOne : AssetDetailFactory {
  /**
   * p1, p5, p20 and p21 must be Long, and p2-p4 must be String, so a null in any of them throws.
   * The others accept null, so p22 = null is fine.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?, p9: Any?, p10: Any?, p11: Any?, p12: Any?, p13: Any?, p14: Any?, p15: Any?, p16: Any?, p17: Any?, p18: Any?, p19: Any?, p20: Any?, p21: Any?, p22: Any?): AssetDetailCache =
      AssetDetailCache(p1 as Long, p2 as String, p3 as String, p4 as String, p5 as Long, p6 as String?, p7 as String?, p8 as String?, p9 as String?, p10 as String?, p11 as String?, p12 as String?, p13 as String?, p14 as String?, p15 as String?, p16 as String?, p17 as String?, p18 as String?, p19 as String?, p20 as Long, p21 as Long, p22 as String?)
}

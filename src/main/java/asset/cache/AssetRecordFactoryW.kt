/*
 * Builds an AssetCache from a 43-element value array, such as the one AssetRowReader reads from a
 * cursor. It checks the array length before casting anything.
 */
package asset.cache

import transfer.RowMapper

object AssetRecordFactoryW : RowMapper {
    /**
     * Indices 0, 5, 7, 8, 33 and 34 go through Number.toLong, so an Int there is accepted. Indices
     * 22 to 29 are cast straight to Long?, so an Int there throws ClassCastException. A 42-element
     * array throws IllegalArgumentException before any cast runs.
     */
    override fun invoke(p1: Array<Any?>): Any
        { val t = p1.size == 43; if (!t) throw IllegalArgumentException("Expected 43 arguments"); return p1.run { AssetCache((get(0) as Number).toLong(), get(1) as String, get(2) as String, get(3) as String, get(4) as String, (get(5) as Number).toLong(), get(6) as String?, (get(7) as Number).toLong(), (get(8) as Number).toLong(), get(9) as String?, get(10) as String?, get(11) as String?, get(12) as String?, get(13) as String?, get(14) as String?, get(15) as String?, get(16) as String?, get(17) as String?, get(18) as String?, get(19) as String?, get(20) as String?, get(21) as String?, get(22) as Long?, get(23) as Long?, get(24) as Long?, get(25) as Long?, get(26) as Long?, get(27) as Long?, get(28) as Long?, get(29) as Long?, get(30) as String?, get(31) as String?, get(32) as String?, (get(33) as Number).toLong(), (get(34) as Number).toLong(), get(35) as String?, get(36) as String?, get(37) as String?, get(38) as String?, get(39) as String?, get(40) as String?, get(41) as String?, get(42) as String?) } }
}

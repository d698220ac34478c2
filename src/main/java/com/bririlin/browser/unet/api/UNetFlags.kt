package com.bririlin.browser.unet.api

/**
 * Gives each option its own bit in a Long, so a set of options travels as one mask; the companion
 * builds, tests and prints such masks.
 */
enum class UNetFlags(val value: Long) {
    None(0),
    DisableHttpCache(1L shl 0),
    DisableCookies(1L shl 1),
    IgnoreSslError(1L shl 2),
    FollowRedirect(1L shl 3),
    DisableHttpCacheRead(1L shl 4),
    ReadHttpCacheOnly(1L shl 5),
    ForceHttpCacheValidation(1L shl 6),
    SkipHttpCacheValidation(1L shl 7),
    SkipHttpCacheVaryCheck(1L shl 8),
    Prefetch(1L shl 9),
    RestrictedPrefetch(1L shl 10),
    CanUseRestrictedPrefetch(1L shl 11),
    DisableInflate(1L shl 12),
    DisableHttp1(1L shl 13),
    DisableHttp2(1L shl 14),
    DisableHttp3(1L shl 15),
    DisableProxy(1L shl 16),
    DisableSocketGroupLimits(1L shl 17),
    ReferrerNeverChange(1L shl 18),
    DisableContentMismatchCheck(1L shl 19),
    DisableCertNetworkFetches(1L shl 20);

    companion object {
        /**
         * Folds the bits together, e.g. UNetFlags(DisableCookies, FollowRedirect) is 2 or 8,
         * giving 10; with no arguments it gives 0.
         */
        operator fun invoke(vararg flags: UNetFlags): Long = flags.fold(0L) { acc, flag -> acc or flag.value }
        /**
         * Infix and binds tighter than !=, so this tests the masked bits; None has value 0 and is
         * never reported as contained.
         */
        fun contains(flags: Long, target: UNetFlags): Boolean = flags and target.value != 0L
        /**
         * Names the set flags in declaration order, so 10 prints "DisableCookies |
         * FollowRedirect", while a mask of 0 yields no names.
         */
        fun toString(flags: Long): String {
            return entries
                .filter { contains(flags, it) }
                .joinToString(" | ") { it.name }
        }
    }
}

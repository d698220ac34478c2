/*
 * Holds a static DynamicLibLoader.LibInfo for the library named taldebex. It carries two groups of
 * a number, a hex string and a zip archive location, followed by two lists that each name
 * libjson2image.so. VERSION is a compile-time constant declared beside it.
 */
package app.sollalor

import android.annotation.SuppressLint
import com.alrivik.feature.dynamiclib.DynamicLibLoader

class DynamicLibConfig {
    @SuppressLint("StaticFieldLeak")
    companion object {
        const val VERSION: Int = 0

        @JvmStatic
        val taldebexLib = DynamicLibLoader.LibInfo(
            "taldebex",
            5277141L,
            "d0268fe783a33d9baf044c6f432fd63d",
            "https://downloads.example/download/stfile/yy64687yyyz4y227k/taldebex-armeabi-v7a-20250109141928-7z.zip",
            5796383L,
            "06994f78990660042a613ccd4f74a695",
            "https://downloads.example/download/stfile/zz64687z1z14z227k/taldebex-arm64-v8a-20250109141928-7z.zip",
            mutableListOf("libjson2image.so"),
            mutableListOf(
                "libjson2image.so"
            )
        )
    }
}

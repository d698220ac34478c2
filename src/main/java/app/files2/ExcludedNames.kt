package app.files2

import app.aistudio.PagLibLoader
import app.sollalor.DynamicLibConfig
import com.alrivik.feature.clouddrive.upload.compress.CompressLibManager
import com.alrivik.feature.dynamiclib.DynamicLibLoader

/**
 * Names (archive md5s) under cache/dy_lib that belong to the current versions of the dynamic libs
 * the app declares; ZipArchiveFilter keeps these and lets older leftovers be deleted.
 */
object ExcludedNames {
    @JvmField
    val DEFAULT_VALUE: Set<String> = listOf<DynamicLibLoader.LibInfo>(
        DynamicLibConfig.taldebexLib,
        PagLibLoader.libInfo,
        CompressLibManager.llvoLib,
    ).flatMap { listOf(it.md5Arm32, it.md5Arm64) }.toSet()
}

/*
 * Tears down the edit page: it stops wipe and watermark work and clears the cached paths and
 * CacheDelegate. Then, on the IO dispatcher, it deletes every file in sCopyPathList and empties
 * the list.
 */
package com.bririlin.scank.feature.assetedit

import app.logging2.AppLogger
import app.network2.FileUtils2
import app.storage.CacheDelegate
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.handler.AssetDetailUrls
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

class LifecycleDestroyAction: MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        //停止加水印
        ImageWipeWriteHelper.onDestroy()
        //清除缓存的path
        AssetDetailUrls.clearPathCache()
        CacheDelegate.clear()
        withContext(Dispatchers.IO) {
            sCopyPathList.forEach {
                try {
                    // Null or empty entries are skipped.
                    if (it.isNullOrEmpty()) {
                        return@forEach
                    }
                    FileUtils2.checkPath(it)
                    // With mustExist set to false, an already missing file does not throw.
                    SystemFileSystem.delete(Path(it), false)
                } catch (e: Exception) {
                    AppLogger.e("LifecycleDestroyAction", e.message ?: "")
                }
            }
            // The list is cleared after the loop, so paths that failed to delete are dropped and
            // not retried.
            sCopyPathList.clear()
        }
    }
}

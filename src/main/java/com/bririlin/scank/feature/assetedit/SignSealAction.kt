/*
 * Runs the signature and seal edit. It records a click stat, reads the current state, waits for
 * pending wipe-write tasks, and opens the sign page with that state. For each returned item whose
 * file exists and is non-empty, it dispatches an image update tagged as a SIGN edit.
 */
package com.bririlin.scank.feature.assetedit

import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.EditType
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper

class SignSealAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        AssetEditStatHelper.statEditSignatureClick()
        // The state is read before the wait, so the sign page gets the state as it was at the
        // click.
        val state = store.state.value
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()
        val signParams = AssetEditHelper.openSignSealPage(state)
        signParams?.forEach { (index, imgPath) ->
            if (!imgPath.isNullOrEmpty()) {
                FileUtils2.resolvePath(imgPath)
                val handle = fromPath(imgPath)
                // A file with no info counts as size 0, so that item is skipped just like an empty
                // file.
                val fileSize = FileServiceHolder.provider.getFileInfo(handle)?.fileLength ?: 0
                if (fileSize > 0) {
                    store.dispatch(
                        UpdateChangeItemImageAction(
                            imagePath = imgPath,
                            editType = EditType.SIGN,
                            itemId = index
                        )
                    )
                }
            }
        }
    }


}

/*
 * Presents locally bundled camera samples. Thumbnails come either from the app's assets, decoded
 * and scaled on the calling thread, or from a file under the data's saveDir through the registered
 * ImageLoaderBridge. A click hands the item to CameraSampleNavigator. Whether the action is
 * enabled depends on the tab and, for AI_VQA, on the tab list held by TabVModel in the shared
 * view-model hub.
 */
package camera.sample

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import app.bridge2.BridgeRegistry
import app.bridge2.ImageLoaderBridge
import app.camera4.CameraSampleNavigator
import app.scan.vmodel.ExtendedViewModelHub
import app.scan.vmodel.TabVModel
import app.sysinfo.DimenUtil
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.utils.ProImageUtils
import java.io.File

class LocalSampleAction(
    private val context: Context,
    private val norsaNixID: NorsaNixID,
    private val data: CameraSampleCmsData,
    private val cameraViewModel: ExtendedViewModelHub
) : CameraSampleCallback {
    override fun getSampleData(): CameraSampleCmsData {
        return data
    }

    override fun bindSampleItem(icon: ImageView, sampleItem: CameraSampleCMSItem) {
        // Asset items build their path from the item's own saveDir. File items use the saveDir of
        // the whole data object.
        if (sampleItem.inAssets) {
            val smallImage = sampleItem.saveDir +
                    File.separator +
                    sampleItem.smallImage
            val densityDpi = ResourceUtil.densityDpi
            val thumbSize = DimenUtil.dp2px(29f).toLong()
            var bitmap: Bitmap? = null
            try {
                context.assets.open(smallImage).use { inputStream ->
                    val bytes = ByteArray(inputStream.available())
                    inputStream.read(bytes)
                    bitmap = ProImageUtils.decodeBytesScaled(bytes, thumbSize, 0)
                }
            } catch (e: Exception) {
                // A missing or unreadable asset leaves the icon without an image.
            }
            // Runs after a failure too, so a null bitmap clears whatever image the icon showed
            // before.
            icon.setImageBitmap(bitmap)
        } else {
            BridgeRegistry.getBridge(ImageLoaderBridge::class.java).loadImage(
                context, Uri.fromFile(
                    File(
                        data.saveDir +
                                File.separator +
                                sampleItem.smallImage
                    )
                ), icon
            )
        }
    }

    override fun isEnabled(): Boolean {
        // On the AI_VQA tab this is only enabled while fewer than two tabs are listed.
        return if (norsaNixID != NorsaNixID.AI_VQA) true else (cameraViewModel.getViewModel(
            TabVModel::class.java
        ).tabList.value as CameraTabManager2?)?.tabs.let { it == null || it.size < 2 }
    }

    override fun onSampleClick(sampleItem: CameraSampleCMSItem) {
        CameraSampleNavigator.openSample(sampleItem)
    }
}

/*
 * Listener for a freshly requested sample-path future. Once it settles, the resolved file goes to
 * chat, and any failure from get() is silently dropped.
 */
package app.camera4

import com.google.common.util.concurrent.ListenableFuture
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import java.io.File

class SampleFutureTask (
    private val future: ListenableFuture<String>,
    private val item: CameraSampleCMSItem,
) : Runnable {

    override fun run() {
        runCatching {
            CameraSampleNavigator.sendSampleImage(File(future.get()), item.queryStr)
        }
    }
}

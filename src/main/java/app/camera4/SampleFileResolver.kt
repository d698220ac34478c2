/*
 * Starts SampleFileCacheTask on ThreadManager with the completer that settles the returned future;
 * the Unit return only serves as the adapter's debug tag.
 */
package app.camera4

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.ucweb.common.util.thread.ThreadManager

class SampleFileResolver (private val sampleImage: String) :
    CallbackToFutureAdapter.Resolver<String> {

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<String>): Any {
        ThreadManager.g(SampleFileCacheTask(sampleImage, completer))
        return Unit
    }
}

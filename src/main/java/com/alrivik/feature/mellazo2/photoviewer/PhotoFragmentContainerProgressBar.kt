/*
 * Polls a PhotoView every 50 ms and shows the progress bar on the main thread until the view has a
 * drawable, then hides the bar and returns. A null view keeps polling until the coroutine is
 * cancelled.
 */
package com.alrivik.feature.mellazo2.photoviewer

import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.alrivik.feature.mellazo2.photoviewer.photoview.PhotoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun PhotoView?.setUpProgressBar(progressBar: ProgressBar?) {
    while (true) {
        if (this?.drawable != null) {
            withContext(Dispatchers.Main) {
                progressBar?.isVisible = false
            }
            break
        }
        withContext(Dispatchers.Main) {
            progressBar?.isVisible = true
        }
        delay(50)
    }
}

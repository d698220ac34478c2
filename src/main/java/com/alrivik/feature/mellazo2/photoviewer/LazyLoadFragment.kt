/*
 * Defers loadData until the fragment is both marked visible and past onActivityCreated. Whichever
 * of the two callbacks comes second runs it, and hasLoaded keeps both callbacks from running it
 * again.
 */
package com.alrivik.feature.mellazo2.photoviewer

import android.os.Bundle
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment

abstract class LazyLoadFragment : Fragment() {

    private var hasLoaded = false
    private var isViewCreated = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
        // Covers a visible hint that arrived before the view existed.
        if (userVisibleHint && isViewCreated && !hasLoaded) {
            loadData()
            hasLoaded = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isViewCreated && !hasLoaded) {
            loadData()
            hasLoaded = true
        }
    }

    @UiThread
    abstract fun loadData()
}

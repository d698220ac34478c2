/*
 * Hosts a Flutter view wrapper inside a FrameLayout and relays the window's lifecycle calls to it.
 * attachFlutterView must come first: it adds the view at full size and calls onCreate, and until
 * then every lifecycle call is a no-op.
 */
package com.alrivik.feature.player.serieswindow

import presenter.BasePresenter
import android.content.Context
import android.widget.FrameLayout
import com.alrivik.feature.flutter.NewFlutterViewWrapper

class VideoSeriesFlutterView(
    context: Context
) : FrameLayout(context), FlutterSeriesWindowLifecycle {

    private var flutterView: NewFlutterViewWrapper? = null
    private var presenter: SeriesWindowListener? = null

    override fun attachFlutterView(flutterView: NewFlutterViewWrapper) {
        this.flutterView = flutterView
        addView(flutterView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        flutterView.onCreate()
    }

    override fun onDestroy() {
        flutterView?.let {
            it.onDestroy()
        }
        // Clearing the reference makes later lifecycle calls no-ops; the view itself stays
        // attached to this layout.
        flutterView = null
    }

    override fun onPause() {
        flutterView?.onPause()
    }

    override fun onResume() {
        flutterView?.onResume()
    }

    override fun onStart() {
        flutterView?.onStart()
    }

    override fun onStop() {
        flutterView?.onStop()
    }

    override fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter as SeriesWindowListener
    }

}

package guide

import android.webkit.ValueCallback
import com.alrivik.feature.player.ui.tiplayer.IntelligentResolutionTipsView

/**
 * Tips listener of the intelligent-resolution guide: closing the guide sends true through
 * [callback].
 */
class TipsCloseCallback(val callback: ValueCallback<Boolean>) : IntelligentResolutionTipsView.TipsListener

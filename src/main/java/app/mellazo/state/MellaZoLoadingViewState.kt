package app.mellazo.state

import com.alrivik.feature.mellazo2.bean.MellaZoGenerateData
import com.alrivik.feature.mellazo2.widget.result.FadeAnimationBuilder
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkResponse
import kotlinx.coroutines.flow.Flow

/**
 * What the result loading view shows: the deep-thinking stream, a failure, the reference image
 * (or head/tail frames) upload, the plain query, or a generate request the server accepted.
 */
sealed class MellaZoLoadingViewState {

    /** Deep thinking (or polishing when isDeepThink is false); textFlow delivers each response. */
    class DeepThinkingLoading(
        val isDeepThink: Boolean,
        val textFlow: Flow<MellaZoDeepThinkResponse>
    ) : MellaZoLoadingViewState()

    /** A failure with its reason; aniManager, when given, plays the switch to the fail layout. */
    class FailLoading(
        val reason: String?,
        val aniManager: FadeAnimationBuilder?
    ) : MellaZoLoadingViewState()

    /** Generating from a reference image; imagePath2 is the tail frame for videos. */
    class RefImageLoading @JvmOverloads constructor(
        val query: String?,
        val imagePath: String?,
        val imagePath2: String? = null,
        val isCouldDrive: Boolean = false
    ) : MellaZoLoadingViewState()

    /** Generating from the query alone. */
    class SampleLoading(val query: String?) : MellaZoLoadingViewState()

    /** The generate request succeeded; genData carries the record and the expected finish time. */
    class SuccessLoading(val genData: MellaZoGenerateData?) : MellaZoLoadingViewState()
}

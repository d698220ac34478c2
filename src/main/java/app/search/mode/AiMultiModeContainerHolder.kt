package app.search.mode

import com.alrivik.feature.homepage.aimultimode.AiMultiModeContainer

/**
 * Click receiver of the items of one multi-mode bar: holds the bar the item clicks are switched in.
 */
class AiMultiModeContainerHolder(val container: AiMultiModeContainer) : AiModeItemClickListener

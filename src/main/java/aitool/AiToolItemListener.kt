package aitool

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolHistoryAdapter
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView

/**
 * The type-chip click hook AiToolView gives its tab adapter: the adapter hands a chip click back to
 * the view it came from.
 */
class AiToolItemListener(val aiToolView: AiToolView) : AiToolHistoryAdapter.AiToolItemListener

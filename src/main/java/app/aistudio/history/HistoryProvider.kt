/*
 * Defines a read-only view of an editor history: its records, its current record, the current
 * draft and that draft's image refs. The nested helper holds the shared logic: draft data comes
 * from the current record, and image refs are derived from that draft, with any error returned as
 * a failure.
 */
package app.aistudio.history

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.toImageRefs
import image.result.AsResult

interface HistoryProvider<Record : HistoryRecord> {

    val records: List<Record>

    fun getDraftData(): DraftData?

    fun loadImageRef(draft: DraftHandle): AsResult<DraftImageRef>

    val current: Record?

    /** Same as [getDraftData], read through [DraftHistoryHelper]. */
    fun extractDraftData(): DraftData? = DraftHistoryHelper.extractDraftData(this)

    /** The current record's image refs, read through [DraftHistoryHelper]. */
    fun extractImageRef(draft: DraftHandle): AsResult<DraftImageRef> = DraftHistoryHelper.extractImageRef(this, draft)

    object DraftHistoryHelper {

        fun <Record : HistoryRecord> extractDraftData(provider: HistoryProvider<Record>): DraftData? {
            return provider.current?.draftData
        }

        fun <Record : HistoryRecord> extractImageRef(
            provider: HistoryProvider<Record>,
            draft: DraftHandle
        ): AsResult<DraftImageRef> {
            return try {
                // The !! turns a missing draft into an exception, which the catch wraps as a
                // failure instead of letting it escape, as it does for a failed toImageRefs.
                AsResult(provider.getDraftData()!!.toImageRefs(draft).getOrThrow())
            } catch (e: Throwable) {
                AsResult.failure(e)
            }
        }
    }
}

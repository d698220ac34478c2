/*
 * Lets a page send expose, click and custom stat events after it supplies its spm A, spm B and
 * page name. Each sender builds a StatEvent through buildStatEvent and passes it to StatAgent with
 * the extra map. Expose and click fix spmD to "expose" and "click", while custom takes spmD from
 * the caller.
 */
package ai.editor.stat

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent

interface PageStatTracker {
    fun getSpmA(): String
    fun getSpmB(): String
    fun getPageName(): String

    /**
     * The spm string is built by SpmUtils.withPrefixAndTwoParts from spm A, spmC and spmD, while
     * spm B is passed to StatEvent as a separate argument. arg1 and params go in unchanged.
     */
    fun buildStatEvent(
        spmC: String, spmD: String, arg1: String, params: Map<String, String?>?
    ): StatEvent {
        return StatEvent(
            getPageName(), arg1, SpmUtils.withPrefixAndTwoParts(getSpmA(), spmC, spmD), getSpmB(), params
        )
    }

    /**
     * Each call that omits params or extra gets a new empty HashMap. A caller may still pass null
     * explicitly, since both parameters are nullable.
     */
    fun statExposeEvent(
        spmC: String,
        arg1: String,
        params: Map<String, String?>? = hashMapOf<String, String?>(),
        extra: Map<String, String?>? = hashMapOf<String, String?>()
    ) {
        StatAgent.w(buildStatEvent(spmC, "expose", arg1, params), extra)
    }

    fun statClickEvent(
        spmC: String,
        arg1: String,
        params: Map<String, String?>? = hashMapOf<String, String?>(),
        extra: Map<String, String?>? = hashMapOf<String, String?>()
    ) {
        StatAgent.q(buildStatEvent(spmC, "click", arg1, params), extra)
    }

    fun statCustomEvent(
        spmC: String,
        spmD: String,
        arg1: String,
        params: Map<String, String?>? = hashMapOf<String, String?>(),
        extra: Map<String, String?>? = hashMapOf<String, String?>()
    ) {
        // Unlike expose and click, this goes through StatAgent.statCustom with the fixed code
        // 19999 and a caller-chosen spmD.
        StatAgent.statCustom(19999, buildStatEvent(spmC, spmD, arg1, params), extra)
    }

    /** Synonyms of the three senders above, under the names most trackers call. */
    fun statExpose(spmC: String, arg1: String, params: Map<String, String?>? = hashMapOf<String, String?>(), extra: Map<String, String?>? = hashMapOf<String, String?>()) = statExposeEvent(spmC, arg1, params, extra)

    fun statClick(spmC: String, arg1: String, params: Map<String, String?>? = hashMapOf<String, String?>(), extra: Map<String, String?>? = hashMapOf<String, String?>()) = statClickEvent(spmC, arg1, params, extra)

    fun statCustom(spmC: String, spmD: String, arg1: String, params: Map<String, String?>? = hashMapOf<String, String?>(), extra: Map<String, String?>? = hashMapOf<String, String?>()) = statCustomEvent(spmC, spmD, arg1, params, extra)
}

package ai.editor.stat

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent

interface PageStatTracker {
    val spmA: String
    val spmB: String
    val pageName: String

    /**
     * The SPM string is built from spmA, spmC and spmD; spmB and pageName are passed to StatEvent
     * separately.
     */
    fun buildStatEvent(
        spmC: String, spmD: String, arg1: String, params: Map<String, String?>?
    ): StatEvent {
        return StatEvent(
            pageName, arg1, SpmUtils.withPrefixAndTwoParts(spmA, spmC, spmD), spmB, params
        )
    }

    fun statExposeEvent(
        spmC: String,
        arg1: String,
        params: Map<String, String?>? = hashMapOf<String, String?>(),
        extra: Map<String, String?>? = hashMapOf<String, String?>()
    ) {
        // Exposure events always use "expose" as spmD.
        StatAgent.w(buildStatEvent(spmC, "expose", arg1, params), extra)
    }

    fun statClickEvent(
        spmC: String,
        arg1: String,
        params: Map<String, String?>? = hashMapOf<String, String?>(),
        extra: Map<String, String?>? = hashMapOf<String, String?>()
    ) {
        // Click events always use "click" as spmD.
        StatAgent.q(buildStatEvent(spmC, "click", arg1, params), extra)
    }

    fun statCustomEvent(
        spmC: String,
        spmD: String,
        arg1: String,
        params: Map<String, String?>? = hashMapOf<String, String?>(),
        extra: Map<String, String?>? = hashMapOf<String, String?>()
    ) {
        // Custom events go out under event id 19999 with a caller-chosen spmD.
        StatAgent.r(19999, buildStatEvent(spmC, spmD, arg1, params))
    }
}

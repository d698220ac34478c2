/*
 * Treats the "ai_search" tool id and an empty id as the same case.
 */
package search.tools

object AiSearchToolChecker {

    @JvmStatic
    fun isAiSearchOrBlank(toolId: String): Boolean {
        return "ai_search" == toolId || toolId.isEmpty()
    }
}

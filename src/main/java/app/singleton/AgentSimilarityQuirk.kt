package app.singleton

/**
 * Quirk of agents that are shown together with similar agents; registered with [ChatQuirks].
 */
object AgentSimilarityQuirk : ChatQuirk

package app.singleton

/**
 * Quirk of agents whose type is reported apart from their tags; registered with [ChatQuirks].
 */
object AgentTypeQuirk : ChatQuirk

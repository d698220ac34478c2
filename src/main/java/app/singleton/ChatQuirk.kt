package app.singleton

/**
 * A per-agent or per-biz special case of the chat page. Quirks are registered with [ChatQuirks]
 * and looked up there by their class.
 */
interface ChatQuirk

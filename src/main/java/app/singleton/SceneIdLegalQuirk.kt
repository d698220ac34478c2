package app.singleton

/**
 * Quirk of chats whose scene id must be checked before use; registered with [ChatQuirks].
 */
object SceneIdLegalQuirk : ChatQuirk

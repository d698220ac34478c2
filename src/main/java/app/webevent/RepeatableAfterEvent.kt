package app.webevent

/**
 * Marks an after-phase page event (type -1) that may be added to a chain again when one of the
 * same name is already recorded.
 */
interface RepeatableAfterEvent

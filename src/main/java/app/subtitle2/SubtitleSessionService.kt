package app.subtitle2

/** The AI subtitle session service of one item (its repository on the shared module side). */
interface SubtitleSessionService

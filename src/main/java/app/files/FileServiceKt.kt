package app.files

/** The program's file service, under the top-level name Kotlin callers import. */
val fileService: FileServiceHolder
    get() = FileServiceHolder

package app.files

/** The handle for this path text; the receiver form of [fromPath]. */
fun String.fromPath(): FileHandle = fromPath(this)

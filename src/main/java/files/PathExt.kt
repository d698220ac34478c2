package files

import app.files.FileHandle
import app.files.fromPath

/** The file handle of the file at this path. */
fun String.toPath(): FileHandle = fromPath(this)

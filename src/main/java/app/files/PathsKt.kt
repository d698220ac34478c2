/*
 * Exposes the platform path separator and builds FileHandle values from path strings.
 */
package app.files

import java.io.File

@JvmField
val separatorChar: Char =
    File.separatorChar

fun fromPath(path: String): FileHandle =
    FileHandle(File(path))

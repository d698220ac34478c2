/*
 * Wraps a java.io.File so that equality and hashing go by the path text alone: two handles built
 * from the same path string are equal and hash alike.
 */
package app.files

import java.io.File

class FileHandle(
    val file: File
) {
    val fileName: String
        get() = file.name

    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other !is FileHandle) {
            false
        } else {
            // Compares path strings, not File objects, so "a/b" and "a/./b" count as different
            // handles.
            this.toString() == other.toString()
        }

    override fun hashCode(): Int {
        return this.toString().hashCode()
    }

    override fun toString(): String {
        return file.toString()
    }
}

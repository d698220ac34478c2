/*
 * Accepts files whose name starts with TMPSNAPSHOT, except a name equal to excludedName ignoring
 * case.
 */
package share.snapshot2

import java.io.File
import java.io.FileFilter

class SnapshotFileFilter(val excludedName: String) : FileFilter {
    override fun accept(file: File): Boolean {
        val name = file.name
        return (name.startsWith("TMPSNAPSHOT") && !name.equals(excludedName, true))
    }
}

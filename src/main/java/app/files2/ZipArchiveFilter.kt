/*
 * Rejects files whose name, with every ".zip" removed, appears in ExcludedNames.DEFAULT_VALUE.
 */
package app.files2

import java.io.File
import java.io.FileFilter

class ZipArchiveFilter : FileFilter {

    override fun accept(pathname: File): Boolean {
        val fileName = pathname.name.replace(".zip", "")
        return !ExcludedNames.DEFAULT_VALUE.contains(fileName)
    }
}

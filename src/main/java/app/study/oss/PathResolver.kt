package app.study.oss

import app.fileio2.FileUtils2
import callback.BooleanCallback

// Ignores the emitted value and resolves the captured path instead.
class PathResolver(private val path: String) : BooleanCallback {
    /**
     * The emitted value is ignored; only the path captured at construction is resolved.
     */
    override fun invoke(input: Any): Any {
        return FileUtils2.readBytesFromPath(path)
    }
}

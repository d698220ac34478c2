package files

/**
 * Path check the asset editor runs on an image path before it reads the file's size: whether a
 * file is there (FileUtils.isFileExists).
 */
object FilePathChecker {
    fun check(path: String): Boolean = FileUtils.isFileExists(path)
}

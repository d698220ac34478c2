/*
 * Gives tree nodes a slash-separated path built from their parents' paths, and makes equality and
 * hashing follow that path.
 */
package app.filetree

abstract class AbstractUsbFile : TreeNode {
    /**
     * For root, then docs, then a.txt, the path is /docs/a.txt, recomputed up the chain on each
     * call; a non-root node without a parent gets an empty path.
     */
    override fun getPath(): String {
            if (this.isRoot) {
                return "/"
            } else {
                val tmpParent: TreeNode? = this.parent
                var tmpPath: String? = null
                if (tmpParent != null) {
                    tmpPath = if (tmpParent.isRoot) {
                        "/" + this.name
                    } else {
                        tmpParent.path + "/" + this.name
                    }
                }
                return if (tmpPath != null) tmpPath else ""
            }
        }

    override fun equals(other: Any?): Boolean {
        return other is TreeNode && this.path == other.path
    }

    override fun hashCode(): Int {
        return this.path.hashCode()
    }

    override fun toString(): String {
        return this.name
    }

    companion object {
        private val TAG = AbstractUsbFile::class.java.simpleName
    }
}

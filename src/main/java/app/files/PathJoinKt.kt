/*
 * Builds a FileHandle by appending each part to a base path, inserting the platform separator only
 * where the text so far does not already end with one.
 */
package app.files

fun FileHandle.resolvePath(
    vararg parts: String): FileHandle =
    joinPaths(this.toString(), *parts)

fun joinPaths(
    base: String,
    vararg parts: String,
): FileHandle {
    val sb = StringBuilder()
    sb.append(base)

    for (component in parts) {
        // With "/" as separator, base "x/" plus "y" gives "x/y", base "x" plus "y" gives "x/y",
        // and an empty base plus "a" gives "a" rather than "/a".
        if (sb.isNotEmpty() && !sb.endsWith(separatorChar)) {
            sb.append(separatorChar)
        }
        sb.append(component)
    }

    return fromPath(sb.toString())
}

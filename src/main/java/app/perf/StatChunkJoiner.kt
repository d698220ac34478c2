/*
 * Joins one chunk with colons, e.g. [1, 3, 1, 200, 500] becomes "1:3:1:200:500".
 */
package app.perf

class StatChunkJoiner : (List<Long>) -> String {
    override fun invoke(it: List<Long>): String {
        return it.joinToString(":")
    }
}

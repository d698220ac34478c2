/*
 * Tracks current speeds and running speed totals with their sample counts, both before and during
 * speed-up.
 */
package app.cloudvideo

data class SpeedUpState(
    val downloadSpeed: Int = -1,
    /**
     * 加载网速。
     */
    val loadSpeed: Int = 0,
    val totalSpeedBeforeSpeedUp: Long = 0L,
    val totalSpeedCountBeforeSpeedUp: Long = 0L,
    val totalSpeedWhenSpeedUp: Long = 0L,
    val totalSpeedCountWhenSpeedUp: Long = 0L
) {
    /**
     * 加速前的平均速度。
     * 如果数据是-1代表，错误状态。
     */
    val speedRatio: Int
        get() {
            // For example, a total of 1000 over a count of 3 gives 333 by integer division; a
            // count of zero gives -1.
            return if (totalSpeedCountBeforeSpeedUp > 0L) {
                (totalSpeedBeforeSpeedUp / totalSpeedCountBeforeSpeedUp).toInt()
            } else {
                -1
            }
        }
}

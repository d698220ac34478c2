/*
 * Aggregates download blocks: summing connection counts as Long, summing current speeds, and
 * merging every block's speed history slot by slot into one series.
 */
package app.alribex

val List<DownloadBlock>.sumConnectsPv
    get() =  this.sumOf { it.connectsPv.toLong() }

val List<DownloadBlock>.sumSpeedTotal
    get() = this.sumOf { it.speedSum }

fun List<DownloadBlock>.sumSpeedSeries(size:Int): List<Long> {
    // -1 marks a slot for which no block has a sample
    val result= ArrayList<Long>(size).apply {
        repeat(size){
            add(-1L)
        }
    }
    for(i in 0 until  size){
        for (block in this){
            if(block.speedDeque.size() > i && block.speedDeque[i] > -1){
                // A slot stays -1 until a block has a sample there; samples 5, -1, 3 give 8.
                result[i] = if (result[i] == -1L) block.speedDeque[i] else result[i] + block.speedDeque[i]
            }
        }
    }
    return result
}

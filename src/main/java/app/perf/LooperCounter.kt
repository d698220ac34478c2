/*
 * Counts dispatched and slow messages per time window. saveSnapshot appends five values to data
 * and starts a new window. dump renders each group of five as "slow:dispatched:round:start:end",
 * joins the groups with "|" and clears the buffer.
 */
package app.perf

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class LooperCounter(
    private val dispatchedSize: AtomicInteger = AtomicInteger(0),
    private val slowSize: AtomicInteger = AtomicInteger(0),
    private val data: MutableList<Long> = ArrayList(),
    @Volatile private var lastTime: Long = 0,
) {

    @Volatile
    private var round: AtomicLong = AtomicLong(1)

    fun recordDispatch(isSlow: Boolean) {
        dispatchedSize.incrementAndGet()
        if (isSlow) {
            slowSize.incrementAndGet()
        }
    }

    /**
     * Example: 3 dispatches, 1 slow, round 1 and lastTime 200, then saveSnapshot(500) stores
     * 1,3,1,200,500, and the next window starts at 500 as round 2.
     */
    fun saveSnapshot(time: Long) {
        data.add(slowSize.get().toLong())
        data.add(dispatchedSize.get().toLong())
        data.add(round.get())
        data.add(lastTime)
        data.add(time)

        slowSize.set(0)
        dispatchedSize.set(0)
        round.getAndIncrement()
        lastTime = time
    }

    fun dump(): String {
        val text = data
                .chunked(5, StatChunkJoiner())
                .joinToString("|")
        data.clear()
        return text
    }

    fun reset(time: Long) {
        slowSize.set(0)
        dispatchedSize.set(0)
        lastTime = time
        data.clear()
        round.set(1)
    }
}

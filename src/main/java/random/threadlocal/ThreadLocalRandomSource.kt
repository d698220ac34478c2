package random.threadlocal

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * An [AbstractPlatformRandom] implementation based on [ThreadLocalRandom].
 */
internal class ThreadLocalRandomSource : kotlin.random.Random() {
    /**
     * Fetched on every access rather than stored, so each calling thread uses its own generator.
     */
    val impl: Random
        get() = ThreadLocalRandom.current()

    // The stdlib's platform base (internal there) derives every value from these bits.
    override fun nextBits(bitCount: Int): Int = (impl.nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    /**
     * Bounds go straight to ThreadLocalRandom, which throws when a range is empty.
     */
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)
    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
}

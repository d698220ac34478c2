package app.random;

import kotlin.random.Random;

/**
 * Random numbers from a java.util.Random kept per thread, for platforms older than API 34.
 */
final class FallbackThreadLocalRandom extends Random {

    private final ThreadLocal<java.util.Random> implStorage = new ThreadLocal<java.util.Random>() {
        @Override
        protected java.util.Random initialValue() {
            return new java.util.Random();
        }
    };

    @Override
    public int nextBits(int bitCount) {
        // The upper bitCount bits of one int; 0 bits gives 0.
        return (implStorage.get().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    @Override
    public int nextInt() {
        return implStorage.get().nextInt();
    }

    @Override
    public long nextLong() {
        return implStorage.get().nextLong();
    }

    @Override
    public double nextDouble() {
        return implStorage.get().nextDouble();
    }
}

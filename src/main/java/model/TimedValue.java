package model;

/**
 * Aggregate of timed samples: how many, their sum and the largest one.
 */
public class TimedValue {
    private int count;
    private long sum;
    private long max;

    public TimedValue(int count, long sum, long max) {
        this.count = count;
        this.sum = sum;
        this.max = max;
    }

    public void add(long sample) {
        count++;
        sum += sample;
        if (sample > max) {
            max = sample;
        }
    }

    public int getCount() {
        return count;
    }

    public long getSum() {
        return sum;
    }

    public long getMax() {
        return max;
    }
}

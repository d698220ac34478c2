package params;

/**
 * A double stat value with the count of samples it stands for.
 */
public class DoubleValue {
    private final Double value;
    private final int count;

    public DoubleValue(Double value, int count) {
        this.value = value;
        this.count = count;
    }

    public double getValue() {
        return value == null ? 0 : value.doubleValue();
    }

    public int getCount() {
        return count;
    }
}

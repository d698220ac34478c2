package params;

/**
 * A counted long stat value; it may carry an amount that travels with it.
 */
public class LongValue {
    private final Long value;
    private final int amount;
    private final boolean hasAmount;

    public LongValue(Long value, int amount, boolean hasAmount) {
        this.value = value;
        this.amount = amount;
        this.hasAmount = hasAmount;
    }

    public long getValue() {
        return value == null ? 0 : value.longValue();
    }

    public long longValue() {
        return getValue();
    }

    public int getAmount() {
        return amount;
    }

    public boolean hasAmount() {
        return hasAmount;
    }
}

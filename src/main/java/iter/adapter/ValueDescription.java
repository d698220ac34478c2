package iter.adapter;

import text.describe.AbstractDescriber;
import text.describe.Describer;
import text.describe.SelfDescribing;

/**
 * Wraps a value as a {@link SelfDescribing}. Used by {@link WrappingIterator} to wrap each item.
 */
public class ValueDescription<T> implements SelfDescribing {

    /**
     * Passed to appendValue unchanged, so a null value is described as whatever the describer
     * prints for null.
     */
    private T value;

    public ValueDescription(T value) {
        this.value = value;
    }

    /**
     * The cast means only AbstractDescriber subclasses can be passed here; any other Describer
     * throws ClassCastException.
     */
    @Override
    public void describeTo(Describer description) {
        ((AbstractDescriber) description).appendValue(value);
    }

}

package app.diff;

import com.taobao.android.upp.diff.delta.DeltaType;

import patch.diff.ValueHolder;

/**
 * Describes a insertion-delta between original and revised texts.
 * 
 *
 * @param <T>
 *            The type of the compared elements in the 'lines'.
 */
public final class InsertDelta<T> extends Delta<T> {
    
    /**
     * {@inheritDoc}
     */
    public InsertDelta(final ValueHolder<T> original, final ValueHolder<T> revised) {
        // Type is fixed to INSERT.
        super(DeltaType.INSERT, original, revised);
    }
    
}

package app.diff;

import com.taobao.android.upp.diff.delta.DeltaType;

import patch.diff.ValueHolder;

/**
 * Describes a change-delta between original and revised texts.
 * 
 *
 * @param <T>
 *            The type of the compared elements in the 'lines'.
 */
public final class ChangeDelta<T> extends Delta<T> {
     
    /**
     * {@inheritDoc}
     */
    public ChangeDelta(final ValueHolder<T> original, final ValueHolder<T> revised) {
        // Type is fixed to CHANGE.
        super(DeltaType.CHANGE, original, revised);
    }
    
}

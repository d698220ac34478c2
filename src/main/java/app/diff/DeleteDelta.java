package app.diff;

import com.taobao.android.upp.diff.delta.DeltaType;

import patch.diff.ValueHolder;

/**
 * Describes a deletion-delta between original and revised texts.
 * 
 *
 * @param <T>
 *            The type of the compared elements in the 'lines'.
 */
public final class DeleteDelta<T> extends Delta<T> {
    
    /**
     * {@inheritDoc}
     */
    public DeleteDelta(final ValueHolder<T> original, final ValueHolder<T> revised) {
        // Type is fixed to DELETE.
        super(DeltaType.DELETE, original, revised);
    }
    
}

package app.diff;

import com.taobao.android.upp.diff.delta.DeltaType;

import patch.diff.ValueHolder;

import java.util.Arrays;

/**
 * Holds the difference between two Chunks: the change-delta between the
 * original and revised lists of objects.
 * 
 *
 * @param <T>
 *            The type of the compared elements in the 'lines'.
 */
public abstract class Delta<T> {
    
    /**
     * The type of Delta.
     */
    private final DeltaType type;
    
    /**
     * The original chunk.
     */
    private final ValueHolder<T> original;
    
    /**
     * The revised chunk.
     */
    private final ValueHolder<T> revised;
    
    /**
     * Creates a delta with the two given chunks.
     * 
     * @param type
     *            The type of the delta.
     * @param original
     *            The original chunk.
     * @param revised
     *            The revised chunk.
     */
    public Delta(final DeltaType type, 
            final ValueHolder<T> original, 
            final ValueHolder<T> revised) {
        this.type = type;
        this.original = original;
        this.revised = revised;
    }
    
    /**
     * Returns the original chunk.
     * 
     * @return the original chunk.
     */
    public ValueHolder<T> getOriginal() {
        return original;
    }
    
    /**
     * Returns the revised chunk.
     * 
     * @return the revised chunk.
     */
    public ValueHolder<T> getRevised() {
        return revised;
    }
    
    /**
     * Returns the {@link DeltaType} for this delta.
     * 
     * @return the {@link DeltaType} for this delta.
     */
    public DeltaType getType() {
        return type;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        // Exact class match keeps, for example, a ChangeDelta from equaling a DeleteDelta that has
        // the same chunks.
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        final Delta<T> other = (Delta<T>) obj;
        
        if (!(original == other.original
                || (original != null && original.equals(other.original)))) {
            return false;
        }
        if (!(revised == other.revised
                || (revised != null && revised.equals(other.revised)))) {
            return false;
        }
        return type == other.type;
    }
    
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal deltas hash equally. Null chunks are allowed.
        return Arrays.hashCode(new Object[] { original, revised, type });
    }
    
}

/*
 * Contract for pooled objects: clean resets state when recycled, and fill sets state from the
 * arguments given to obtain.
 */
package app.pool2;

public interface Poolable {

    public void clean();

    public void fill(Object... objArr);

}

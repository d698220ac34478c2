/*
 * Output slot for a task result; hasValue tells a value set to null apart from no value set.
 */
package app.task.flags;

public class ResultHolder<T> {
    private boolean hasValue = false;
    private T value;

    public T getValue() {
        return value;
    }

    public boolean isValueSet() {
        return hasValue;
    }

    public void setValue(T value) {
        hasValue = true;
        this.value = value;
    }
}

/*
 * Immutable pairing of a value with a time and its TimeUnit, compared and hashed on all three
 * fields.
 */
package rx.schedulers;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public final class Timed<T> {
    final T value;

    final long time;

    final TimeUnit unit;

    public Timed(@NonNull T value, long time, @NonNull TimeUnit unit) {
        this.value = value;
        this.time = time;
        // A null unit is rejected with NullPointerException; value is not checked, and equals and
        // hashCode accept a null value.
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        this.unit = unit;
    }

    public long getTime() {
        return this.time;
    }

    @NonNull
    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Timed) {
            Timed timed = (Timed) obj;
            // ObjectHelper.equals treats two null values as equal, so equality needs an equal
            // value, the same time and an equal unit.
            if (ObjectHelper.equals(this.value, timed.value) && this.time == timed.time && ObjectHelper.equals(this.unit, timed.unit)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        T value = this.value;
        int hashCode = (value != null ? value.hashCode() : 0) * 31;
        long time = this.time;
        // The value hash times 31, plus the time folded to an int, all times 31, plus the unit
        // hash; a null value contributes 0.
        return ((hashCode + ((int) (time ^ (time >>> 31)))) * 31) + this.unit.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}

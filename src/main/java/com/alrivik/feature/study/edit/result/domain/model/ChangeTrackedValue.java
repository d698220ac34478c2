/*
 * Holds a current value with a snapshot and sets a changed flag when set() receives a value that
 * differs from the current one both by identity and by Matcher2.matches. reset() commits the
 * current value as the new snapshot and clears the flag, while clearValue() rolls the current
 * value back to the snapshot. isValid() reports the flag, and copy() builds a new instance from
 * each value's getValue().
 */
package com.alrivik.feature.study.edit.result.domain.model;

import java.util.Objects;

import app.paper.result.Matcher2;

public class ChangeTrackedValue<T extends Matcher2> implements ConfigHandle<T> {

    private T current;

    private T snapshot;

    private boolean changed;

    private long timestamp;

    public ChangeTrackedValue() {
    }

    /**
     * Current value and snapshot start as the same reference, so nothing counts as changed until
     * set() stores a value that does not match.
     */
    public ChangeTrackedValue(T value) {
        this.current = value;
        snapshot = value;
    }

    @Override
    public boolean isValid() {
        return changed;
    }

    @Override
    public ConfigHandle<T> copy() {
        ChangeTrackedValue<T> newInstance = new ChangeTrackedValue<>();
        newInstance.timestamp = timestamp;
        newInstance.changed = changed;
        // Each value is replaced by the result of its getValue(), cast to T; null values stay
        // null.
        newInstance.snapshot = this.snapshot != null ? (T) this.snapshot.getValue() : null;
        newInstance.current = this.current != null ? (T) this.current.getValue() : null;
        return newInstance;
    }

    @Override
    public boolean isChangedFrom(ConfigHandle<T> other) {
        if (other == this) {
            return false;
        }
        if (other == null) {
            return true;
        }
        T otherValue = other.get();
        // The same reference, including both being null, means unchanged; otherwise a null other
        // value counts as changed, and matches() decides the rest.
        if (otherValue == current) {
            return false;
        }
        if (otherValue == null) {
            return true;
        }
        return !otherValue.matches(current);
    }

    @Override
    public T get() {
        return current;
    }

    @Override
    public void set(T value) {
        // The flag is only ever raised here, so setting back a matching value does not undo an
        // earlier change; only reset() or clearValue() lowers it.
        if (value != current) {
            if (value != null) {
                if (!value.matches(current)) {
                    changed = true;
                }
            } else {
                changed = true;
            }
        }
        // The timestamp updates on every call, even when the value did not change.
        timestamp = System.currentTimeMillis();
        current = value;
    }

    @Override
    public void reset() {
        if (changed) {
            changed = false;
            timestamp = 0;
            snapshot = current;
        }
    }

    @Override
    public void clearValue() {
        changed = false;
        timestamp = 0;
        current = snapshot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChangeTrackedValue)) return false;
        ChangeTrackedValue<?> that = (ChangeTrackedValue<?>) o;
        return this.changed == that.changed &&
                this.timestamp == that.timestamp &&
                Objects.equals(this.current, that.current) &&
                Objects.equals(this.snapshot, that.snapshot);
    }

    @Override
    public int hashCode() {
        return Objects.hash(current, changed, timestamp, snapshot);
    }
}

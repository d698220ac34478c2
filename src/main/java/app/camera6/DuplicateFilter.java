/*
 * Tracks a run of consecutive similar values and reports when the run reaches a configured length:
 * offer either extends the run or restarts it, and isFull tells the caller the run is long enough.
 * The filter keeps a reference to its Builder2 instead of copying it, so setters called on the
 * builder after build still change how the filter behaves.
 */
package app.camera6;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;

public class DuplicateFilter<T> {

    private List<Entry<T>> history;
    @NonNull
    private final Builder2<T> config;

    public DuplicateFilter(@NonNull Builder2<T> config) {
        this.config = config;
        history = new ArrayList<>();
    }

    public boolean isFull() {
        return history.size() >= config.maxSize;
    }

    /**
     * An invalid value empties the history and is not stored. A valid one is compared only with
     * the newest entry; when the history is empty, older than intervalMillis (if that is positive)
     * or not similar, the history is cleared and the value starts a new run. Past maxSize the
     * oldest entry is dropped, so a full filter slides forward.
     */
    public void offer(@Nullable T value) {
        long now = System.currentTimeMillis();
        if (config.checker.isInvalid(value)) {
            clear12();
        } else {
            Entry<T> bot = null;
            boolean isFirst = true;
            if (history.size() > 0) {
                bot = history.get(history.size() - 1);
                isFirst = config.checker.isInvalid(bot.value);
            }
            if (isFirst) {
                clear12();
            } else if (config.intervalMillis > 0 && Math.abs(now - bot.timestamp) > config.intervalMillis) {
                clear12();
            } else if (!config.checker.isSimilar(bot.value, value)) {
                clear12();
            }
            history.add(new Entry<>(value, now));
        }
        if (history.size() > config.maxSize) {
            history.remove(0);
        }
    }

    public void clear12() {
        history.clear();
    }

    /** Same as {@link #clear12}. */
    public void clear() {
        clear12();
    }

    public interface Checker<T> {
        boolean isInvalid(@Nullable T value);
        boolean isSimilar(@NonNull T bot, @NonNull T top);
    }

    public static class Builder2<T> {
        private Checker<T> checker;
        /**
         * The default of 1 makes any single valid value fill the filter, and an intervalMillis of
         * 0 disables the age check.
         */
        private int maxSize = 1;
        private long intervalMillis;

        public DuplicateFilter<T> build() {
            Logger2.checkArgument(maxSize >= 1);
            Logger2.checkArgument(checker != null);
            return new DuplicateFilter<>(this);
        }

        public Builder2<T> setChecker(Checker<T> checker) {
            this.checker = checker;
            return this;
        }

        public Builder2<T> setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        public Builder2<T> setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }
    }

    public static class Entry<T> {
        T value;
        long timestamp;

        public Entry(T value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }
}

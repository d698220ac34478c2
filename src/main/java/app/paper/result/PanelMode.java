/*
 * Defines named panel modes, each bound to a page-selection Strategy. The private constructor
 * limits instances to the constants declared here; the only one is SPLIT, which uses an
 * EmptySplitResult as its strategy.
 */
package app.paper.result;

import androidx.annotation.NonNull;

import app.paper.split2.EmptySplitResult;

public final class PanelMode {
    public static final PanelMode SPLIT = new PanelMode("split", new EmptySplitResult());

    @NonNull
    private final String name;

    @NonNull
    private final Strategy strategy;

    private PanelMode(@NonNull String name, @NonNull Strategy strategy) {
        this.name = name;
        this.strategy = strategy;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public Strategy getStrategy() {
        return strategy;
    }
}

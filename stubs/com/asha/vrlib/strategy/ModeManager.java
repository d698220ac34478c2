// Stand-in for an open-source 360-video library (MD360Player4Android, not served by any registry): keeps the current
// mode and the strategy the subclass creates for it.
package com.asha.vrlib.strategy;

public abstract class ModeManager {
    private int mode;
    private final Object params;
    private Object strategy;

    public ModeManager(int mode, Object params) {
        this.mode = mode;
        this.params = params;
    }

    protected abstract Object createStrategy(int mode);

    public Object getStrategy() {
        if (strategy == null) {
            strategy = createStrategy(mode);
        }
        return strategy;
    }
}

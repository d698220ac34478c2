package app.network5;

public class SpeedState {
    /**
     * Starts as fast, so the first sample below 40 triggers a Slow callback.
     */
    private boolean slow = false; // 当前速度是否慢
    private boolean initial = true; // 是否初次仍然
    
    protected final boolean isExpired() {
        if (initial) {
            long live = System.currentTimeMillis() - 0;
            if (live > 0) {
                initial = false;
                return false;
            }
            return true;
        }
        return false;
    }

    final boolean isSlow() {
        return slow;
    }

    final void setSlow(boolean slow1) {
        this.slow = slow1;
    }
}

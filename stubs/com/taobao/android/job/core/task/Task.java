// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): base task
// holding its id and whether it must run at once on the calling thread.
package com.taobao.android.job.core.task;

public abstract class Task<K, R> implements d_2<K, R> {
    private K id;
    private boolean runImmediately;

    public void setId(K id) {
        this.id = id;
    }

    @Override
    public K getId() {
        return id;
    }

    public void shouldRunImmediately(boolean runImmediately) {
        this.runImmediately = runImmediately;
    }

    public boolean isRunImmediately() {
        return runImmediately;
    }

    @Override
    public boolean intercept(b_2<K, R> task) {
        return false;
    }

    @Override
    public abstract R execute();
}

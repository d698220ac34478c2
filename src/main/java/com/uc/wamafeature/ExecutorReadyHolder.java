/*
 * Pairs an executor wrapper with a module name as an executor listener; it holds only these two
 * final fields and adds no callback logic.
 */
package com.uc.wamafeature;

import com.taobao.android.mnncv.MNNCVExecutor;

public final class ExecutorReadyHolder implements MNNCVExecutor.ExecutorListener {
    public final MnnCVExecutorWrapper wrapper;
    public final String moduleName;

    public ExecutorReadyHolder(MnnCVExecutorWrapper wrapper, String moduleName) {
        this.wrapper = wrapper;
        this.moduleName = moduleName;
    }
}

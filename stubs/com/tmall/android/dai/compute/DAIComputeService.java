// Stand-in for the maker's on-device AI SDK (com.tmall.android.dai, not served by any registry): the compute
// service that runs models by code.
package com.tmall.android.dai.compute;

public interface DAIComputeService {

    enum TaskPriority {
        NORMAL
    }
}

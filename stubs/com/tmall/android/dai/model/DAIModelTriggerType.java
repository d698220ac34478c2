// Stand-in for the maker's on-device AI SDK (com.tmall.android.dai, not served by any registry): the kinds of
// events that can trigger a model run.
package com.tmall.android.dai.model;

public enum DAIModelTriggerType {
    Ut
}

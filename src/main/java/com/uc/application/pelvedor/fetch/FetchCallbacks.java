/*
 * Groups the marker type for fetch listeners, so implementers can name Listener unqualified.
 */
package com.uc.application.pelvedor.fetch;

public interface FetchCallbacks
{
    /**
     * 请求回调的标记接口
     */
    public interface Listener {
    }
}

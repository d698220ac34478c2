package com.uc.compass.export.module.message;

/**
 * Frame生命周期回调
 */
public interface IFrameClient {

    /**
     * 当Frame创建成功，返回
     * @param id Frame的唯一ID
     */
    void onFrameCreated(String id);

    /**
     * 当移除Frame，返回被移除Frame的的唯一ID
     * @param id Frame的唯一ID
     */
    void onFrameDeleted(String id);
}

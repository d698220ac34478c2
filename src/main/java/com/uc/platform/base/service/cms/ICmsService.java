/*
 * Declares the config contract: read a value by key with a caller-supplied default, and register a
 * listener for changes to one key.
 */
package com.uc.platform.base.service.cms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.platform.base.service.IService;

public interface ICmsService extends IService {
    /**
     * 通过 key 值获取对应的配置内容
     */
    @Nullable
    String getParamConfig(@NonNull String key, @Nullable String defaultValue);

    /**
     * 通过 key 值监听对应的配置内容的变更
     */
    void addParamConfigListener(@NonNull String key, @NonNull ParamConfigListener paramConfigListener);
}

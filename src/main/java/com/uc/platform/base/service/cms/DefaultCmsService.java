/*
 * Placeholder CMS service: every lookup returns an empty string whatever the key or default, and
 * listener registration keeps nothing.
 */
package com.uc.platform.base.service.cms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DefaultCmsService implements ICmsService {
    @Override
    @Nullable
    public String getParamConfig(@NonNull String key, @Nullable String defaultValue) {
        return "";
    }

    @Override
    public void addParamConfigListener(@NonNull String key,
                                       @NonNull ParamConfigListener paramConfigListener) {

    }
}

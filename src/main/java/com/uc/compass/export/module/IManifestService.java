/*
 * Module service that builds a default Manifest for a bundle name and may return null.
 */
package com.uc.compass.export.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.manifest.Manifest;

public interface IManifestService extends IModuleService {

    /**
     * 生成默认的 Manifest
     */
    @Nullable
    Manifest createDefault(@NonNull String bundleName);

}

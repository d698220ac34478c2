/*
 * Reports, by module name, whether installing that module succeeded.
 */
package com.bravadex.android.ad;

import androidx.annotation.NonNull;

/**
 * 模块安装结果回调
 */
public interface ISplitInstallResult {

    void installResult(@NonNull String libName, boolean result);
}

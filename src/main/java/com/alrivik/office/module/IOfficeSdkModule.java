/*
 * Declares the entry points for driving the office SDK: version and format-support queries,
 * warming up its process with a Boolean ValueCallback result, opening or returning to its
 * activity, and checking whether that process is running.
 */
package com.alrivik.office.module;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public interface IOfficeSdkModule {

    String getSDKVersion();

    boolean isSupportDocumentFormat(String fileUrl);

    void warmupOfficeProcess(@NonNull Context context, @NonNull ValueCallback<Boolean> valueCallback);

    void openActivity(@NonNull Context context, @NonNull Intent intent);

    void backToActivity(@NonNull Context context);

    boolean isOfficeProcessIsRunning();

}

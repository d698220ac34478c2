/*
 * Snapshots retain-dialog eligibility when constructed and later reports whether that eligibility
 * has since been lost.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.userop.data.SKPullRetainResult;

import app.userop.api.PullRetainRequest;

import java.util.Objects;

public class RetainDialogChecker {

    private boolean eligibleAtStart = false;

    public RetainDialogChecker() {
        // 开始时是否是符合条件的用户
        eligibleAtStart = MeltaBexUserStatusHelper.shouldShowRetainDialog();
    }

    public void pullRetain(ValueCallback<Boolean> callback) {
        new PullRetainRequest().fetch(new ValueCallback<SKPullRetainResult>() {
            @Override
            public void onReceiveValue(SKPullRetainResult data) {
                Objects.toString(data);
                // The callback receives true whatever the request returns, including null.
                callback.onReceiveValue(true);
            }
        });
    }

    public boolean shouldShowRetain() {
        // True only when the user was eligible at construction and is not eligible now, such as
        // after has_show_retain_dialog gets set.
        return eligibleAtStart && !MeltaBexUserStatusHelper.shouldShowRetainDialog();
    }

}

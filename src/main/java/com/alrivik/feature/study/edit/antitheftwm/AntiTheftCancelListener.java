/*
 * Cancel hook that the bitmap, list and result callback interfaces all extend.
 */
package com.alrivik.feature.study.edit.antitheftwm;

public interface AntiTheftCancelListener {
    void onCancel();
}

/*
 * Decides whether to show the VQA toast from an enabled flag and two stored timestamps. If the
 * toast was never shown it is shown. If it was shown within the last 24 h it is not. Otherwise it
 * is shown only while the first showing is unset or within 72 h.
 */
package com.alrivik.feature.study.main.ai;

import settings.SettingsManager;

public final class VqaToastPolicy {

    private final boolean enabled;

    public VqaToastPolicy(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean shouldShowVqaToast() {
        if (!this.enabled) {
            return false;
        }
        long laste = 0;
        // A stored value of 0 or below means the toast has never been shown.
        laste = SettingsManager.getInstance().getLong("qrcode_redirect_ai_vqa_toast_shown", 0L);
        if (laste > 0) {
            // abs treats a timestamp in the future the same as one in the past.
            long distance = Math.abs(laste - System.currentTimeMillis());
            // 24 * 1000L * 60 * 60 is 86,400,000 ms, which is 24 hours.
            if (distance > 24 * 1 * 1000L * 60 * 60) {
                long first_laste = 0;
                // This key must match, letter for letter, the key the first showing was written
                // under.
                first_laste = SettingsManager.getInstance().getLong("qrcode_redirect_ai_vqa_fisrt_toast_shown", 0L);
                long first_distance = Math.abs(first_laste - System.currentTimeMillis());
                // 72 hours. Example: last shown 30 h ago, first shown 50 h ago gives true; first
                // shown 80 h ago gives false.
                if (first_laste <= 0 || first_distance <= 24 * 3 * 1000L * 60 * 60) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }
}

/*
 * Runnable that, when run, stores true through PrefsUtil under the preference key
 * web_video_has_exp_ai_resolution.
 */
package ai.resolution.tip;

import app.prefs2.PrefsUtil;

/**
 * 标记该用户已命中过 AI 分辨率实验
 */
public final class ResolutionExpMarkRunnable implements Runnable {
    public ResolutionExpMarkRunnable() {
    }

    @Override
    public final void run() {
        PrefsUtil.putBoolean("web_video_has_exp_ai_resolution", true);
    }
}

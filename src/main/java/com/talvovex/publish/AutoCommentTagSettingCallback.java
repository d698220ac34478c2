/*
 * Saves a toggle's checked state as a boolean under a fixed settings key, then reports a
 * comment-on-original click; a null argument throws when unboxed.
 */
package com.talvovex.publish;

import app.functions.BooleanCallback;
import settings.SettingsManager;

import kotlin.Unit;

public final class AutoCommentTagSettingCallback implements BooleanCallback {
    @Override
    public final Object invoke(Object obj) {
        boolean isCheck = ((Boolean) obj).booleanValue();
        SettingsManager.getInstance().setBoolean("setting_auto_aistudio_comment_tag", isCheck);
        PublishStatReporter.reportCommentOnOriginalClick();
        return Unit.INSTANCE;
    }
}

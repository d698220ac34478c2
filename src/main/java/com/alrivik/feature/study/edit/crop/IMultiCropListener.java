/*
 * Defines the callbacks DefaultMultiImageCropWindow makes on confirm: onConfirm first, then, once
 * confirmed, buildResult, whose flag becomes the context's preview mode, and onPageChanged.
 */
package com.alrivik.feature.study.edit.crop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;

import java.util.List;

public interface IMultiCropListener {
    boolean applySettings(Settings settings, boolean enabled);

    /**
     * Returning true lets the window finish at once; returning false leaves it open until
     * confirmFunc receives true.
     */
    boolean onConfirm(DefaultMultiCropContext cropContext, @Nullable List<CropOutputInfo> cropOutputInfoList, Action action, ValueCallback2<Boolean> confirmFunc);

    @NonNull
    FlagOptions buildResult(int page, @Nullable List<CropOutputInfo> cropOutputInfoList, Action action);

    void onPageChanged(int page, @Nullable List<CropOutputInfo> cropOutputInfoList, Action action);

    enum Settings {
        AUTO_CORRECT,
    }

    enum Action {
        ADD_MORE,
        REORDER,
        REPLACE,
    }

    class FlagOptions {
        boolean enabled;

        public FlagOptions(boolean enabled) {

        }

        /**
         * Returns this so calls can be chained.
         */
        public FlagOptions setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}

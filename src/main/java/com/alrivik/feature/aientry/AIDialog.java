/*
 * Declares the AI entry dialog contract, along with its builder and the enums it relies on. The
 * builder's build returns an AIDialogImpl with the chosen content type and the dialog type
 * QUARK_WINDOW, because no setter changes the dialog type.
 */
package com.alrivik.feature.aientry;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AIDialog {

    class AIDialogBuilder {

        private final Context context;
        private ContentType contentType;
        private DialogType dialogType = DialogType.QUARK_WINDOW;

        public AIDialogBuilder(Context context) {
            this.context = context;
        }

        public AIDialog build() {
            return new AIDialogImpl(context, dialogType, contentType);
        }

        public AIDialogBuilder setContentType(ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

    }

    interface DismissListener {
    }

    interface ActionHandler {
    }

    /**
     * USER_CLOSE is also what AIDialogImpl.onDismiss assumes when closeDialog recorded no reason.
     */
    enum DismissType {
        USER_CLOSE, OPEN_ACTION
    }

    enum ContentType {
        /**
         * Each constant pairs a value with a selector type; DeeplinkHandlerImpl matches the value
         * against a request's type extra.
         */
        FILE("ai_file", "file"), VIDEO("ai_video", "video");

        private final String mSelectorType;

        @NonNull
        private final String mValue;

        ContentType(@NonNull String value, @NonNull String selectorType) {
            this.mValue = value;
            this.mSelectorType = selectorType;
        }

        @NonNull
        public String getValue() {
            return mValue;
        }

        public String getSelectorType() {
            return mSelectorType;
        }

    }

    enum DialogType {
        SYSTEM, QUARK_WINDOW
    }

    enum SelectorIndex {
        /**
         * getValue maps LOCAL to 0 and CLOUD to 1.
         */
        LOCAL(0), CLOUD(1);

        private final int mValue;

        SelectorIndex(int mValue) {
            this.mValue = mValue;
        }

        public int getValue() {
            return mValue;
        }

    }

}

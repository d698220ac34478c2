/*
 * Marker type for update models. It holds the shared BaseBuilder, with an optional listener and
 * extra, and the ConfigListener that is told when a model is prepared and completed.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UpdateModelBuilder {

    abstract class BaseBuilder<T, Request extends UpdateModelBuilder> {

        private ConfigListener listener;

        private UpdateExtra extra;

        @Nullable
        public ConfigListener getListener() {
            return listener;
        }

        public UpdateExtra getExtra() {
            return extra;
        }

        /**
         * Setters return this cast to T, so a builder subclass must pass itself as T for chained
         * calls to keep their type.
         */
        public T setListener(ConfigListener listener) {
            this.listener = listener;
            return (T) (this);
        }

        public T setExtra(UpdateExtra extra) {
            this.extra = extra;
            return (T) (this);
        }

    }

    interface ConfigListener {
        void onPrepared(@NonNull UpdateModelBuilder model);

        void onCompleted(@NonNull UpdateModelBuilder model);
    }

}

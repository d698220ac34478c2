/*
 * Exposes dialog content by enum content type, passing its value to the shared repository
 * instance, which prefers CMS configuration and falls back to built-in defaults.
 */
package com.alrivik.feature.aientry.model;

import androidx.annotation.NonNull;

import com.alrivik.feature.aientry.AIDialog;
import app.marker.Marker;

public class DefaultAIDialogDataProvider implements Marker {

    private final AIDialogDataRepository repository;

    public DefaultAIDialogDataProvider() {
        this.repository = AIDialogDataRepository.InstanceHolder.instance;
    }

    public AIDialogData getDialogData(@NonNull AIDialog.ContentType type) {
        return repository.getDialogData(type.getValue());
    }
}

/*
 * Holds the texts and flags of a permission dialog, filled through a builder that is passed to the
 * constructor; there is no build method. PermissionDialogConfigBuilder stores the raw fields, and
 * Builder adds alias setters that write those same fields under other names, so one field can be
 * set by several calls and the last call wins. A config can be copied with clone and changed
 * afterwards through four setters; title, the negative, rationale and denied texts, and enabled
 * stay as built.
 */
package com.alrivik.services.permission;

import androidx.annotation.NonNull;

public class PermissionDialogConfig {
    /**
     * Read by ManageFileCancelListener as the key sent with its denial reports; setSource,
     * setEntry, setPermissionKey and setBizName all store here.
     */
    private String deniedText;
    /**
     * Defaults to true both here and in the builder; only setEnabled(false) or
     * setForceRequest(false) clears it.
     */
    private boolean enabled;
    private boolean needSettings;
    /**
     * Also receives Builder.setDescContent, so a description body and a positive button text share
     * this one field.
     */
    private String positiveText;
    private String title;
    /**
     * Also the target of Builder.setDescTitle.
     */
    private String message;
    private String rationaleText;
    private String negativeText;
    /**
     * Set by setCancelable, setNeedDialog, setShowDescDialog and setShowRationale alike.
     */
    private boolean cancelable;

    /**
     * Its setters return this typed as PermissionDialogConfigBuilder, so once one of them is
     * called on a Builder, the Builder-only aliases can no longer be chained: new
     * Builder().setTitle(t).setSource(s) does not compile.
     */
    public static class PermissionDialogConfigBuilder {
        private String deniedText;
        /**
         * Starts true, so a builder that never touches it yields an enabled config.
         */
        private boolean enabled = true;
        private boolean needSettings;
        private String positiveText;
        private String title;
        private String message;
        private String rationaleText;
        private String negativeText;
        private boolean cancelable;

        public PermissionDialogConfigBuilder() {
        }

        public PermissionDialogConfigBuilder setDeniedText(String deniedText) {
            this.deniedText = deniedText;
            return this;
        }

        public PermissionDialogConfigBuilder setRationaleText(String rationaleText) {
            this.rationaleText = rationaleText;
            return this;
        }

        public PermissionDialogConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PermissionDialogConfigBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public PermissionDialogConfigBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PermissionDialogConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PermissionDialogConfigBuilder setNeedSettings(boolean isNeedSettings) {
            this.needSettings = isNeedSettings;
            return this;
        }

        public PermissionDialogConfigBuilder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        public PermissionDialogConfigBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /** Same as setCancelable: the description dialog is shown only for a cancelable config (see PermissionsUtil). */
        public PermissionDialogConfigBuilder setNeedDialog(boolean needDialog) {
            return setCancelable(needDialog);
        }

        /** The business scene key reported with the result (kept as the denied text, as Builder.setSource). */
        public PermissionDialogConfigBuilder setBizName(String bizName) {
            return setDeniedText(bizName);
        }
    }

    /** The builder under the names callers use; each setter is a synonym of the one it calls. */
    public static class Builder extends PermissionDialogConfigBuilder {
        /** The scene key reported with the result (kept as the denied text). */
        public Builder setSource(String source) { setDeniedText(source); return this; }

        /**
         * Writes the same field as setSource and setBizName; whichever of them runs last decides
         * the reported key.
         */
        public Builder setEntry(String entry) { setDeniedText(entry); return this; }

        /**
         * A third alias for that same denied-text field.
         */
        public Builder setPermissionKey(String key) { setDeniedText(key); return this; }

        /** The description dialog is shown only for a cancelable config (see PermissionsUtil). */
        public Builder setShowDescDialog(boolean show) { setCancelable(show); return this; }

        /**
         * Shares the cancelable field with setShowDescDialog, so
         * setShowDescDialog(true).setShowRationale(false) ends with cancelable false.
         */
        public Builder setShowRationale(boolean show) { setCancelable(show); return this; }

        /**
         * Writes needSettings, the same flag as setNeedSettings.
         */
        public Builder setShowSettingGuide(boolean show) { setNeedSettings(show); return this; }

        /** The dialog title shown before the request (kept as the message). */
        public Builder setDescTitle(String title) { setMessage(title); return this; }

        /** The dialog body shown before the request (kept as the positive text). */
        public Builder setDescContent(String content) { setPositiveText(content); return this; }

        /**
         * Writes enabled; as it defaults to true, only a false argument changes the built config.
         */
        public Builder setForceRequest(boolean force) { setEnabled(force); return this; }
    }

    /**
     * A config made this way has every text null, needSettings and cancelable false, and enabled
     * true.
     */
    public PermissionDialogConfig() {
        this.enabled = true;
    }

    @Override
    @NonNull
    public PermissionDialogConfig clone() {
        // Copies each of the nine fields into a new instance, so later setter calls on one copy
        // leave the other unchanged.
        PermissionDialogConfig permissionDialogConfig = new PermissionDialogConfig();
        permissionDialogConfig.needSettings = needSettings;
        permissionDialogConfig.title = title;
        permissionDialogConfig.cancelable = cancelable;
        permissionDialogConfig.message = message;
        permissionDialogConfig.positiveText = positiveText;
        permissionDialogConfig.negativeText = negativeText;
        permissionDialogConfig.rationaleText = rationaleText;
        permissionDialogConfig.deniedText = deniedText;
        permissionDialogConfig.enabled = enabled;
        return permissionDialogConfig;
    }

    public String getDeniedText() {
        return deniedText;
    }

    public String getTitle() {
        return title;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getMessage() {
        return message;
    }

    public String getRationaleText() {
        return rationaleText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNeedSettings() {
        return needSettings;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedSettings(boolean needSettings) {
        this.needSettings = needSettings;
    }

    public void setCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
    }

    /**
     * Copies the builder's fields at this moment; later builder calls do not affect this config,
     * and one builder can produce several configs.
     */
    public PermissionDialogConfig(PermissionDialogConfigBuilder builder) {
        this.enabled = true;
        this.needSettings = builder.needSettings;
        this.title = builder.title;
        this.cancelable = builder.cancelable;
        this.message = builder.message;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.rationaleText = builder.rationaleText;
        this.deniedText = builder.deniedText;
        this.enabled = builder.enabled;
    }
}

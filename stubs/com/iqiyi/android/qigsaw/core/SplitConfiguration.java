// Stand-in for the split framework's configuration (com.iqiyi qigsaw, not served by any registry the build uses).
// The builder's setters keep their shrunk one-letter names as the app calls them; the reporters and listeners are
// the app's own types, so they are kept untyped.
package com.iqiyi.android.qigsaw.core;

public final class SplitConfiguration {
    final int splitLoadMode;
    final String[] workProcesses;
    final boolean verifySignature;
    final Object loadReporter;
    final Object installReporter;
    final Object uninstallReporter;
    final Object versionListener;
    final Object updateReporter;
    final Object extractReporter;

    private SplitConfiguration(Builder builder) {
        this.splitLoadMode = builder.splitLoadMode;
        this.workProcesses = builder.workProcesses;
        this.verifySignature = builder.verifySignature;
        this.loadReporter = builder.loadReporter;
        this.installReporter = builder.installReporter;
        this.uninstallReporter = builder.uninstallReporter;
        this.versionListener = builder.versionListener;
        this.updateReporter = builder.updateReporter;
        this.extractReporter = builder.extractReporter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int splitLoadMode;
        private String[] workProcesses;
        private boolean verifySignature = true;
        private Object loadReporter;
        private Object installReporter;
        private Object uninstallReporter;
        private Object versionListener;
        private Object updateReporter;
        private Object extractReporter;

        /** Split load mode. */
        public Builder p(int splitLoadMode) {
            this.splitLoadMode = splitLoadMode;
            return this;
        }

        /** Process-name suffixes that may load splits. */
        public Builder k(String[] workProcesses) {
            this.workProcesses = workProcesses;
            return this;
        }

        /** Whether split signatures are verified. */
        public Builder s(boolean verifySignature) {
            this.verifySignature = verifySignature;
            return this;
        }

        public Builder n(Object loadReporter) {
            this.loadReporter = loadReporter;
            return this;
        }

        public Builder l(Object installReporter) {
            this.installReporter = installReporter;
            return this;
        }

        public Builder q(Object uninstallReporter) {
            this.uninstallReporter = uninstallReporter;
            return this;
        }

        public Builder r(Object versionListener) {
            this.versionListener = versionListener;
            return this;
        }

        public Builder o(Object updateReporter) {
            this.updateReporter = updateReporter;
            return this;
        }

        public Builder m(Object extractReporter) {
            this.extractReporter = extractReporter;
            return this;
        }

        public SplitConfiguration build() {
            return new SplitConfiguration(this);
        }
    }
}

// Stand-in for DBFlow's DatabaseConfig (DBFlow is JitPack-hosted, not served by the registry): which database class
// to open, under which file name, and the notifier told about model changes.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.ModelNotifier;

public final class DatabaseConfig {
    private final Class<?> databaseClass;
    private final String databaseName;
    private final ModelNotifier modelNotifier;

    private DatabaseConfig(Builder builder) {
        this.databaseClass = builder.databaseClass;
        this.databaseName = builder.databaseName != null ? builder.databaseName : builder.databaseClass.getSimpleName();
        this.modelNotifier = builder.modelNotifier;
    }

    public Class<?> databaseClass() {
        return databaseClass;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public ModelNotifier modelNotifier() {
        return modelNotifier;
    }

    public static final class Builder {
        final Class<?> databaseClass;
        String databaseName;
        ModelNotifier modelNotifier;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            this.databaseName = name;
            return this;
        }

        public Builder modelNotifier(ModelNotifier modelNotifier) {
            this.modelNotifier = modelNotifier;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}

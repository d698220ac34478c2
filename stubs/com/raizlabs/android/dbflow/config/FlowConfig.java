// Stand-in for DBFlow's FlowConfig (DBFlow is JitPack-hosted, not served by the registry): the application context
// and the database configs FlowManager.init opens over android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlowConfig {
    private final Context context;
    private final List<DatabaseConfig> databaseConfigs;

    private FlowConfig(Builder builder) {
        this.context = builder.context;
        this.databaseConfigs = Collections.unmodifiableList(new ArrayList<>(builder.databaseConfigs));
    }

    public Context getContext() {
        return context;
    }

    public List<DatabaseConfig> databaseConfigs() {
        return databaseConfigs;
    }

    public static final class Builder {
        final Context context;
        final List<DatabaseConfig> databaseConfigs = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseConfig(DatabaseConfig databaseConfig) {
            databaseConfigs.add(databaseConfig);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}

// Stand-in for DBFlow's FlowManager (DBFlow is JitPack-hosted, not served by the registry): keeps the context and
// one DatabaseDefinition (SQLite) per configured database class; i names a model's table as DBFlow does (quoted).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        context = flowConfig.getContext();
        for (DatabaseConfig databaseConfig : flowConfig.databaseConfigs()) {
            if (!databases.containsKey(databaseConfig.databaseClass())) {
                databases.put(databaseConfig.databaseClass(), new DatabaseDefinition(context, databaseConfig));
            }
        }
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not registered");
        }
        return definition;
    }

    /** getTableName: the model's table name, quoted with backticks. */
    public static String i(Class<?> table) {
        return com.raizlabs.android.dbflow.sql.QueryBuilder.quote(table.getSimpleName());
    }
}

// Stand-in for DBFlow's FlowManager (DBFlow is JitPack-hosted, not served by the registry): keeps the context and
// one DatabaseDefinition (SQLite) per configured database class, and one ModelAdapter per model class (@Table);
// i names a model's table as DBFlow does (quoted).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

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

    /** The database a model class names in its @Table annotation. */
    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Table annotation = table.getAnnotation(Table.class);
        if (annotation == null) {
            throw new IllegalArgumentException(table.getName() + " is not a @Table model");
        }
        return getDatabase(annotation.database());
    }

    @SuppressWarnings("unchecked")
    public static synchronized <TModel> ModelAdapter<TModel> getModelAdapter(Class<TModel> table) {
        ModelAdapter<TModel> adapter = (ModelAdapter<TModel>) modelAdapters.get(table);
        if (adapter == null) {
            adapter = new ModelAdapter<>(table);
            modelAdapters.put(table, adapter);
        }
        return adapter;
    }

    public static <TModel> com.raizlabs.android.dbflow.structure.InstanceAdapter<TModel> getInstanceAdapter(Class<TModel> table) {
        return getModelAdapter(table);
    }

    /** The model's table name (@Table name, else the class's simple name), quoted with backticks. */
    public static String getTableName(Class<?> table) {
        Table annotation = table.getAnnotation(Table.class);
        String name = annotation != null && !annotation.name().isEmpty() ? annotation.name() : table.getSimpleName();
        return com.raizlabs.android.dbflow.sql.QueryBuilder.quote(name);
    }

    /** getTableName: the model's table name, quoted with backticks. */
    public static String i(Class<?> table) {
        return getTableName(table);
    }
}

// Stand-in for DBFlow's generated ModelAdapter (DBFlow is JitPack-hosted, not served by the registry): maps a model
// class to its table by reflection over the fields marked @Column / @PrimaryKey, creates the table on first use and
// inserts, updates, deletes and loads rows over android.database.sqlite (values bound, never spliced into SQL).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ModelAdapter<TModel> extends InstanceAdapter<TModel> {
    private final Class<TModel> table;
    private final String tableName;
    private final List<Field> columns = new ArrayList<>();
    private Field primaryKey;
    private boolean autoIncrement;
    private volatile boolean created;
    private final ModelSaver<TModel> modelSaver = new ModelSaver<>(this);

    public ModelAdapter(Class<TModel> table) {
        this.table = table;
        this.tableName = QueryBuilder.j(FlowManager.getTableName(table));
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null || field.getAnnotation(Column.class) != null) {
                    field.setAccessible(true);
                    columns.add(field);
                    if (key != null && primaryKey == null) {
                        primaryKey = field;
                        autoIncrement = key.autoincrement();
                    }
                }
            }
        }
    }

    public Class<TModel> getModelClass() {
        return table;
    }

    public String getTableName() {
        return QueryBuilder.quote(tableName);
    }

    public ModelSaver<TModel> getModelSaver() {
        return modelSaver;
    }

    private DatabaseDefinition definition() {
        return FlowManager.getDatabaseForTable(table);
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null && !column.name().isEmpty() ? column.name() : field.getName();
    }

    private static String affinity(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    /** The table's database, with the table created on first use. */
    public AndroidDatabase getDatabase() {
        AndroidDatabase database = (AndroidDatabase) definition().getWritableDatabase();
        if (!created) {
            synchronized (this) {
                if (!created) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append('(');
                    for (int i = 0; i < columns.size(); i++) {
                        Field field = columns.get(i);
                        if (i > 0) {
                            sql.append(", ");
                        }
                        sql.append(QueryBuilder.quote(columnName(field))).append(' ').append(affinity(field.getType()));
                        if (field == primaryKey) {
                            sql.append(" PRIMARY KEY");
                            if (autoIncrement) {
                                sql.append(" AUTOINCREMENT");
                            }
                        }
                    }
                    sql.append(')');
                    database.execSQL(sql.toString());
                    created = true;
                }
            }
        }
        return database;
    }

    private ContentValues toContentValues(TModel model, boolean withAutoIncrement) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                if (field == primaryKey && autoIncrement && !withAutoIncrement) {
                    continue;
                }
                String name = columnName(field);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Character) {
                    values.put(name, value.toString());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private String primaryKeyValue(TModel model) {
        try {
            return String.valueOf(primaryKey.get(model));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPrimaryKey(TModel model, long id) {
        try {
            Class<?> type = primaryKey.getType();
            if (type == long.class || type == Long.class) {
                primaryKey.set(model, id);
            } else if (type == int.class || type == Integer.class) {
                primaryKey.set(model, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void notifyChanged() {
        ModelNotifier notifier = definition().getModelNotifier();
        if (notifier != null) {
            notifier.notifyTableChanged(table);
        }
    }

    private boolean hasUnsetAutoIncrement(TModel model) {
        if (primaryKey == null || !autoIncrement) {
            return false;
        }
        try {
            Object value = primaryKey.get(model);
            return value == null || (value instanceof Number && ((Number) value).longValue() == 0L);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inserts the model; an autoincrement key is taken from SQLite and written back. Returns the row id, -1 on failure. */
    public long insert(TModel model) {
        SQLiteDatabase database = getDatabase().getDatabase();
        long id = database.insert(getTableName(), null, toContentValues(model, !hasUnsetAutoIncrement(model)));
        if (id > -1) {
            if (primaryKey != null && autoIncrement) {
                setPrimaryKey(model, id);
            }
            notifyChanged();
        }
        return id;
    }

    /** Updates the row with the model's primary key; true when a row was changed. */
    public boolean update(TModel model) {
        SQLiteDatabase database = getDatabase().getDatabase();
        int rows = database.update(getTableName(), toContentValues(model, true),
                QueryBuilder.quote(columnName(primaryKey)) + "=?", new String[]{primaryKeyValue(model)});
        if (rows > 0) {
            notifyChanged();
        }
        return rows > 0;
    }

    /** Deletes the row with the model's primary key; true when a row was removed. */
    public boolean delete(TModel model) {
        SQLiteDatabase database = getDatabase().getDatabase();
        int rows = database.delete(getTableName(), QueryBuilder.quote(columnName(primaryKey)) + "=?",
                new String[]{primaryKeyValue(model)});
        if (rows > 0) {
            notifyChanged();
        }
        return rows > 0;
    }

    /** Inserts when the model has no key yet or its row is missing, else updates. */
    public boolean save(TModel model) {
        if (!hasUnsetAutoIncrement(model) && update(model)) {
            return true;
        }
        return insert(model) > -1;
    }

    @Override
    public TModel newInstance() {
        try {
            java.lang.reflect.Constructor<TModel> constructor = table.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No empty constructor for " + table.getName(), e);
        }
    }

    /** A new model filled from the cursor's current row. */
    public TModel loadFromCursor(Cursor cursor) {
        TModel model = newInstance();
        loadFromCursor(cursor, model);
        return model;
    }

    /** Fills the model from the cursor's current row; columns the cursor lacks keep their values. */
    @Override
    public void loadFromCursor(Cursor cursor, TModel model) {
        try {
            for (Field field : columns) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == char.class || type == Character.class) {
                    String s = cursor.getString(index);
                    if (s != null && !s.isEmpty()) {
                        field.set(model, s.charAt(0));
                    }
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

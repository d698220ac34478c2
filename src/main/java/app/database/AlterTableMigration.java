/*
 * Adds columns to the table of modelClass only when they are missing. addColumn collects a
 * definition and a plain name for each column. migrate probes the table with a zero-row select,
 * checks each name against the cursor's columns and runs one ALTER TABLE ... ADD COLUMN statement
 * for each missing column. reset drops the collected columns and the cached prefix, so a reused
 * instance starts empty.
 */
package app.database;

import android.database.CursorWrapper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.dbconnection.AndroidDbConnection;
import app.dbconnection.DbConnection;
import app.dbproperty.ColumnProperty;
import app.dbquery.Condition;
import app.dbquery.SelectQuery;
import app.dbquery.WhereQuery;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.language.From;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  Uses the ALTER TABLE command in SQLite to add the columns that the table does not have yet.
 */
public class AlterTableMigration<TModel> extends BaseMigration {

    private final Class<TModel> modelClass;

    private QueryBuilder alterQuery;

    /**
     * Filled together with columnNames, so index i in one list matches index i in the other; both
     * stay null until the first addColumn.
     */
    private List<QueryBuilder> columnDefinitions;

    private List<String> columnNames;

    /**
     * @param modelClass The table that we alter.
     */
    public AlterTableMigration(Class<TModel> modelClass) {
        this.modelClass = modelClass;
    }

    @CallSuper
    @Override
    public void reset() {
        alterQuery = null;
        columnDefinitions = null;
        columnNames = null;
    }

    @Override
    public final void migrate(@NonNull DbConnection database) {
        // The ALTER TABLE prefix is built once and kept until reset.
        if (alterQuery == null) {
            QueryBuilder builder = new QueryBuilder<>();
            builder.a("ALTER");
            builder.g("TABLE");
            alterQuery = builder;
        }
        String alterString = alterQuery.getQuery();
        String tableSafe = FlowManager.i(modelClass);
        // With no columns added, migrate runs no query at all.
        if (columnDefinitions != null) {
            SelectQuery select = new SelectQuery(new ColumnProperty[0]);
            From from = new From<>(select, modelClass);
            // A select limited to 0 returns no rows, but its cursor still lists the table's
            // columns, and that is all the check needs.
            WhereQuery where = new WhereQuery<>(from, new Condition[0]);
            where.limit(0);
            CursorWrapper info = where.query(database);
            // A null cursor skips the step without altering anything.
            if (info != null) {
                try {
                    QueryBuilder tableBuilder = new QueryBuilder<>(alterString);
                    tableBuilder.a(tableSafe);
                    alterString = tableBuilder.getQuery();

                    for (int i = 0; i < columnDefinitions.size(); i++) {
                        QueryBuilder columnBuilder = columnDefinitions.get(i);
                        // A name the cursor does not report (index -1) is added, and names already
                        // present are skipped, so running migrate twice adds each column only
                        // once.
                        if (info.getColumnIndex(QueryBuilder.j(columnNames.get(i))) == -1) {
                            ((AndroidDbConnection) database).execSql(alterString + " ADD COLUMN " + columnBuilder.getQuery());
                        }
                    }
                } finally {
                    // The cursor is closed even if an ALTER statement throws.
                    info.close();
                }
            }

        }
    }

    /**
     * Adds a column to the {@link Migration}
     *
     * @param type The affinity type in SQLite
     * @param name The name of the column.
     */
    public AlterTableMigration<TModel> addColumn(@NonNull SQLiteType type,
                                                 @NonNull String name) {
        // Both lists are created together on first use, which keeps their indexes aligned.
        if (columnDefinitions == null) {
            columnDefinitions = new ArrayList<>();
            columnNames = new ArrayList<>();
        }
        QueryBuilder columnDefinition = new QueryBuilder<>();
        columnDefinition.a(QueryBuilder.i(name));
        columnDefinition.f();
        columnDefinition.c(type);
        columnDefinitions.add(columnDefinition);
        columnNames.add(name);
        return this;
    }
}

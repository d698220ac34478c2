package app.database;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dbconnection.DbConnection;
import app.dbquery.Condition;
import app.dbquery.ConditionGroup;
import app.dbquery.UpdateQuery;
import app.dbquery.UpdateStatement;
import app.dbquery.WhereQuery;

/**
 * Description:  Runs one update statement on a specific table, built from the collected
 * condition groups.
 */
public class ConditionalMigration<TModel> extends BaseMigration {

    private final Class<TModel> modelClass;

    /**
     * Null until whereAll is first called. reset returns it to null.
     */
    @Nullable
    private ConditionGroup whereConditions;

    /**
     * Null until setAll is first called. reset returns it to null.
     */
    @Nullable
    private ConditionGroup setConditions;

    /**
     * Constructs an instance that operates on this table only.
     *
     * @param modelClass The table that is updated.
     */
    public ConditionalMigration(@NonNull Class<TModel> modelClass) {
        this.modelClass = modelClass;
    }

    @CallSuper
    @Override
    public void reset() {
        setConditions = null;
        whereConditions = null;
    }

    @Override
    public final void migrate(@NonNull DbConnection database) {
        // Groups left null because their builder was never called are passed on unchanged.
        UpdateStatement statement = new UpdateQuery<>(modelClass).apply(setConditions);
        Condition[] conditions = {whereConditions};
        new WhereQuery<>(statement, conditions).execute(database);
    }

    /**
     * @param conditions The conditions to add to {@code whereConditions}
     * @return This instance
     */
    @NonNull
    public ConditionalMigration<TModel> whereAll(Condition... conditions) {
        // Created on the first call. Later calls append, so conditions accumulate until reset.
        if (whereConditions == null) {
            whereConditions = ConditionGroup.create();
        }
        whereConditions.addAll(conditions);
        return this;
    }

    /**
     * @param conditionGroup The series of conditions to add to {@code setConditions}.
     * @return This instance
     */
    @NonNull
    public ConditionalMigration<TModel> setAll(Condition... conditionGroup) {
        // Created on the first call. Later calls append, so conditions accumulate until reset.
        if (setConditions == null) {
            setConditions = ConditionGroup.create();
        }
        setConditions.addAll(conditionGroup);
        return this;
    }
}

/*
 * Wraps a column alias and turns it into single-condition Where clauses for building queries. Each
 * comparison method asks getQueryClause for the alias, passes it to Where.from through newQuery,
 * applies one condition and returns that fresh Where, so conditions are never added to a shared
 * object. The wrapper is also a Query itself, and getQuery and toString both read from the same
 * alias.
 */
package app.query;

import app.condition.Where;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

import java.util.Collection;

public class ModelQuery<T> implements ModelQueryable<ModelQuery<T>>, Query {
    /**
     * Shared alias for the star column, which selects every column in SQL.
     */
    public static final ModelQuery<String> ALL_COLUMNS = new ModelQuery<String>(
            null, NameAlias.c("*").d());

    /**
     * Set by the constructors; every Where built here starts from it, so a subclass that replaces
     * it changes all later conditions.
     */
    protected NameAlias query;

    // builds the "?" alias; the result is not kept
    static {
        NameAlias.c("?").d();
    }

    public ModelQuery(@Nullable Class<?> table, @Nullable String statement) {
        if(statement != null) {
            this.query = new NameAlias.Builder(statement).d();
        }
    }

    public ModelQuery(@Nullable Class<?> table, @NonNull NameAlias query) {
        this.query = query;
    }

    /**
     * Builds a new Where on each call, so calling eq and then lt gives two separate clauses, not
     * one combined clause.
     */
    @NonNull
    protected Where<T> newQuery() {
        return Where.from(getQueryClause());
    }

    @NonNull
    public Where<T> eq(@Nullable T php) {
        Where<T> query = newQuery();
        query.eq(php);
        return query;
    }

    @NonNull
    public Where<T> notEq(@NonNull T php) {
        Where<T> query = newQuery();
        query.notEq(php);
        return query;
    }

    /**
     * Unlike the other methods, this returns the Where.Builder from in rather than a finished
     * Where, and the caller completes it.
     */
    @NonNull
    public Where.Builder<T> in(@NonNull Collection<T> array) {
        return newQuery().in(array);
    }

    /**
     * The column is greater than the value; lt below is the less-than form.
     */
    @NonNull
    public Where<T> gt(@Nullable T php) {
        Where<T> query = newQuery();
        query.compare(php);
        return query;
    }

    @NonNull
    public Where isNull() {
        Where<T> query = newQuery();
        query.isNull();
        return query;
    }

    @NonNull
    public Where isNotNull() {
        Where<T> query = newQuery();
        query.isNotNull();
        return query;
    }

    @NonNull
    public Where<T> orderBy(@NonNull String statement) {
        Where<T> query = newQuery();
        query.orderBy(statement);
        return query;
    }

    @NonNull
    public Where<T> lt(@Nullable T php) {
        Where<T> query = newQuery();
        query.lessThan(php);
        return query;
    }


    @Override
    @NonNull
    public NameAlias getQueryClause() {
        return query;
    }

    @Override
    public String getQuery() {
        return getQueryClause().getQuery();
    }

    @Override
    public String toString() {
        return getQueryClause().b();
    }
}

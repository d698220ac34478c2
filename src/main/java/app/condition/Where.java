package app.condition;

import app.dbquery.Condition;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One comparison on a column, "column <op> ?", with its value passed as a bound argument.
 */
public class Where<T> implements Condition {
    private final NameAlias column;
    private String operation = "";
    private Object value;
    private boolean hasValue;
    private String postArgument;

    protected Where(NameAlias column) {
        this.column = column;
    }

    public static <T> Where<T> from(NameAlias column) {
        return new Where<>(column);
    }

    private Where<T> assign(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        this.hasValue = true;
        return this;
    }

    public Where<T> eq(T value) {
        return value == null ? isNull() : assign("=", value);
    }

    public Where<T> notEq(T value) {
        return value == null ? isNotNull() : assign("!=", value);
    }

    /** The column is greater than the value. */
    public Where<T> compare(T value) {
        return assign(">", value);
    }

    /** The column is less than the value. */
    public Where<T> lessThan(T value) {
        return assign("<", value);
    }

    public Where<T> isNull() {
        this.operation = " IS NULL";
        this.hasValue = false;
        return this;
    }

    public Where<T> isNotNull() {
        this.operation = " IS NOT NULL";
        this.hasValue = false;
        return this;
    }

    /** Text written after the comparison. */
    public Where<T> orderBy(String statement) {
        this.postArgument = statement;
        return this;
    }

    public Builder<T> in(Collection<T> values) {
        return new Builder<>(column, values);
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column.getQuery()).append(operation);
        if (hasValue) {
            query.append('?');
            args.add(toArg(value));
        }
        if (postArgument != null) {
            query.append(' ').append(postArgument);
        }
    }

    /**
     * "column IN (?, ...)" over the given values.
     */
    public static class Builder<T> implements Condition {
        private final NameAlias column;
        private final List<T> values = new ArrayList<>();

        Builder(NameAlias column, Collection<T> values) {
            this.column = column;
            this.values.addAll(values);
        }

        public Builder<T> and(T value) {
            values.add(value);
            return this;
        }

        @Override
        public void appendConditionToQuery(StringBuilder query, List<String> args) {
            query.append(column.getQuery()).append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    query.append(',');
                }
                query.append('?');
                args.add(toArg(values.get(i)));
            }
            query.append(')');
        }
    }
}

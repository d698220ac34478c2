package model;

/**
 * Something that belongs to one model table.
 */
public interface TableHolder {
    Class<?> getTable();
}

package orm;

/**
 * Base of the rows the analytics database maps by annotation: a subclass names its table with
 * {@code @TableName}, its stored fields with {@code @Column} and the skipped ones with {@code @Ingore}.
 */
public abstract class Record {
}

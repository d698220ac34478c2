package transfer

/**
 * Builds one record from the positional column values of a database row.
 */
fun interface RowMapper {
    operator fun invoke(values: Array<Any?>): Any
}

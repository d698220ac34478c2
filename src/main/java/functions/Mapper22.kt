package functions

/**
 * A row mapper that takes the 22 column values of a row untyped, in column order, and returns the row object.
 */
typealias Mapper22 = (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any?

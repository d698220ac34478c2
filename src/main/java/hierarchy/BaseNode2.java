package hierarchy;

/**
 * Empty base type with no state or behaviour of its own.
 */
class BaseNode2 {
}

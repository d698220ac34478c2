package cache.clean;

/**
 * Empty class with no fields or methods.
 */
public class CacheEmpty {

}

package base;

/**
 * Base of the picture editor's asset manager (AssetsManager); it adds no members of its own.
 */
public abstract class BaseManager {
}

package form.storage;

/**
 * Declares an empty final class, used only as the parameter type of FormDataDatabase's
 * constructor.
 */
public final class Sentinel {
}

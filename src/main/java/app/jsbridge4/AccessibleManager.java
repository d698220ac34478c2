package app.jsbridge4;

/**
 * Marker interface; convertToJs turns such a value into the calling JS this object.
 */
public interface AccessibleManager {
}

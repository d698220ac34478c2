package webwindow.longclick;

/**
 * Final class with no fields, constructors or methods declared.
 */
public final class LongClickReservedHolder {
}

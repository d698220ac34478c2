package ui.scroll2;

/**
 * Helper type for scroll handling; DefaultScrollHelper adds no behavior of its own.
 */
public interface ScrollHelperBase {
}

package app.ui.expand;

/**
 * Common base of the views a layout can expand or collapse ({@link Expandable}, {@link Collapsible}); their callers
 * use nothing beyond the type itself.
 */
public interface ExpandBase {
}

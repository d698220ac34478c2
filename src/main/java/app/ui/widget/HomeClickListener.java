/*
 * Throttled click listener that calls ASHomeUtil.vibrate on each accepted click and uses the
 * default 800 ms interval.
 */
package app.ui.widget;

public abstract class HomeClickListener extends ThrottledClickListener {
    public HomeClickListener() {
        super(true);
    }
}

/*
 * Reports a click on the another-translation button to VisualResultStat when the observed value is
 * Boolean true; false and non-Boolean values are ignored.
 */
package app.translate2;

import androidx.lifecycle.Observer;

import app.stat.visual.VisualResultStat;

public final class BooleanChangeObserver implements Observer<Object> {
    @Override
    public final void onChanged(Object o) {
        if (o instanceof Boolean) {
            boolean keep = (boolean) o;
            if (keep) {
                VisualResultStat.reportAnotherTransButtonClick();
            }
        }
    }
}

/*
 * Runnable bound to one DoodleDrawView; each run calls hideItemTip on that view, so running it
 * again hides again.
 */
package doodle.factory;

import com.brarelor.panel.view.doodledraw.DoodleDrawView;

public final class DoodleDrawRunnable implements Runnable
{
    public DoodleDrawRunnable(DoodleDrawView doodleDrawView)
    {
        this.view = doodleDrawView;
    }

    @Override
    public final void run()
    {
        this.view.hideItemTip();
    }

    public final DoodleDrawView view;
}

/*
 * Each invoke returns a fresh DoodleDrawRunnable bound to the stored DoodleDrawView, so every task
 * hides the item tip of that same view.
 */
package doodle.factory;

import com.brarelor.panel.view.doodledraw.DoodleDrawView;

import kotlin.jvm.functions.Function0;

public final class DoodleDrawTaskFactory implements Function0<DoodleDrawRunnable>
{
    public DoodleDrawTaskFactory(DoodleDrawView doodleDrawView)
    {
        this.view = doodleDrawView;
    }

    public final DoodleDrawRunnable invoke()
    {
        return new DoodleDrawRunnable(this.view);
    }

    public final DoodleDrawView view;
}

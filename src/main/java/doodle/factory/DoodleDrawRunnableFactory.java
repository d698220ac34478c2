package doodle.factory;

import com.brarelor.panel.view.doodledraw.DoodleDrawView;

import kotlin.jvm.functions.Function0;

public final class DoodleDrawRunnableFactory implements Function0<Runnable>
{
    public DoodleDrawRunnableFactory(DoodleDrawView doodleDrawView)
    {
        this.view = doodleDrawView;
    }

    /**
     * Each call returns a new Runnable that calls dismissGuide on the stored view.
     */
    public final Runnable invoke()
    {
        return (Runnable) (() -> {
            this.view.dismissGuide();
        });
    }

    public final DoodleDrawView view;
}

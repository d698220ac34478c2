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
     * Each call returns a new Runnable that calls dismissGuideOf on the stored view.
     */
    public final Runnable invoke()
    {
        return (Runnable) (() -> {
            DoodleDrawView.dismissGuideOf(this.view);
        });
    }

    public final DoodleDrawView view;
}

package lifecycle;

import android.app.Activity;
import android.app.Application;

/**
 * Holds the listener that is told of the start-up milestones (first draw, start-up start, web core init, start-up
 * complete); the launcher installs it to run its later stages.
 */
public class ConditionResult {
    private static final ConditionResult INSTANCE = new ConditionResult();

    public interface StartupListener {
        void onFirstDraw(Activity activity);

        void onStartupStart();

        void onInitWebCore(Application application);

        void onStartupComplete();
    }

    /** Used until a listener is set: no stage is waiting on the milestones yet. */
    private static final StartupListener NONE = new StartupListener() {
        @Override
        public void onFirstDraw(Activity activity) {
        }

        @Override
        public void onStartupStart() {
        }

        @Override
        public void onInitWebCore(Application application) {
        }

        @Override
        public void onStartupComplete() {
        }
    };

    private volatile StartupListener startupListener = NONE;

    public static ConditionResult getInstance() {
        return INSTANCE;
    }

    public StartupListener getStartupListener() {
        return startupListener;
    }

    public void setStartupListener(StartupListener listener) {
        startupListener = listener != null ? listener : NONE;
    }
}

package observer;

/**
 * Lifecycle marker for the offline TTS engine: started when the engine initialises, stopped when
 * it is destroyed; readers ask whether an engine is live.
 */
public final class AIGen2LayoutObserver {
    private static final AIGen2LayoutObserver INSTANCE = new AIGen2LayoutObserver();

    private volatile boolean mStarted;

    private AIGen2LayoutObserver() {
    }

    public static AIGen2LayoutObserver getInstance() {
        return INSTANCE;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }
}

package app.program;

import android.content.Intent;

/**
 * The host's mini-program module for the mini-game core, asked for through the host's service
 * factory (AppCore.getMiniProgramModule). The game activity hands it activity results, asks it
 * whether games run full screen and tells it when the game view is ready.
 */
public interface MiniProgramModule {
    /** An activity result the game activity received. */
    void handleResult(int requestCode, int resultCode, Intent data);

    /** Whether games run (full screen) in the game activity; if not, it hands the launch on as a deep link. */
    boolean isFullScreen();

    /** Called once the game view is set up, before the launch is recorded. */
    void prepare();

    /** The host's version, reported to games as the system info version. */
    String getAppVersion();
}

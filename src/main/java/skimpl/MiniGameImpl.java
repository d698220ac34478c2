package skimpl;

import app.hostapi.MiniGame;

/**
 * The host's mini game module; callers only fetch it before running the camera JS handlers.
 */
public class MiniGameImpl implements MiniGame {
}

package ocrtask;

import camera.member.BoolCallback;

/**
 * Runs the action once the member state query after login has answered, whatever its answer;
 * the action itself checks membership where it needs it.
 */
public final class PostLoginRunnable implements BoolCallback {
    public final Runnable onLogin;

    public PostLoginRunnable(Runnable onLogin) {
        this.onLogin = onLogin;
    }

    @Override
    public void onResult(boolean result) {
        onLogin.run();
    }
}

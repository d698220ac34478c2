package login;

/** Told once whether a sign-in (with its phone binding) ended signed in. */
public interface LoginResultListener {
    void onLoginResult(boolean result);
}

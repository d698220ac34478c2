package app.unrar;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import org.jetbrains.annotations.Nullable;

/**
 * Adapts loader results for the unrar manager. On success it sets the owner's loaded flag, and it
 * passes both outcomes on to an optional delegate.
 */
class UnrarLoadCallback implements DynamicLibLoader.LoadCallback {
    final UnrarLibManager owner;
    final DynamicLibLoader.LoadCallback delegate;

    UnrarLoadCallback(UnrarLibManager owner, @Nullable DynamicLibLoader.LoadCallback delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onLoadFail(@Nullable String msg) {
        // A failure leaves the flag false, so a later load call tries again.
        if (delegate != null) delegate.onLoadFail(msg);
    }

    @Override
    public void onLoadSuccess() {
        // The flag is set before the delegate is told, so the delegate already sees isLoaded as
        // true.
        UnrarLibManager.setLoaded(owner, true);
        if (delegate != null) delegate.onLoadSuccess();
    }
}

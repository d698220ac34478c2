/*
 * Abstract hook that subclasses implement to act on a non-null NetworkRequest.
 */
package app.callback;

import androidx.annotation.NonNull;

import app.network.NetworkRequest;

public abstract class RequestProcessor {
    public abstract void process(@NonNull NetworkRequest request);
}

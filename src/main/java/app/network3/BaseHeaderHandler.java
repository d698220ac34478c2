package app.network3;

import app.delegate.Delegate2;

/**
 * Header handler identified by a key, adding its headers through the callback.
 */
public abstract class BaseHeaderHandler implements HeaderCallback, Delegate2 {
     public abstract String getKey();
}

/*
 * Abstract login callback where subclasses implement the success and failure hooks, and setResult
 * records one optional result object.
 */
package account;

import org.jetbrains.annotations.Nullable;

public abstract class PreloadCallback {

    @Nullable
    private Object result;

    public final void setResult(@Nullable Object obj) {

        this.result = obj;
    }

    public abstract void onSuccess();

    public abstract void onFailure();
}

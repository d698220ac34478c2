/*
 * Wraps a non-null RecoverDataHolder.RecoverSessionData in a BaseHolder subtype. The value is
 * fixed at construction and exposed read-only through getResult.
 */
package app.popup3;

import androidx.annotation.NonNull;

import solronor.RecoverDataHolder;

public class DialogHolder extends BaseHolder {
    private final RecoverDataHolder.RecoverSessionData result;

    public DialogHolder(@NonNull RecoverDataHolder.RecoverSessionData result) {
        this.result = result;
    }

    @NonNull
    public RecoverDataHolder.RecoverSessionData getResult() {
        return result;
    }
}

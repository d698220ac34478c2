/*
 * Callback for a finished sync that receives two string sets and an int; it is restricted to its
 * library group.
 */
package app.sync3;

import androidx.annotation.RestrictTo;

import java.util.Set;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface SyncCompletionListener {
    void onCompleted(Set<String> set, Set<String> set2, int i);
}

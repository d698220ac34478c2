/*
 * Callback contract for applying a named config group, optionally forced.
 */
package app.search.spi;

import android.content.Context;

public interface ConfigApplier {
    void applyConfig(Context context, String group, boolean force);
}

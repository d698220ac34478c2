/*
 * A PromoteCallback that ignores both flags, for requests whose outcome is not needed.
 */
package app.lowactivity;

import promote.PromotePerformer.PromoteCallback;

public final class NoopVisibilityListener implements PromoteCallback {
    @Override
    public final void onResult(boolean success, boolean shown) {
    }
}
